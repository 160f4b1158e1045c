/*
 * View binding of the chat_input layout (the chat room's input bar): a LinearLayout holding the
 * message EditText and the photo, sticker, record, send, voice-call and video-call buttons.
 * inflate builds the tree and passes its root to bind, which finds each view by id or throws a
 * NullPointerException naming the missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

/**
 * Only inflate creates instances, since both the constructor and bind are private. Each public
 * field refers to a view found once by bind and never reassigned.
 */
public final class ChatInputBinding {
  /**
   * The root of chat_input itself. bind casts the root to LinearLayout, so any other root type
   * ends in a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView photoButton;

  @NonNull
  public final ImageView stickerButton;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ImageView voiceCallButton;

  @NonNull
  public final ImageView videoCallButton;

  private ChatInputBinding(@NonNull LinearLayout rootView, @NonNull EditText messageInput,
      @NonNull ImageView photoButton, @NonNull ImageView stickerButton,
      @NonNull ImageView recordButton, @NonNull ImageView sendButton,
      @NonNull ImageView voiceCallButton, @NonNull ImageView videoCallButton) {
    this.rootView = rootView;
    this.messageInput = messageInput;
    this.photoButton = photoButton;
    this.stickerButton = stickerButton;
    this.recordButton = recordButton;
    this.sendButton = sendButton;
    this.voiceCallButton = voiceCallButton;
    this.videoCallButton = videoCallButton;
  }

  /**
   * Returns the same root that inflate produced, whether or not it was added to a parent.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only supplies the layout params; adding the view
    // is done by hand below.
    View root = inflater.inflate(R.layout.chat_input, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  private static ChatInputBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // A failed lookup breaks out of this block, skipping the return, to reach the throw below; if
    // every view is found, the method returns from inside the block.
    missingId: {
      id = R.id.message_input;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.photo_button;
      ImageView photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.sticker_button;
      ImageView stickerButton = ViewBindings.findChildViewById(rootView, id);
      if (stickerButton == null) {
        break missingId;
      }

      id = R.id.record_button;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.voice_call_button;
      ImageView voiceCallButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceCallButton == null) {
        break missingId;
      }

      id = R.id.video_call_button;
      ImageView videoCallButton = ViewBindings.findChildViewById(rootView, id);
      if (videoCallButton == null) {
        break missingId;
      }

      // Every lookup succeeded, so each argument is non-null as the fields' annotations require.
      return new ChatInputBinding((LinearLayout) rootView, messageInput, photoButton,
          stickerButton, recordButton, sendButton, voiceCallButton, videoCallButton);
    }
    // getResourceName gives the full resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
