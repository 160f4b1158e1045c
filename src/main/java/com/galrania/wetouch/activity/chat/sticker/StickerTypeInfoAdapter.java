/*
 * Shows one sticker set's detail screen as a list. Position 0 is a header with the set's
 * thumbnail, name, price and buy or download buttons, and every later position shows one sticker
 * from the set's list, offset by headerCount. The header's state comes from the entity's obtain
 * and bought flags, plus a check of the app's files directory for a downloaded copy. Clicks go out
 * through StickerTypeInfoListener. Sticker clicks report the sticker's index within the list, not
 * the adapter position.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.StickerImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.FileUtils2;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerItemEntity;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerTypeInfoEntity;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class StickerTypeInfoAdapter extends RecyclerView.Adapter {

    private StickerTypeInfoListener listener;
    private StickerTypeInfoEntity stickerTypeInfo;
    /**
     * Number of rows ahead of the stickers. Every conversion between adapter position and sticker
     * index subtracts it, so adapter position 3 is sticker 2.
     */
    private final int headerCount = 1;

    public interface StickerTypeInfoListener {

        void onBuyClick();

        void onDownloadClick();

        void onStickerClick(int position);
    }

    public StickerTypeInfoAdapter(StickerTypeInfoListener listener, StickerTypeInfoEntity stickerTypeInfo) {
        this.listener = listener;
        this.stickerTypeInfo = stickerTypeInfo;
    }

    @Override
    public int getItemCount() {
        // One header plus one row per sticker, so a set with 8 stickers gives 9 rows.
        return headerCount + stickerTypeInfo.getStickerList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a sticker cell; onCreateViewHolder relies on these
        // same numbers.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    private void bindStickerItem(StickerViewHolder viewHolder, int position) {
        // position here is already the sticker index, because onBindViewHolder subtracts
        // headerCount before calling.
        StickerItemEntity sticker = stickerTypeInfo.getStickerList().get(position);
        viewHolder.stickerImage.loadSticker(
                sticker.getStickerId(),
                sticker.getUrl());
    }

    private void bindHeader(HeaderViewHolder viewHolder) {
        // The header thumbnail reuses the first sticker's image, so this needs a non-empty sticker
        // list.
        viewHolder.thumbnail.loadImage(stickerTypeInfo.getStickerList().get(0).getUrl(), -1, -1);
        viewHolder.nameText.setText(stickerTypeInfo.getName());

        // check price text
        switch (stickerTypeInfo.getObtain()) {
            // An obtain value of 0 shows the points price; a value of 1 hides it and clears the
            // text.
            case 0:
                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.priceText.setText(stickerTypeInfo.getPayWePoints());
                break;
            case 1:
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.priceText.setText("");
                break;
        }

        // check button
        boolean isBought = isBought();
        // The buy button shows only while the set is not bought. Its label depends on obtain: 0
        // gives the buy text and 1 gives the download text.
        viewHolder.buyButton.setVisibility(isBought ? View.GONE : View.VISIBLE);
        switch (stickerTypeInfo.getObtain()) {
            case 0:
                viewHolder.buyButton.setText(R.string.sticker_type_buy);
                break;
            case 1:
                viewHolder.buyButton.setText(R.string.sticker_type_download);
                break;
        }

        // check download
        viewHolder.downloadButton.setVisibility(isBought ? View.VISIBLE : View.GONE);
        // The download button is the inverse of the buy button and is visible only once bought.
        // When the set is already on disk, it switches to the downloaded label and background and
        // is disabled so it cannot be tapped again.
        boolean isDownloaded = isDownloaded();
        viewHolder.downloadButton.setBackgroundResource(isDownloaded ?
                R.drawable.shape_linkman_identify_button_bg :
                R.drawable.shape_sticker_list_download_bg);
        viewHolder.downloadButton.setText(isDownloaded ?
                R.string.sticker_type_downloaded :
                R.string.sticker_type_download);
        viewHolder.downloadButton.setEnabled(!isDownloaded);
    }

    /**
     * Reports downloaded only when the folder files/stickers/<stickerId> exists and the JSON
     * string list in stickers/stickers_download_sort contains the id. If any step is missing, the
     * result stays false. This reads the disk on every header bind.
     */
    private boolean isDownloaded() {
        boolean isDownloaded = false;
        String stickerId = stickerTypeInfo.getStickerId();
        File fileRoot = AppSettings.getInstance().getContext().getFilesDir();
        File stickerDownloadDir = new File(fileRoot, "stickers");
        if (stickerDownloadDir.exists()) {
            File file = new File(stickerDownloadDir, stickerId);
            if (file.exists()) {
                File stickerDownloadSortFile = new File(stickerDownloadDir, "stickers_download_sort");
                if (stickerDownloadSortFile.exists()) {
                    byte[] bytes = FileUtils2.readBytes(stickerDownloadSortFile);
                    try {
                        String downloadStr = new String(bytes, StandardCharsets.UTF_8);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        // A sort file that is not valid JSON is caught below and leaves the result
                        // false.
                        List downloadList = gson.fromJson(downloadStr, type);
                        isDownloaded = downloadList != null && downloadList.contains(stickerId);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isDownloaded;
    }

    private boolean isBought() {
        // Only a bought value of exactly 1 counts as bought.
        return stickerTypeInfo.getBought() == 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type; sticker rows receive the position
        // minus headerCount.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            bindHeader(viewHolder);
        } else if (holder instanceof StickerViewHolder) {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            bindStickerItem(viewHolder, position - headerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.sticker_type_info_header, parent, false);
            return new HeaderViewHolder(view, listener);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.local_sticker_item, parent, false);
            return new StickerViewHolder(view, listener);
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StickerTypeInfoListener listener;
        private StickerImageView stickerImage;

        public StickerViewHolder(View itemView, StickerTypeInfoListener listener) {
            super(itemView);
            this.listener = listener;
            stickerImage = itemView.findViewById(R.id.sticker_image);
            stickerImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition minus the header gives the sticker index. A negative value, from
            // the header slot or a holder no longer laid out, is ignored.
            int position = getLayoutPosition() - headerCount;
            if (position >= 0 ) {
                if (listener != null) {
                    listener.onStickerClick(position);
                }
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private UrlImageView thumbnail;
        private TextView nameText;
        private TextView priceText;
        private TextView buyButton;
        private TextView downloadButton;
        private StickerTypeInfoListener listener;

        public HeaderViewHolder(View itemView, StickerTypeInfoListener listener) {
            super(itemView);
            this.listener = listener;

            // The whole header row and both buttons route to onClick, which acts only on the two
            // button ids, so a tap elsewhere on the row does nothing.
            itemView.setOnClickListener(this);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            nameText = itemView.findViewById(R.id.name);
            priceText = itemView.findViewById(R.id.price);
            buyButton = itemView.findViewById(R.id.button_buy);
            buyButton.setOnClickListener(this);
            downloadButton = itemView.findViewById(R.id.button_download);
            downloadButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_buy:
                    listener.onBuyClick();
                    break;
                case R.id.button_download:
                    listener.onDownloadClick();
                    break;
            }
        }
    }
}
