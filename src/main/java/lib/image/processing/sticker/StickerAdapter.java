/*
 * Binds a list of StickerAdapterData to RecyclerView cells, showing each item's bitmap and, in
 * category mode, its title, and sends taps to an OnStickerItemClickListener. The isCategory flag
 * is fixed at construction. It decides both whether titles show and which callback a tap raises,
 * so a category strip and a content strip each need their own adapter. The item list is held by
 * reference. setItems replaces its contents in place and then asks the RecyclerView to rebind
 * every cell.
 */
package lib.image.processing.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.image.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private boolean isCategory;
    /**
     * This is the caller's list itself, so when setItems clears and refills it, the caller sees
     * the change too.
     */
    private List<StickerAdapterData> items;
    private OnStickerItemClickListener listener;

    public StickerAdapter(OnStickerItemClickListener stickerItemClickListener, List<StickerAdapterData> items, boolean isCategory) {
        this.listener = stickerItemClickListener;
        this.items = items;
        this.isCategory = isCategory;
    }

    /**
     * A new click handler is set on every bind and replaces the one left from the cell's previous
     * item. The handler reads items.get(i) at click time, so it reports whatever sits at index i
     * then. With a null listener, taps do nothing.
     */
    private void layoutButton(StickerViewHolder stickerViewHolder, final int i) {
        stickerViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StickerAdapter.this.listener != null) {
                    if (StickerAdapter.this.isCategory) {
                        StickerAdapter.this.listener.onStickerCategoryItemClicked((StickerAdapterData) StickerAdapter.this.items.get(i));
                    } else {
                        StickerAdapter.this.listener.onStickerContentItemClicked((StickerAdapterData) StickerAdapter.this.items.get(i));
                    }
                }
            }
        });
    }

    private void layoutPreviewImageView(StickerViewHolder stickerViewHolder, int i) {
        stickerViewHolder.previewImageView.setImageBitmap(this.items.get(i).getStickerBitmap());
    }

    /**
     * Content mode hides the title with GONE and never sets it back to VISIBLE. Because isCategory
     * cannot change, every cell of one adapter stays in the same state.
     */
    private void layoutTitleTextView(StickerViewHolder stickerViewHolder, int i) {
        if (this.isCategory) {
            stickerViewHolder.titleTextView.setText(this.items.get(i).getTitle());
        } else {
            stickerViewHolder.titleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int i) {
        layoutButton(stickerViewHolder, i);
        layoutPreviewImageView(stickerViewHolder, i);
        layoutTitleTextView(stickerViewHolder, i);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_adapter, viewGroup, false));
    }

    /**
     * Because the held list is refilled rather than swapped, the adapter keeps its reference to
     * the caller's original list.
     */
    public void setItems(List<StickerAdapterData> list) {
        if (list != this.items) {
            this.items.clear();
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public interface OnStickerItemClickListener {
        void onStickerCategoryItemClicked(StickerAdapterData stickerAdapterData);

        void onStickerContentItemClicked(StickerAdapterData stickerAdapterData);
    }

    /**
     * Looks up the three child views once per inflated cell, so binding only has to set values on
     * them.
     */
    static class StickerViewHolder extends RecyclerView.ViewHolder {
        View button;
        ImageView previewImageView;
        TextView titleTextView;

        public StickerViewHolder(View view) {
            super(view);
            this.previewImageView = (ImageView) view.findViewById(R.id.stickerAdapter_categoryStickerImageView);
            this.button = view.findViewById(R.id.stickerAdapter_button);
            this.titleTextView = (TextView) view.findViewById(R.id.stickerAdapter_titleTextView);
        }
    }
}
