/*
 * Grid adapter for the built-in stickers of a group, given as an array of names. At bind time,
 * each name is mapped to a drawable resource id through ChatStickerManager's table, and a tap
 * passes the name to LocalStickerListener. StickerItemAdapter reuses the same listener interface,
 * where it carries a sticker id instead.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.ChatStickerManager;
import com.galrania.wetouch.util.StringUtils;

public class LocalStickerAdapter extends RecyclerView.Adapter {

    private String[] stickerNames;
    private LocalStickerListener listener;

    /**
     * Receives the chosen sticker's string; for this adapter that is the name taken from
     * stickerNames.
     */
    public interface LocalStickerListener {
        void onStickerSelected(String sticker);
    }

    public LocalStickerAdapter(String[] stickerNames) {
        this.stickerNames = stickerNames;
    }

    /**
     * The listener is copied into each holder in onCreateViewHolder, so a later call reaches only
     * holders created afterwards.
     */
    public void setListener(LocalStickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stickerNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocalStickerViewHolder) {
            String stickerName = stickerNames[position];
            // When a name has no entry in the resource table, nothing is set on the cell's image.
            Integer stickerRes = (Integer) ChatStickerManager.getInstance().getStickerResIds().get(stickerName);
            if (stickerRes != null) {
                ((LocalStickerViewHolder) holder).imageView.setImageResource(stickerRes);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.local_sticker_item, parent, false);
        return new LocalStickerViewHolder(view, listener);
    }

    private class LocalStickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LocalStickerListener listener;
        ImageView imageView;

        public LocalStickerViewHolder(View itemView, LocalStickerListener listener) {
            super(itemView);
            this.listener = listener;
            imageView = (ImageView) itemView.findViewById(R.id.sticker_image);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while an update is pending; the checks below drop that
            // case and any index past the array's end.
            int position = getAdapterPosition();
            if (listener != null) {
                if (position >= 0 && stickerNames != null && stickerNames.length > 0) {
                    if (position < stickerNames.length) {
                        String stickerName = stickerNames[position];
                        // A name that StringUtils judges empty is reported as an empty string.
                        if (StringUtils.isEmpty(stickerName)) {
                            stickerName = "";
                        }
                        listener.onStickerSelected(stickerName);
                    }
                }
            }
        }
    }
}
