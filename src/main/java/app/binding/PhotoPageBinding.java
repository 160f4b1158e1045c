/*
 * Gives typed access to the photo_page layout. inflate creates it, may add it to a parent, and
 * passes the root to bind. bind requires the pz PhotoView and the iv_failed image view, and throws
 * a NullPointerException naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.galrania.wetouch.R;

import androidx.viewbinding.ViewBindings;

public final class PhotoPageBinding {
    private final FrameLayout rootLayout;

    public final PhotoView photoView;

    public final AppCompatImageView imageView;

    private PhotoPageBinding(FrameLayout rootLayout, PhotoView photoView,
                             AppCompatImageView imageView) {
        this.rootLayout = rootLayout;
        this.photoView = photoView;
        this.imageView = imageView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }


    public static PhotoPageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }


    public static PhotoPageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean
            z) {
        // viewGroup only supplies layout parameters here; z decides attaching, and z true needs a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.photo_page, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }


    public static PhotoPageBinding bind(View view) {
        // i follows the id being looked up, so the message below names pz if the PhotoView is
        // absent, or iv_failed if only that view is absent.
        int i = R.id.pz;
        PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(view, R.id.pz);
        if (photoView != null) {
            i = R.id.iv_failed;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_failed);
            if (imageView != null) {
                // The root is cast to FrameLayout only after both children are found; a root of
                // another class throws ClassCastException here.
                return new PhotoPageBinding((FrameLayout) view, photoView, imageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
