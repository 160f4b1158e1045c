/*
 * View binding of the profile_voice_recording layout (the voice-intro bottom sheet of
 * ProfileVoiceRecordingFragment): a LinearLayout with the elapsed-time TextView and the record
 * button. inflate builds the tree and passes its root to bind, which finds each view by id or
 * throws a NullPointerException naming the missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

public final class ProfileVoiceRecordingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final ImageView recordButton;

  private ProfileVoiceRecordingBinding(@NonNull LinearLayout rootView, @NonNull TextView timerText,
      @NonNull ImageView recordButton) {
    this.rootView = rootView;
    this.timerText = timerText;
    this.recordButton = recordButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileVoiceRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_voice_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  private static ProfileVoiceRecordingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.voice_timer_text;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.voice_record_button;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      return new ProfileVoiceRecordingBinding((LinearLayout) rootView, timerText, recordButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
