/*
 * View binding of the fragment_catch layout, the incoming or outgoing call screen of
 * CatchFragment: background image, caller avatar, name, call status, price in coins, bonus badge
 * and the answer and hang-up buttons. bind finds each view by id or throws a NullPointerException
 * naming the missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

/**
 * Instances come only from inflate, because the constructor and bind are both private. Its fields
 * are filled once and stay fixed.
 */
public final class FragmentCatchBinding {
  /**
   * The inflated fragment_catch root, held as a FrameLayout; bind's cast requires that root type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView coinsText;

  @NonNull
  public final ImageView bonusBadge;

  @NonNull
  public final ImageView answerButton;

  @NonNull
  public final ImageView hangUpButton;

  private FragmentCatchBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backgroundImage,
      @NonNull ImageView avatarImage,
      @NonNull TextView nameText,
      @NonNull TextView statusText,
      @NonNull TextView coinsText,
      @NonNull ImageView bonusBadge,
      @NonNull ImageView answerButton,
      @NonNull ImageView hangUpButton) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.statusText = statusText;
    this.coinsText = coinsText;
    this.bonusBadge = bonusBadge;
    this.answerButton = answerButton;
    this.hangUpButton = hangUpButton;
  }

  /**
   * Returns the root inflate produced, the view a fragment would return as its content.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls parent.addView.
   */
  @NonNull
  public static FragmentCatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so the root is added at most once, by the check below.
    View root = inflater.inflate(R.layout.fragment_catch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the eight views up in the order of the fields. The first one that is missing stops the
   * search, and later ones are not checked.
   */
  @NonNull
  private static FragmentCatchBinding bind(@NonNull View rootView) {
    // After a failed lookup this still holds the id being searched, which the message after the
    // block reports.
    int id;
    // A break from any check jumps past the return to the exception code; only a complete set of
    // views reaches the constructor.
    missingId: {
      id = R.id.catch_background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.catch_avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.catch_name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.catch_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.catch_coins_text;
      TextView coinsText = ViewBindings.findChildViewById(rootView, id);
      if (coinsText == null) {
        break missingId;
      }

      id = R.id.catch_bonus_badge;
      ImageView bonusBadge = ViewBindings.findChildViewById(rootView, id);
      if (bonusBadge == null) {
        break missingId;
      }

      id = R.id.catch_answer_button;
      ImageView answerButton = ViewBindings.findChildViewById(rootView, id);
      if (answerButton == null) {
        break missingId;
      }

      id = R.id.catch_hang_up_button;
      ImageView hangUpButton = ViewBindings.findChildViewById(rootView, id);
      if (hangUpButton == null) {
        break missingId;
      }

      // The root is cast, not looked up: a fragment_catch root that is not a FrameLayout fails
      // here with ClassCastException.
      return new FragmentCatchBinding((FrameLayout) rootView,
          backgroundImage,
          avatarImage,
          nameText,
          statusText,
          coinsText,
          bonusBadge,
          answerButton,
          hangUpButton);
    }
    // The message carries the resource name of the first missing id, so the layout file to change
    // can be found from the exception alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
