/*
 * View binding of the nickname_dialog layout (the edit-nickname dialog of EditMyProfileActivity):
 * a LinearLayout with the nickname EditText and the cancel and confirm buttons. inflate builds a
 * detached tree and passes its root to bind, which finds each view by id or throws a
 * NullPointerException naming the missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

public final class NicknameDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText nicknameInput;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  private NicknameDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText nicknameInput,
      @NonNull Button cancelButton, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.nicknameInput = nicknameInput;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NicknameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.nickname_dialog, null, false));
  }

  @NonNull
  private static NicknameDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nickname_input;
      EditText nicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInput == null) {
        break missingId;
      }

      id = R.id.nickname_cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.nickname_confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new NicknameDialogBinding((LinearLayout) rootView, nicknameInput, cancelButton, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
