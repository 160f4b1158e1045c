/*
 * Grid adapter for the stickers of one downloaded set; each cell loads its image by sticker id and
 * url. It reuses LocalStickerAdapter.LocalStickerListener, so a tap reports the sticker's id
 * string through onStickerSelected, the same way a built-in sticker reports its name.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.WeTouchStickerImageView;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerItemEntity;

import java.util.List;

public class StickerItemAdapter extends RecyclerView.Adapter {

    private List items;
    private LocalStickerAdapter.LocalStickerListener listener;

    public StickerItemAdapter(List items) {
        this.items = items;
    }

    /**
     * Each holder reads the adapter's listener when a sticker is tapped, so this value
     * reaches holders created before and after the call.
     */
    public void setListener(LocalStickerAdapter.LocalStickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerItemViewHolder) {
            // Items are cast to StickerItemEntity, so the list must hold only that type.
            StickerItemEntity item = (StickerItemEntity) items.get(position);
            String id = item.getStickerId(), url = item.getUrl();
            ((StickerItemViewHolder) holder).stickerImage.loadSticker(id, url);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.local_sticker_item, parent, false);
        return new StickerItemViewHolder(view, listener);
    }

    private class StickerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LocalStickerAdapter.LocalStickerListener listener;
        private WeTouchStickerImageView stickerImage;

        public StickerItemViewHolder(View itemView, LocalStickerAdapter.LocalStickerListener listener) {
            super(itemView);
            this.listener = listener;
            stickerImage = itemView.findViewById(R.id.sticker_image);
            stickerImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click is reported only when there is a listener and the position falls inside
            // the current list, which drops a stale holder after the list shrinks.
            int position = getLayoutPosition();
            LocalStickerAdapter.LocalStickerListener listener = StickerItemAdapter.this.listener;
            if (position >= 0) {
                if (listener != null) {
                    if (items != null && position < items.size()) {
                        listener.onStickerSelected(((StickerItemEntity) items.get(position)).getStickerId());
                    }
                }
            }
        }
    }
}
