/*
 * RecyclerView adapter for a picture grid. It shows one thumbnail per Uri plus a trailing
 * add-picture cell while the list is below maxItems. Clicks on a cell's action button report the
 * adapter position to the listener. The listener compares that position with its own list size to
 * tell an add click from a picture click.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.DisplayUtils;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

  private OnItemClickListener listener;
  private int maxItems;
  /**
   * The caller's list is stored by reference, not copied. Changes to it appear only after the
   * caller notifies the adapter.
   */
  private List<Uri> uris;

  public ImageGridAdapter(OnItemClickListener listener, int maxItems, List<Uri> uris) {
    this.listener = listener;
    this.maxItems = maxItems;
    this.uris = uris;
  }

  @Override
  public int getItemCount() {
    // one extra "add picture" cell while below the limit
    if (uris.size() < this.maxItems) {
      return uris.size() + 1;
    }
    return maxItems;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final Context context = holder.itemView.getContext();

    // Positions at or past the list size can only be the single add cell, since getItemCount adds
    // at most one.
    if (position >= uris.size()) {
      ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
      imageViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_picture));
      imageViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    } else {
      Uri uri = uris.get(position);

      ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
      // Thumbnails are rounded with a 6dp radius converted to pixels for the current display.
      imageViewHolder.imageView.loadRoundedUri(uri, DisplayUtils.dpToPx(context, 6.0F));
      imageViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View view = layoutInflater.inflate(R.layout.image_grid_item_ios, parent, false);

    return new ImageViewHolder(view);
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  /**
   * A non-static inner class, so it can reach the adapter's listener field.
   */
  public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    UrlImageView imageView;
    View actionButton;

    public ImageViewHolder(View itemView) {
      super(itemView);
      bindViews(itemView);
    }

    private void bindViews(View view) {
      imageView = view.findViewById(R.id.iv_thumb);
      actionButton = view.findViewById(R.id.btn_action);
      actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Only the action button has this holder as its click listener, and the check ignores any
      // other view.
      if (v.getId() != R.id.btn_action) {
        return;
      }
      listener.onItemClick(getAdapterPosition());
    }
  }
}
