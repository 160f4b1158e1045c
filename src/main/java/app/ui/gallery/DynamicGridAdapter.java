/*
 * Shows a member's posts as a grid of square images, spanCount to a row, followed by one footer
 * row while more pages can be loaded or the last load failed. The list is the host's own: the host
 * adds each page to it and then calls addItems, which only redraws and says whether a next page
 * exists. A "load more" footer asks the listener for the next page when it is shown; a failed load
 * turns it into a retry row, and a tap on that row goes to onRetryLoadMore.
 */
package app.ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;

import java.util.List;

public class DynamicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DynamicAdapterListener {
        void onLoadMoreDynamics();

        void onRetryLoadMore();
    }

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_RETRY = 2;

    private final Context context;
    private final DynamicAdapterListener listener;
    private final List items;
    private final int spanCount;
    private boolean loadMore;
    private boolean loadFailed;

    public DynamicGridAdapter(Context context, DynamicAdapterListener listener, List items, int spanCount, boolean loadMore) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.spanCount = spanCount;
        this.loadMore = loadMore;
    }

    /**
     * Called after the host added a page to its list; hasMore keeps the load-more footer.
     */
    public void addItems(List added, boolean hasMore) {
        loadMore = hasMore;
        loadFailed = false;
        notifyDataSetChanged();
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        if (loadMore) {
            loadFailed = false;
        }
        notifyDataSetChanged();
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        if (loadFailed) {
            loadMore = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + (loadMore || loadFailed ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return TYPE_IMAGE;
        }
        return loadFailed ? TYPE_RETRY : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            return new FooterViewHolder(inflater.inflate(R.layout.layout_list_progress, parent, false));
        }
        if (viewType == TYPE_RETRY) {
            View view = inflater.inflate(R.layout.layout_list_load_more_with_margin, parent, false);
            view.findViewById(R.id.load_more_text).setOnClickListener(v -> listener.onRetryLoadMore());
            return new FooterViewHolder(view);
        }
        return new ImageViewHolder(inflater.inflate(R.layout.layout_dynamic_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            DynamicItemEntity entity = (DynamicItemEntity) items.get(position);
            ((ImageViewHolder) holder).image.loadImageWithCrop(entity.getDynamicImageSmall(), 0, 0, true);
        } else if (getItemViewType(position) == TYPE_LOADING) {
            listener.onLoadMoreDynamics();
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private final UrlImageView image;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            int width = context.getResources().getDisplayMetrics().widthPixels / spanCount;
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width;
            params.height = width;
            image.setLayoutParams(params);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }
}
