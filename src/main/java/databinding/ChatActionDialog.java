/*
 * View binding of the chat_action_dialog layout, the in-call screen of CallFragment: a
 * ConstraintLayout with the call timer, pay hint, video and voice caller views, the camera, filter
 * and hang-up buttons, the recharge entry with the coin balance, and the member-id watermark (a
 * direct child, placed by constraint bias). bind finds each view by id or throws a
 * NullPointerException naming the missing resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

/**
 * An instance exists only through inflate. Once it is made, every public field holds a non-null
 * view taken from the same inflated layout.
 */
public final class ChatActionDialog {
  /**
   * Private, and reached through getRoot, which the caller hands to whatever displays the layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callTimerText;

  @NonNull
  public final TextView payHintText;

  @NonNull
  public final ImageView videoAvatar;

  @NonNull
  public final TextView videoNicknameText;

  @NonNull
  public final TextView audioCallLabel;

  @NonNull
  public final ImageView audioAvatar;

  @NonNull
  public final TextView audioNicknameText;

  @NonNull
  public final ImageView cameraButton;

  @NonNull
  public final ImageView filterButton;

  @NonNull
  public final ImageView hangUpButton;

  @NonNull
  public final LinearLayout rechargeLayout;

  @NonNull
  public final ImageView rechargeIcon;

  @NonNull
  public final TextView coinBalanceText;

  @NonNull
  public final TextView watermarkText;

  /**
   * Reached only from bind after all fourteen lookups have succeeded. The order of the arguments
   * must stay the same as in bind's call, because several neighbouring parameters share a type and
   * a swap would still compile.
   */
  private ChatActionDialog(@NonNull ConstraintLayout rootView,
      @NonNull TextView callTimerText,
      @NonNull TextView payHintText,
      @NonNull ImageView videoAvatar,
      @NonNull TextView videoNicknameText,
      @NonNull TextView audioCallLabel,
      @NonNull ImageView audioAvatar,
      @NonNull TextView audioNicknameText,
      @NonNull ImageView cameraButton,
      @NonNull ImageView filterButton,
      @NonNull ImageView hangUpButton,
      @NonNull LinearLayout rechargeLayout,
      @NonNull ImageView rechargeIcon,
      @NonNull TextView coinBalanceText,
      @NonNull TextView watermarkText) {
    this.rootView = rootView;
    this.callTimerText = callTimerText;
    this.payHintText = payHintText;
    this.videoAvatar = videoAvatar;
    this.videoNicknameText = videoNicknameText;
    this.audioCallLabel = audioCallLabel;
    this.audioAvatar = audioAvatar;
    this.audioNicknameText = audioNicknameText;
    this.cameraButton = cameraButton;
    this.filterButton = filterButton;
    this.hangUpButton = hangUpButton;
    this.rechargeLayout = rechargeLayout;
    this.rechargeIcon = rechargeIcon;
    this.coinBalanceText = coinBalanceText;
    this.watermarkText = watermarkText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActionDialog inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent's layout params apply without adding the
    // view, and the add is done by hand below. If attachToParent is true while parent is null, the
    // addView call throws a NullPointerException.
    View root = inflater.inflate(R.layout.chat_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  private static ChatActionDialog bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // first view that was not found.
    int id;
    // Each failed lookup breaks out to the error code after the block. Reaching the return inside
    // means that every view was found.
    missingId: {
      id = R.id.call_timer_text;
      // A null result means no view under rootView carries this id. A view that has the id but a
      // different class fails at this assignment with a ClassCastException instead of reaching the
      // error path.
      TextView callTimerText = ViewBindings.findChildViewById(rootView, id);
      if (callTimerText == null) {
        break missingId;
      }

      id = R.id.pay_hint_text;
      TextView payHintText = ViewBindings.findChildViewById(rootView, id);
      if (payHintText == null) {
        break missingId;
      }

      id = R.id.video_avatar;
      ImageView videoAvatar = ViewBindings.findChildViewById(rootView, id);
      if (videoAvatar == null) {
        break missingId;
      }

      id = R.id.video_nickname_text;
      TextView videoNicknameText = ViewBindings.findChildViewById(rootView, id);
      if (videoNicknameText == null) {
        break missingId;
      }

      id = R.id.audio_call_label;
      TextView audioCallLabel = ViewBindings.findChildViewById(rootView, id);
      if (audioCallLabel == null) {
        break missingId;
      }

      id = R.id.audio_avatar;
      ImageView audioAvatar = ViewBindings.findChildViewById(rootView, id);
      if (audioAvatar == null) {
        break missingId;
      }

      id = R.id.audio_nickname_text;
      TextView audioNicknameText = ViewBindings.findChildViewById(rootView, id);
      if (audioNicknameText == null) {
        break missingId;
      }

      id = R.id.camera_button;
      ImageView cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.hang_up_button;
      ImageView hangUpButton = ViewBindings.findChildViewById(rootView, id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.recharge_layout;
      // The recharge entry is a LinearLayout, so the layout's element for recharge_layout must
      // stay a LinearLayout or a subclass of it.
      LinearLayout rechargeLayout = ViewBindings.findChildViewById(rootView, id);
      if (rechargeLayout == null) {
        break missingId;
      }

      id = R.id.recharge_icon;
      ImageView rechargeIcon = ViewBindings.findChildViewById(rootView, id);
      if (rechargeIcon == null) {
        break missingId;
      }

      id = R.id.coin_balance_text;
      TextView coinBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (coinBalanceText == null) {
        break missingId;
      }

      id = R.id.watermark_text;
      TextView watermarkText = ViewBindings.findChildViewById(rootView, id);
      if (watermarkText == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a ConstraintLayout fails
      // here with a ClassCastException.
      return new ChatActionDialog((ConstraintLayout) rootView,
          callTimerText,
          payHintText,
          videoAvatar,
          videoNicknameText,
          audioCallLabel,
          audioAvatar,
          audioNicknameText,
          cameraButton,
          filterButton,
          hangUpButton,
          rechargeLayout,
          rechargeIcon,
          coinBalanceText,
          watermarkText);
    }
    // Turns the numeric id back into its full name, in the form package:id/entry, so the message
    // names the view, for example ending in id/pay_hint_text.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws a NullPointerException, which callers do not catch, so a layout
    // without one of these ids fails as soon as it is inflated.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
