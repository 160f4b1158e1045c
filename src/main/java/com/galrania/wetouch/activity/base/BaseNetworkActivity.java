/*
 * Base activity that overlays state views (empty, message, error and retry) on the content root,
 * shows a snackbar while the network is down, and wraps dialogs and web-service tasks. Each show
 * method finds its view by id and inflates and appends it to the content root the first time. It
 * then makes the view visible and hides the other state views, so only one shows at a time.
 * Network changes arrive through BroadcastReceiverHelper between onCreate and onDestroy. Tasks are
 * handed to WebServiceTaskManager together with this activity, which onDestroy uses again to
 * cancel them.
 */
package com.galrania.wetouch.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.galrania.wetouch.R;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.WebServiceTask2;
import com.galrania.wetouch.webservice.WebServiceTaskManager;

/**
 * Base activity with network error handling and UI state management.
 *
 * <p>Features:
 * <ul>
 *   <li>Network connectivity monitoring via Snackbar</li>
 *   <li>Error state views (empty, error, retry scenarios)</li>
 *   <li>WebService task management</li>
 *   <li>Loading indicator management</li>
 * </ul>
 *
 * <p>Subclasses must implement:
 * <ul>
 *   <li>{@link #getErrorMessage(ErrorType)} - returns the error message for an error type</li>
 *   <li>{@link #getSnackbarMessage()} - returns network disconnect message</li>
 * </ul>
 *
 * <p>Override {@link #onRetry()} to handle retry button clicks.
 */
