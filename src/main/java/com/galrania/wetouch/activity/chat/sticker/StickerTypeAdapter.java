/*
 * Adapter for a row of sticker set tabs followed by one trailing "more" cell. Each tab shows
 * either a text label or an image, preferring a bitmap, then a url, then a resource. The tab at
 * selectedPosition gets a highlight background. Tab taps report their position, which matches the
 * index in stickerTypes because the extra cell comes last; the last cell reports onMoreClick
 * instead.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.chat.entity.StickerTypeEntity;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;

import java.util.List;

public class StickerTypeAdapter extends RecyclerView.Adapter {

    private List stickerTypes;
    /**
     * View type numbers: 0 for a tab cell and 1 for the trailing more cell.
     */
    private final int viewTypeSticker = 0;
    private final int viewTypeMore = 1;
    /**
     * Used in getItemCount as the count of trailing cells after the tabs, not as a view type.
     */
    private final int viewTypeFooter = 1;

    private StickerTypeListener listener;
    private int selectedPosition;

    public StickerTypeAdapter(StickerTypeListener listener, List stickerTypes) {
        this.listener = listener;
        this.stickerTypes = stickerTypes;
    }

    public interface StickerTypeListener {

        void onStickerTypeClick(int position);

        void onMoreClick();
    }

    /**
     * Only stores the index; the caller must trigger a rebind for the highlight to move, because
     * nothing here notifies the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Three sticker sets give 4 cells: positions 0 to 2 are tabs and position 3 is the more
        // cell.
        return stickerTypes.size() + viewTypeFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, getItemCount() - 1, is always the more cell; with an empty list that
        // is position 0.
        if (position == getItemCount() - 1) {
            return viewTypeMore;
        }
        return viewTypeSticker;
    }

    private void bindStickerType(StickerTypeViewHolder viewHolder, int position) {
        StickerTypeEntity stickerTypeEntity = (StickerTypeEntity) stickerTypes.get(position);
        // Text wins: a non-empty sticker text shows the label and hides the thumbnail. Otherwise
        // the image comes from the bitmap, then the url, then the resource id.
        if (StringUtils.isEmpty(stickerTypeEntity.getStickerText())) {
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            if (stickerTypeEntity.getBitmap() != null) {
                viewHolder.thumbnail.setImageBitmap(stickerTypeEntity.getBitmap());
            } else {
                String imageUrl = stickerTypeEntity.getStickerImageUrl();
                if (StringUtils.isEmpty(imageUrl)) {
                    viewHolder.thumbnail.setImageResource(stickerTypeEntity.getStickerImageResource());
                } else {
                    viewHolder.thumbnail.loadImage(imageUrl, -1, -1);
                }
            }
        } else {
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.thumbnail.setVisibility(View.GONE);
            viewHolder.label.setText(stickerTypeEntity.getStickerText());
        }
        // Both branches set a background, so a recycled holder never keeps the highlight from a
        // previously bound position.
        if (position == selectedPosition) {
            viewHolder.rootView.setBackgroundColor(viewHolder.rootView.getContext().getResources().getColor(R.color.gray50));
        } else {
            viewHolder.rootView.setBackgroundResource(R.drawable.sticker_type_item_bg);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The more cell has nothing to bind, so only tab holders are handled.
        if (holder instanceof StickerTypeViewHolder) {
            StickerTypeViewHolder viewHolder = (StickerTypeViewHolder) holder;
            bindStickerType(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeMore) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_sticker_more, parent, false);
            return new MoreViewHolder(view, listener);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_sticker_type, parent, false);
            return new StickerTypeViewHolder(view, listener);
        }
    }

    private class StickerTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;
        private StickerTypeListener listener;
        private UrlImageView thumbnail;
        private TextView label;

        public StickerTypeViewHolder(View itemView, StickerTypeListener listener) {
            super(itemView);
            rootView = itemView;
            this.listener = listener;
            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.sticker_type_thumbnail);
            label = itemView.findViewById(R.id.label);
        }

        @Override
        public void onClick(View v) {
            // The layout position equals the index in stickerTypes because the tabs come first; -1
            // from a holder no longer laid out is ignored.
            int position = getLayoutPosition();
            if (position < 0) {
                return;
            }
            listener.onStickerTypeClick(position);
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StickerTypeListener listener;

        public MoreViewHolder(View itemView, StickerTypeListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onMoreClick();
        }
    }
}
