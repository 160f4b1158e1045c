/*
 * View binding of the notice_dialog layout: a LinearLayout with a message TextView and an action
 * Button, used as the content of the chat room's notice dialog. inflate builds a detached tree and
 * passes its root to bind, which finds both views by id or throws a NullPointerException naming the
 * missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

public final class NoticeDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final Button actionButton;

  private NoticeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView messageView,
      @NonNull Button actionButton) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.actionButton = actionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.notice_dialog, null, false));
  }

  @NonNull
  private static NoticeDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notice_message;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.notice_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new NoticeDialogBinding((LinearLayout) rootView, messageView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
