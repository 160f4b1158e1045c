/*
 * Gives typed access to the views of the textinput_activity layout. inflate creates the layout
 * from a LayoutInflater, may add it to a parent, and passes the root to bind. bind looks up the
 * label, edit and message views by id and throws a NullPointerException naming the first one it
 * cannot find. The root FrameLayout is stored as both rootLayout and container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrania.wetouch.R;

import androidx.viewbinding.ViewBindings;

public final class TextInputBinding {
    /**
     * Always the same object as container, because bind passes the cast root view for both
     * parameters.
     */
    private final FrameLayout rootLayout;

    public final TextView titleView;
    public final FrameLayout container;
    public final EditText inputField;
    public final TextView messageView;

    private TextInputBinding(FrameLayout rootLayout, TextView titleView, FrameLayout container,
            EditText inputField, TextView messageView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.container = container;
        this.inputField = inputField;
        this.messageView = messageView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }


    public static TextInputBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }


    public static TextInputBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean
            z) {
        // viewGroup is passed only so it can supply layout parameters; attaching waits for the z
        // check below, and z true needs a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.textinput_activity, viewGroup, false);
        if (z) {
            viewGroup.addView(view);
        }
        return bind(view);
    }


    public static TextInputBinding bind(View view) {
        // i is set to each id just before that id is looked up, so at the throw it holds the id
        // that came back null.
        int i = R.id.textinput_label;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.textinput_label);
        if (titleView != null) {
            // The root is cast only after the label is found, so a root that is not a FrameLayout
            // fails here with ClassCastException before the edit field is checked.
            FrameLayout frameLayout = (FrameLayout) view;
            i = R.id.textinput_edit;
            EditText inputField = (EditText) ViewBindings.findChildViewById(view, R.id.textinput_edit);
            if (inputField != null) {
                i = R.id.textinput_msg;
                TextView messageView = (TextView) ViewBindings.findChildViewById(view, R.id.textinput_msg);
                if (messageView != null) {
                    return new TextInputBinding(frameLayout, titleView, frameLayout, inputField, messageView);
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id in i into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
