/*
 * Shows a list of image URIs, with a remove button on each photo, and an optional footer row after
 * them. A URI whose string form is empty is drawn as a placeholder; any other URI is loaded with
 * rounded corners. Remove taps pass the adapter position, which equals the list index because
 * there is no header.
 */
package com.galrania.wetouch.activity.more;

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
import com.galrania.wetouch.util.StringUtils;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

    public interface OnPhotoRemoveListener {
        void onPhotoRemove(int position);
    }

    private boolean showFooter = false;
    /**
     * Elements are cast to Uri when bound; the list is kept as given, not copied.
     */
    private List uris;
    private OnPhotoRemoveListener listener;

    public ImageListAdapter(OnPhotoRemoveListener listener, List uris) {
        this.listener = listener;
        this.uris = uris;
    }

    @Override
    public int getItemCount() {
        // The footer adds one row only when showFooter is true; it starts false.
        return uris.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position just past the last URI.
        if (position == uris.size()) {
            return 1; // footer
        } else {
            return 0; // item
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            Uri uri = (Uri) uris.get(position);

            Context context = holder.itemView.getContext();
            // An empty URI string selects the placeholder drawable, centered inside without
            // scaling up. A real URI is cropped to fill and given a 6 dp corner radius converted
            // to pixels.
            if (StringUtils.isEmpty(uri.toString())) {
                ((PhotoViewHolder) holder).photo.setImageDrawable(context.getResources().getDrawable(R.drawable.others_pic8));
                ((PhotoViewHolder) holder).photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                ((PhotoViewHolder) holder).photo.loadRoundedUri(uri, DisplayUtils.dpToPx(context, 6F));
                ((PhotoViewHolder) holder).photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a photo row; any other type gets the footer layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
            return new PhotoViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_footer, parent, false);
            return new FooterViewHolder(v);
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        UrlImageView photo;
        View removeButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            photo = rootView.findViewById(R.id.photo);
            removeButton = rootView.findViewById(R.id.removeButton);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.removeButton:
                    // There is no header row, so the adapter position is the list index the caller
                    // removes.
                    listener.onPhotoRemove(getAdapterPosition());
                    break;
            }
        }

    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

}
