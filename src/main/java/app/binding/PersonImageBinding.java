/*
 * Gives typed access to the person_image layout, one page of the person image viewer. inflate
 * creates it, may add it to a parent, and passes the root to bind. bind requires the photo_view
 * PhotoView and throws a NullPointerException naming it when it cannot be found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.galrania.wetouch.R;

import androidx.viewbinding.ViewBindings;

public final class PersonImageBinding {
    private final FrameLayout rootLayout;

    public final PhotoView photoView;

    private PersonImageBinding(FrameLayout rootLayout, PhotoView photoView) {
        this.rootLayout = rootLayout;
        this.photoView = photoView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static PersonImageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.person_image, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PersonImageBinding bind(View view) {
        PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(view, R.id.photo_view);
        if (photoView != null) {
            return new PersonImageBinding((FrameLayout) view, photoView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.photo_view)));
    }
}
