/*
 * Base bottom sheet with the same error-state, progress-dialog and web-service task helpers as the
 * activity base. Its helpers work on a view the subclass supplies through setContentView instead
 * of the activity content frame. Until that view is set, the state helpers and showError do
 * nothing. onDestroyView cancels the fragment's tasks and closes the progress dialog.
 */
package com.galrania.wetouch.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrania.wetouch.R;
import com.galrania.wetouch.helper.ErrorHandler;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceTask2;
import com.galrania.wetouch.webservice.WebServiceTaskManager;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {
  /**
   * Null until setContentView is called, and every state helper checks it first.
   */
  private View contentView = null;
  /**
   * Created on the first showProgressDialog call and reused afterwards.
   */
  private ProgressDialog progressDialog;
  /**
   * Stays NO_ID until a subclass supplies a view id; hideStateView looks it up inside contentView.
   */
  private int stateViewId = View.NO_ID;
  private long lastClickTime = 0L;

  protected void cancelAllTasks() {
    WebServiceTaskManager.getInstance().cancelTasks(this);
  }

  protected void showToastMessage(int messageResId, String name) {
    // getActivity() returns null when the fragment is detached, and that value is passed on
    // unchanged.
    ErrorHandler.handleError(getActivity(), messageResId, name);
  }

  protected View getContentView() {
    return contentView;
  }

  protected String getProgressTitle() {
    return getString(R.string.dialog_loading);
  }

  protected String getProgressMessage() {

    // Null by default; subclasses override this to supply text.
    return null;
  }

  protected String getErrorMessage(ErrorType errorType) {

    // Both server-side types share one message; every other type is reported as a lost connection.
    switch (errorType) {
      case JSON_ERROR:
      case WEB_SERVER_ERROR:
        return getString(R.string.msg_error_fail_to_connect);
      default:
        return getString(R.string.msg_error_connection_lost);
    }
  }

  protected void hideStateView() {
    View stateView;

    if (getContentView() == null)
      return;

    stateView = getContentView().findViewById(stateViewId);

    if (stateView == null)
      return;

    stateView.setVisibility(View.GONE);
  }

  protected void dismissProgressDialog() {
    if ((progressDialog != null) && progressDialog.isShowing())
      progressDialog.dismiss();
  }

  /**
   * Hides the loading state view.
   *
   */
  protected void hideLoadingView() {
    View stateView;

    if (getContentView() == null)
      return;

    stateView = getContentView().findViewById(R.id.stateEmpty);

    if (stateView == null)
      return;

    stateView.setVisibility(View.GONE);
  }

  /**
   * Hides the message state view.
   *
   */
  protected void hideMessageView() {
    View stateView;

    if (getContentView() == null)
      return;

    stateView = getContentView().findViewById(R.id.stateMessage);

    if (stateView == null)
      return;

    stateView.setVisibility(View.GONE);
  }

  /**
   * Called when the retry button is clicked.
   * Override to implement retry logic.
   *
   */
  protected void onRetry() { }

  protected void setContentView(View contentView) {
    this.contentView = contentView;
  }

  @Override
  public void onDestroyView() {
    // Cancels tasks started with this fragment and closes the progress dialog before the view is
    // torn down.
    cancelAllTasks();
    dismissProgressDialog();
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Exceptions thrown while saving state are printed and swallowed instead of propagating.
    try {
      super.onSaveInstanceState(outState);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void showProgressDialog(String message, String title, boolean cancelable) {

    if (progressDialog == null)
      progressDialog = new ProgressDialog(getActivity(),
                                          R.style.ProgressDialog);

    // The first argument becomes the title and the second the message. With the showProgress
    // defaults, the null from getProgressMessage becomes the title and the loading string becomes
    // the message.
    progressDialog.setTitle(message);
    progressDialog.setMessage(title);
    progressDialog.setCancelable(cancelable);
    progressDialog.setCanceledOnTouchOutside(cancelable);
    // Reuses the single dialog, so repeated calls update its text and flags instead of stacking
    // new dialogs.
    progressDialog.show();
  }

  protected void showProgress(boolean cancelable) {
    showProgressDialog(getProgressMessage(),
                       getProgressTitle(),
                       cancelable);
  }

  /**
   * Shows an error view based on the error type.
   *
   * @param type  the error type
   * @param toast show error as toast
   */
  protected void showError(ErrorType type, boolean toast) {
    String errorMessage;
    String message;
    String retryAction;
    View errorView;
    int errorViewId;
    int layoutId;
    int buttonId;

    // Returns silently when the sheet has no view or is not attached, so neither a toast nor a
    // view is produced.
    if ((getContentView() == null) || (getActivity() == null) || !isAdded())
      return;

    errorMessage = getErrorMessage(type);

    // Same mapping as in the activity: for a message "Failed", JSON_ERROR gives "Failed(J)" and
    // WEB_SERVER_ERROR gives "Failed(S)", and other types use the plain layout.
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

    if (toast) {
      Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

      return;
    }

    errorView = getContentView().findViewById(errorViewId);

    // Appended to the supplied content view on first use when that view is a ViewGroup.
    if ((errorView == null) && (getContentView() instanceof ViewGroup)) {
      errorView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
      ((ViewGroup) getContentView()).addView(errorView);
    }

    if ((errorView != null) && !StringUtils.isEmpty(retryAction)) {
      message = errorMessage + "(" + retryAction + ")";

      TextView errorMsgText = (TextView) errorView.findViewById(R.id.txvXMLErrorMsg);
      if (errorMsgText != null) {
        errorMsgText.setText(message);
      }
    }

    errorView.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onRetry();
      }
    });
    errorView.setVisibility(View.VISIBLE);

    // Unlike the activity version, the retry view and the other error layout are left as they are.
    hideStateView();
    hideLoadingView();
    hideMessageView();
  }

  /**
   * Starts a WebService task through the task manager.
   *
   * @param task the WebService task to execute
   */
  protected void executeTask(WebServiceTask2 task) {
    // Passes this fragment along with the task; cancelAllTasks passes the same fragment to
    // cancelTasks.
    WebServiceTaskManager.getInstance().startTask(task, this);
  }
}
