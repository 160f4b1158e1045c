/*
 * Supplies a RecyclerView with square image cells built from a caller-owned list, optionally
 * followed by one footer row that is either a progress indicator or a tappable load-more prompt.
 * getItemCount and getItemViewType use the two flags to decide whether the last position is a
 * footer, onCreateViewHolder inflates the matching layout, and only image cells are bound with
 * data. Taps on cells and on the footer text go to the single Listener given at construction.
 */
package com.galrania.wetouch.activity.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.dynamic.entity.DynamicAdapterItemEntity;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;

import java.util.List;

public class DynamicImageAdapter extends RecyclerView.Adapter {
    private static final int baseType = 1;
    private boolean showLoadMore = false;
    private boolean showProgress = false;
    private Listener listener;
    /**
     * The adapter keeps the caller's list reference. Each element must be a
     * DynamicAdapterItemEntity, since bindImage casts to it, and its indices equal adapter
     * positions because any footer always comes after the last element.
     */
    private List items;


    public DynamicImageAdapter(Listener listener, List items) {
        this.listener = listener;
        this.items = items;
    }


    public interface Listener {

        void onFooterClick();

        void onItemClick(int pos);

    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Listener listener;
        private UrlImageView image;


        public ImageViewHolder(View view, Listener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            this.image = (UrlImageView) view.findViewById(R.id.image);
            // square cells, three per screen width
            int width = view.getResources().getDisplayMetrics().widthPixels / 3;
            ViewGroup.LayoutParams params = this.image.getLayoutParams();
            params.width = width;
            params.height = width;
            this.image.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            // getLayoutPosition is negative while the holder is not laid out, so the tap is
            // dropped rather than reported with an invalid index.
            if (position < 0) {
                return;
            }

            this.listener.onItemClick(position);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Listener listener;

        public LoadMoreViewHolder(View view, Listener listener) {
            super(view);
            this.listener = listener;

            // Only the load_more_text view reacts to taps, not the whole footer row.
            view.findViewById(R.id.load_more_text).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            this.listener.onFooterClick();
        }
    }


    private void bindImage(ImageViewHolder holder, int pos) {

        DynamicItemEntity entity = ((DynamicAdapterItemEntity) items.get(pos)).getEntity();
        holder.image.loadImageWithCrop(entity.getDynamicImage(), -1, -1, true);
    }


    /**
     * Only the flag changes here, so the footer appears or disappears once the caller notifies the
     * adapter of the change.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // At most one footer row is added, even when both flags are set.
        if (showProgress || showLoadMore) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // When both flags are set, the load-more footer wins over the progress footer. With three
        // items and showLoadMore true, position 3 returns 6 and positions 0 to 2 return baseType.
        if (showLoadMore && position == getItemCount() - 1) {
            return 6;
        } else if (showProgress && position == getItemCount() - 1) {
            return 5;
        }

        return baseType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry no data, so only image cells are bound.
        if (holder instanceof ImageViewHolder) {
            bindImage((ImageViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 5: {
                return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_progress, parent, false));
            }
            case 6: {
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_load_more_with_margin, parent, false),listener);
            }
            default: {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dynamic_image_list_item, parent, false), listener);
            }
        }
    }
}
