/*
 * Gives typed access to the photo_page_button layout. inflate creates it, may add it to a parent,
 * and passes the root to bind. bind needs the photo_btn_pz PhotoView and the select_photo_btn
 * Button, and throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.galrania.wetouch.R;

import androidx.viewbinding.ViewBindings;

public final class PhotoButtonBinding {
    private final RelativeLayout rootLayout;

    public final PhotoView photoView;

    public final Button actionButton;

    private PhotoButtonBinding(RelativeLayout rootLayout, PhotoView photoView, Button actionButton) {
        this.rootLayout = rootLayout;
        this.photoView = photoView;
        this.actionButton = actionButton;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }


    public static PhotoButtonBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }


    public static PhotoButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean
            z) {
        // viewGroup only supplies layout parameters; attaching happens below when z is true, which
        // needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.photo_page_button, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }


    public static PhotoButtonBinding bind(View view) {
        // i tracks the current id, so if photo_btn_pz is found but select_photo_btn is not, the
        // message names select_photo_btn.
        int i = R.id.photo_btn_pz;
        PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(view, R.id.photo_btn_pz);
        if (photoView != null) {
            i = R.id.select_photo_btn;
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.select_photo_btn);
            if (button != null) {
                // The root must be a RelativeLayout, unlike the FrameLayout roots of the other
                // photo binding; the cast here throws ClassCastException otherwise.
                return new PhotoButtonBinding((RelativeLayout) view, photoView, button);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