public abstract class BaseNetworkActivity extends AppCompatActivity implements
												BroadcastReceiverHelper.NetworkChangeListener {
  /**
   * A single dialog reused by every showDialog call; it is created on first use, and after that
   * only its content is replaced.
   */
  private Dialog messageDialog;
  /**
   * The most recent snackbar; each disconnect builds a new one and replaces this reference.
   */
  private Snackbar snackbar;
  /**
   * Time of the last accepted click for isDoubleClick; starting at 0 means the first click is
   * always accepted.
   */
  private long lastClickTime = 0L;
  /**
   * Stays NO_ID until a subclass calls setStateViewId, so until then showStateView and
   * hideStateView find no view and change nothing.
   */
  private int stateViewId = View.NO_ID;

  protected void dismissSnackbar() {
    if ((snackbar != null) && snackbar.isShown()) {
      snackbar.dismiss();
    }
  }

  private void showSnackbar() {
    TextView messageView;

    // LENGTH_INDEFINITE keeps it up until the network returns or the user taps it.
    snackbar = Snackbar.make(getContentView(), getSnackbarMessage(), Snackbar.LENGTH_INDEFINITE);

    snackbar.getView().setBackgroundColor(Color.parseColor("#64DBD5"));
    snackbar.getView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Reads the field again, since a later network change may have dismissed it or replaced it
        // with a newer snackbar.
        if ((snackbar != null) && snackbar.isShown()) {
          snackbar.dismiss();
        }
      }
    });

    messageView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
    messageView.setTextColor(Color.WHITE);
    messageView.setGravity(Gravity.CENTER);
    messageView.setTextSize(15);

    snackbar.show();
  }

  protected void showEmptyState() {
    View errorView;

    errorView = getContentView().findViewById(R.id.stateEmpty);

    // Inflated once and appended to the content root; later calls find it by id and reuse it.
    if ((errorView == null) && (getContentView() instanceof ViewGroup)) {
      errorView = View.inflate(this, R.layout.state_loading, null);
      ((ViewGroup) getContentView()).addView(errorView);
    }

    errorView.setVisibility(View.VISIBLE);

    // hideLoadingView is not called here, because it looks up the same stateEmpty id and would
    // hide the view just shown.
    hideStateView();
    hideMessageView();
    hideRetryView();
    hideErrorStates();
  }

  /**
   * Shows a message state view.
   *
   * @param message the message to display
   *
   */
  protected void showMessageState(String message) {
    View stateView;
    TextView messageView;

    stateView = getContentView().findViewById(R.id.stateMessage);

    if ((stateView == null) && (getContentView() instanceof ViewGroup)) {
      stateView = View.inflate(this, R.layout.state_message, null);
      ((ViewGroup) getContentView()).addView(stateView);
    }

    messageView = (TextView) stateView.findViewById(R.id.txvMessage);
    messageView.setText(message);
    stateView.setVisibility(View.VISIBLE);

    // hideMessageView is skipped for the same reason: it would hide the message view just shown.
    hideStateView();
    hideLoadingView();
    hideRetryView();
    hideErrorStates();
  }

  /**
   * Shows an error view based on the error type.
   *
   * @param type  the error type
   * @param toast show error as toast
   *
   */
  public void showError(ErrorType type, boolean toast) {
    String errorMessage;
    String message;
    String retryAction;
    View errorView;
    int errorViewId;
    int layoutId;
    int buttonId;

    errorMessage = getErrorMessage(type);

    // JSON_ERROR and WEB_SERVER_ERROR share the XML error layout and differ only in the letter
    // appended. For a message "Failed", JSON_ERROR gives "Failed(J)" and WEB_SERVER_ERROR gives
    // "Failed(S)". Every other type uses the plain error layout and the bare message.
    switch (type) {
      case JSON_ERROR:
        layoutId = R.layout.state_xml_error;
        errorViewId = R.id.stateXMLError;
        buttonId = R.id.btnXMLErrorRetry;
        retryAction = "J";
        message = errorMessage + "(J)";
        break;
      case WEB_SERVER_ERROR:
        layoutId = R.layout.state_xml_error;
        errorViewId = R.id.stateXMLError;
        buttonId = R.id.btnXMLErrorRetry;
        retryAction = "S";
        message = errorMessage + "(S)";
        break;
      default:
        layoutId = R.layout.state_error;
        errorViewId = R.id.stateError;
        buttonId = R.id.btnErrorRetry;
        retryAction = "";
        message = errorMessage;
    }

    // The toast path returns before any state view is touched.
    if (toast) {
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();

      return;
    }

    errorView = getContentView().findViewById(errorViewId);

    if ((errorView == null) && (getContentView() instanceof ViewGroup)) {
      errorView = LayoutInflater.from(this).inflate(layoutId, null);
      ((ViewGroup) getContentView()).addView(errorView);
    }

    // Only the XML error layout gets its label text rewritten; the plain error layout keeps the
    // text it was inflated with.
    if ((errorView != null) && !StringUtils.isEmpty(retryAction)) {
      message = errorMessage + "(" + retryAction + ")";

      TextView errorMsgText = (TextView) errorView.findViewById(R.id.txvXMLErrorMsg);
      if (errorMsgText != null) {
        errorMsgText.setText(message);
      }
    }

    // The listener is set again on every call, replacing any earlier one, so a tap always reaches
    // the current onRetry.
    errorView.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onRetry();
      }
    });
    errorView.setVisibility(View.VISIBLE);

    // hideErrorStates is not called, since it would hide the error view just shown.
    hideStateView();
    hideLoadingView();
    hideMessageView();
    hideRetryView();
  }

  /**
   * Starts a WebService task through the task manager.
   *
   * @param task the WebService task to execute
   */
  public void executeTask(WebServiceTask2 task) {
    // Passes this activity along with the task; cancelAllTasks passes the same activity to
    // cancelTasks.
    WebServiceTaskManager.getInstance().startTask(task, this);
  }

  /**
   * Starts a WebService task through the task manager.
   *
   * @param task the WebService task to execute
   */
  public void executeLegacyTask(WebServiceTask task) {
    // Same owner as executeTask, so cancelAllTasks covers these tasks as well.
    WebServiceTaskManager.getInstance().startTask(task, this);
  }

  /**
   * Called when the network connectivity changes.
   */
  @Override
  public void onNetworkChange() {
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager != null) {
      networkInfo = connectivityManager.getActiveNetworkInfo();

      // Counts as online when the active network is connected/connecting; having no
      // active network counts as offline.
      if ((networkInfo != null) &&
          networkInfo.isConnectedOrConnecting())
      {
        dismissSnackbar();
      } else if (!isErrorShowing()) {
        showSnackbar();
      }
    }
  }

  /**
   * Cancels all WebService tasks for this activity.
   */
  public void cancelAllTasks() {
    WebServiceTaskManager.getInstance().cancelTasks(this);
  }

  protected abstract String getErrorMessage(ErrorType errorType);

  protected abstract String getSnackbarMessage();

  protected View getContentView() {
    // android.R.id.content is the frame that holds the layout set with setContentView; the state
    // views are added to it as extra children.
    return findViewById(android.R.id.content);
  }

  protected void hideStateView() {
    View stateView;

    stateView = findViewById(stateViewId);

    if (stateView == null) {
      return;
    }

    stateView.setVisibility(View.GONE);
  }

  protected void hideRetryView() {
    View errorView;

    errorView = getContentView().findViewById(R.id.errorView);

    if (errorView == null) {
      return;
    }

    errorView.setVisibility(View.GONE);
  }

  public void hideKeyboard() {

    // Without a focused view there is no window token to hand to the input method manager.
    if (getCurrentFocus() == null) {
      return;
    }

    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
        hideSoftInputFromWindow(
            getCurrentFocus().getWindowToken(), 0
        );
  }

  public void dismissDialog() {
    if ((messageDialog != null) && messageDialog.isShowing()) {
      messageDialog.dismiss();
    }
  }

  protected void hideLoadingView() {
    View stateView;

    stateView = getContentView().findViewById(R.id.stateEmpty);

    if (stateView == null) {
      return;
    }

    stateView.setVisibility(View.GONE);
  }

  /**
   * Hides the message state view.
   *
   */
  protected void hideMessageView() {
    View stateView;

    stateView = getContentView().findViewById(R.id.stateMessage);

    if (stateView == null) {
      return;
    }

    stateView.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with removeListener in onDestroy.
    BroadcastReceiverHelper.addListener(this);
  }

  @Override
  protected void onDestroy() {
    // Unregisters first so that no network callback reaches the activity during teardown, then
    // cancels its tasks and closes the dialog before the superclass destroys it.
    BroadcastReceiverHelper.removeListener(this);
    cancelAllTasks();
    dismissDialog();
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Exceptions thrown while saving state are printed and swallowed instead of crashing the
    // activity.
    try {
      super.onSaveInstanceState(outState);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void hideErrorStates() {
    View errorView;

    errorView = getContentView().findViewById(R.id.stateError);

    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }

    errorView = getContentView().findViewById(R.id.stateXMLError);

    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  /**
   * Checks if this is a double click event (within 500ms).
   * Useful for preventing accidental double-clicks on buttons.
   *
   * @return true if this is a double click
   */
  protected boolean isDoubleClick() {
    long currentTime;

    currentTime = System.currentTimeMillis();

    // Example: clicks at 1000, 1300 and 1600 ms. The second returns true without updating
    // lastClickTime, so the third is measured from 1000, is 600 ms later, and is accepted.
    if ((currentTime - lastClickTime) > 500) {
      lastClickTime = currentTime;

      return false;
    }

    return true;
  }

  public boolean isErrorShowing() {
    View errorView;

    errorView = getContentView().findViewById(R.id.stateError);

    if (errorView == null) {
      return false;
    }

    // Only stateError is checked; the XML error view does not count as showing.
    return (errorView.getVisibility() == View.VISIBLE);
  }

  /**
   * Called when the retry button is clicked.
   * Override to implement retry logic.
   *
   */
  protected void onRetry() { }

  protected void setStateViewId(int viewId) {
    stateViewId = viewId;
  }

  protected void showStateView() {
    View stateView;

    stateView = findViewById(stateViewId);

    // If no view matches, nothing is shown, but the other state views are still hidden.
    if (stateView != null) {
      stateView.setVisibility(View.VISIBLE);
    }

    hideLoadingView();
    hideMessageView();
    hideRetryView();
    hideErrorStates();
  }

  /**
   * Shows an error message in the retry view.
   * If no retry view exists, it will be created.
   *
   * @param message the error message to display
   *
   */
  protected void showErrorMessage(String message) {
    View retryView;
    TextView textView;

    retryView = getContentView().findViewById(R.id.errorView);

    if ((retryView == null) && (getContentView() instanceof ViewGroup)) {
      retryView = View.inflate(this, R.layout.error_retry, null);
      ((ViewGroup) getContentView()).addView(retryView);
    }

    textView = (TextView) retryView.findViewById(R.id.txvErrorMsg);
    textView.setText(message);

    // Hides the action text, so this variant offers no retry link.
    retryView.findViewById(R.id.txvErrorRetry).setVisibility(View.GONE);
    retryView.setVisibility(View.VISIBLE);

    hideStateView();
    hideLoadingView();
    hideMessageView();
    hideErrorStates();
  }

  /**
   * Shows an error message with a customizable action view.
   * If no retry view exists, it will be created.
   *
   * @param message              the error message to display
   * @param actionClickListener  optional click listener for the action text (null to hide)
   *
   */
  protected void showErrorWithAction(String message, View.OnClickListener actionClickListener) {
    View retryView;
    TextView textView;
    TextView actionView;

    retryView = getContentView().findViewById(R.id.errorView);

    if ((retryView == null) && (getContentView() instanceof ViewGroup)) {
      retryView = View.inflate(this, R.layout.error_retry, null);
      ((ViewGroup) getContentView()).addView(retryView);
    }

    textView = (TextView) retryView.findViewById(R.id.txvErrorMsg);
    textView.setText(message);

    actionView = (TextView) retryView.findViewById(R.id.txvErrorRetry);
    // A null listener both hides the action and clears any listener set by an earlier call.
    actionView.setVisibility((actionClickListener == null) ? View.GONE : View.VISIBLE);
    actionView.setOnClickListener(actionClickListener);
    retryView.setVisibility(View.VISIBLE);

    hideStateView();
    hideLoadingView();
    hideMessageView();
    hideErrorStates();
  }

  public void showDialog(String title, String msg) {
    // The dialog is cancelable by default.
    showDialogWithOptions(title, msg, true);
  }

  public void showDialogWithOptions(String title, String msg, boolean cancelable) {
    View dialogView;
    TextView titleView;
    TextView msgView;
    boolean isTitleEmpty;
    boolean isMsgEmpty;

    dialogView = View.inflate(this, R.layout.dialog_message, null);
    titleView = (TextView) dialogView.findViewById(R.id.txvDialogTitle);
    isTitleEmpty = StringUtils.isEmpty(title);
    titleView.setText(isTitleEmpty ? "" : title);
    titleView.setVisibility(isTitleEmpty ? View.GONE : View.VISIBLE);

    msgView = (TextView) dialogView.findViewById(R.id.txvDialogMessage);
    isMsgEmpty = StringUtils.isEmpty(msg);
    msgView.setText(isMsgEmpty ? "" : msg);
    msgView.setVisibility(isMsgEmpty ? View.GONE : View.VISIBLE);

    // With neither title nor message, the dialog's frame is made transparent so no empty box is
    // drawn.
    if (isTitleEmpty && isMsgEmpty) {
      dialogView.findViewById(R.id.layDialog).setBackgroundColor(Color.TRANSPARENT);
    }

    // Window setup runs only when the dialog is first created; requestWindowFeature has to come
    // before any content is set.
    if (messageDialog == null) {
      messageDialog = new Dialog(this, R.style.NumPickerDialog);
      messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    messageDialog.setContentView(dialogView);
    messageDialog.setCancelable(cancelable);
    // cancelable governs both the back button and touches outside the dialog.
    messageDialog.setCanceledOnTouchOutside(cancelable);

    // If the dialog is already showing, the new content replaces the old in place; nothing is
    // shown while the activity is finishing.
    if (!messageDialog.isShowing() && !isFinishing()) {
      messageDialog.show();
    }
  }
}
