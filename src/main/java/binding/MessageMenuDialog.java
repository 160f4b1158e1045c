/*
 * View binding of the message_menu_dialog layout, the after-call rating screen of
 * CallRatingFragment: a blurred background image, the other member's avatar and the reject, skip
 * and submit buttons. bind finds each view by id or throws a NullPointerException naming the
 * missing resource.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

/**
 * Instances come only from inflate, because bind is private. Once built, each of the five view
 * fields is non-null.
 */
public final class MessageMenuDialog {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView blurredBackground;

  /**
   * Looked up under rating_avatar, so the field name and the id differ.
   */
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button rejectButton;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button submitButton;

  private MessageMenuDialog(@NonNull FrameLayout rootView,
      @NonNull ImageView blurredBackground,
      @NonNull ImageView avatar,
      @NonNull Button rejectButton,
      @NonNull Button skipButton,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.blurredBackground = blurredBackground;
    this.avatar = avatar;
    this.rejectButton = rejectButton;
    this.skipButton = skipButton;
    this.submitButton = submitButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageMenuDialog inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added to parent by hand, so bind receives the layout's
    // own root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.message_menu_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Private, so an already inflated view cannot be bound from outside. Every caller goes through
   * inflate.
   */
  @NonNull
  private static MessageMenuDialog bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so that after a break the exception can name the view
    // that was absent.
    int id;
    // A null view breaks out of the block, skipping the return and the views not yet checked. For
    // example, a missing skip_button leaves id at that id and the exception names it.
    missingId: {
      id = R.id.blurred_background;
      ImageView blurredBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurredBackground == null) {
        break missingId;
      }

      id = R.id.rating_avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.reject_button;
      Button rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws a ClassCastException.
      return new MessageMenuDialog((FrameLayout) rootView,
          blurredBackground,
          avatar,
          rejectButton,
          skipButton,
          submitButton);
    }
    // getResourceName gives the package:type/name form of the id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
