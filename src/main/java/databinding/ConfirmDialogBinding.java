/*
 * Inflates the confirm_dialog layout used by CallConfirmDialog and binds its root LinearLayout
 * with the title and message TextViews and the positive and negative Buttons. bind either returns
 * a fully populated binding or throws, naming the first absent id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

/**
 * Holds the views of one confirm_dialog layout; instances come only from inflate or bind, since
 * the constructor is private.
 */
public final class ConfirmDialogBinding {
  private final LinearLayout rootView;

  public final TextView titleTextView;

  public final TextView messageTextView;

  public final Button positiveButton;

  public final Button negativeButton;

  /**
   * Called only from bind after all four lookups succeeded, so none of the public view fields is
   * ever null.
   */
  private ConfirmDialogBinding(LinearLayout rootView, TextView titleTextView,
      TextView messageTextView, Button positiveButton, Button negativeButton) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.messageTextView = messageTextView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to its own
    // container or dialog.
    return bind(inflater.inflate(R.layout.confirm_dialog, null, false));
  }

  public static ConfirmDialogBinding bind(View rootView) {
    // Keeps the id of the lookup in progress, so after a break it still holds the id that was not
    // found.
    int id;
    // Each failed lookup breaks out of this block and skips the return; reaching its end means a
    // view was missing.
    missingId: {
      id = R.id.titleTextView;
      TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      Button negativeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new ConfirmDialogBinding((LinearLayout) rootView, titleTextView, messageTextView,
          positiveButton, negativeButton);
    }
    // If title and message are found but positiveButton is not, id still holds
    // R.id.positiveButton, and the negativeButton lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
