/*
 * Shows sticker categories as a RecyclerView list, one row per StickerTypeItemEntity, with an
 * icon, a name, an optional tag and an optional price. The adapter inflates and binds each row. A
 * tap on a row reaches the ItemClickListener as the row's position in the same items list.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerTypeItemEntity;

import java.util.List;

public class StickerTypeAdapter2 extends RecyclerView.Adapter {
    /**
     * Raw list that is read by casting each element to StickerTypeItemEntity. It is held by
     * reference, so a caller that changes it must notify the adapter.
     */
    private List items;
    private ItemClickListener listener;

    public StickerTypeAdapter2(ItemClickListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, so viewType is not used.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(2131558603, parent, false);

        return new StickerViewHolder(rootView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            bindItem((StickerViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindItem(StickerViewHolder vh, int index) {
        StickerTypeItemEntity entity = (StickerTypeItemEntity) items.get(index);
        vh.iconView.loadImage(entity.getIconUrl(), -1, -1);
        vh.nameView.setText(entity.getName());
        // Type 0 hides the tag, type 1 shows "New", and any other value shows "Hot".
        if (entity.getType() == 0) {
            vh.tagView.setVisibility(View.GONE);
        } else {
            vh.tagView.setVisibility(View.VISIBLE);
            vh.tagView.setText(entity.getType() == 1 ? "New" : "Hot");
        }

        // Obtain 0 shows the price and obtain 1 hides and clears it. For any other value, the
        // price view keeps whatever a recycled row last set.
        switch (entity.getObtain()) {
            case 0: {
                vh.priceView.setVisibility(View.VISIBLE);
                vh.priceView.setText(entity.getPayWePoints());
                break;
            }
            case 1: {
                vh.priceView.setVisibility(View.GONE);
                vh.priceView.setText("");
                break;
            }
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener listener;
        UrlImageView iconView;
        TextView nameView;
        TextView tagView;
        TextView priceView;

        public StickerViewHolder(View v, ItemClickListener listener) {
            super(v);
            this.listener = listener;
            v.setOnClickListener(this);
            iconView = v.findViewById(R.id.sticker_type_icon_iv);
            nameView = v.findViewById(R.id.sticker_type_name_tv);
            tagView = v.findViewById(R.id.sticker_type_tag_tv);
            priceView = v.findViewById(R.id.sticker_type_price_tv);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            // getLayoutPosition is negative while the row has no layout position, for example
            // during removal, so the tap is dropped instead of reporting an invalid index.
            if (position < 0) {
                return;
            }
            listener.onItemClick(position);

        }
    }

    public interface ItemClickListener {

        void onItemClick(int index);
    }
}
