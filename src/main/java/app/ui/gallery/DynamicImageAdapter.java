/*
 * Supplies a card list with square photo cells laid out three to a row, acting as an item delegate
 * that CardListAdapter asks for the layout id, holder creation, binding and item count. Binding
 * sizes the photo and its overlay to a width derived from the screen's shorter side. It then loads
 * the small image with rounded corners, sends taps on the overlay to an ItemClickListener with the
 * bound position, and shows or hides the badge by item type.
 */
package app.ui.gallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;

import java.util.List;

import adapter.CardListAdapter;

public class DynamicImageAdapter implements CardListAdapter.ItemDelegate {
    /**
     * Number of cells per row; computeItemSize divides the usable width by it.
     */
    private final int spanCount = 3;

    private ItemClickListener listener;
    /**
     * Raw list whose elements are cast to DynamicItemEntity on bind and whose size is the item
     * count, so it must hold only those entities.
     */
    private List items;

    private static class DynamicImageViewHolder extends RecyclerView.ViewHolder {
        private UrlImageView photoView;
        private View badgeView;

        DynamicImageViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.card_gallery_photo);
            badgeView = itemView.findViewById(R.id.card_gallery_badge);
            overlayView = itemView.findViewById(R.id.card_dynamic_cover);
        }

        private View overlayView;
    }

    public DynamicImageAdapter(ItemClickListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    private int computeItemSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the smaller of width and height gives the same cell size in portrait and
        // landscape.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        int notAvailableSpace = (DisplayUtils.dpToPx(context, 24) +
                DisplayUtils.dpToPx(context, 6)) * 2;
        // Example: a width of 1080 with dpToPx returning 72 and 18 gives (1080 - 180) / 3 = 300 px
        // per cell; integer division drops any remainder.
        return (screenWidth - notAvailableSpace) / spanCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_gallery_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new DynamicImageViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DynamicImageViewHolder viewHolder = (DynamicImageViewHolder) holder;
        ViewGroup.LayoutParams lp = viewHolder.photoView.getLayoutParams();
        int size = computeItemSize(viewHolder.itemView.getContext());
        lp.width = size;
        lp.height = size;
        viewHolder.photoView.setLayoutParams(lp);

        // The overlay gets the same size as the photo, and the click listener is set on the
        // overlay rather than on the photo.
        lp = viewHolder.overlayView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        viewHolder.overlayView.setLayoutParams(lp);
        viewHolder.overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Reports the position this holder was bound with; with a null listener a tap
                    // does nothing.
                    listener.onItemClick(position);
                }
            }
        });

        DynamicItemEntity item = (DynamicItemEntity) items.get(position);
        // The corner radius is five percent of the cell size, e.g. 15 for a 300 px cell, and the
        // image is requested at the cell size in both dimensions.
        viewHolder.photoView.loadCircleSized(item.getDynamicImageSmall(), size * 0.05f, true, size, size);

        // the badge is shown only for items of type 2
        viewHolder.badgeView.setVisibility((item.getType() == 2) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
