/*
 * Gives fragments a shared set of state overlays inside the view passed to setContentView:
 * loading, message, empty, error and an optional status view chosen by the subclass. Each show
 * method looks its overlay up by id under the content view, inflates and appends it on first use,
 * makes it visible and then hides the other overlays, so one state shows at a time. Subclasses
 * supply the error texts and may override onRetry, which the error overlay's refresh button calls.
 * One dialog is reused across showDialog calls, and onDestroyView cancels the web tasks started
 * through this fragment and dismisses that dialog.
 */
package com.galrania.wetouch.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.WebServiceTask2;
import com.galrania.wetouch.webservice.WebServiceTaskManager;

/**
 * Abstract because every subclass must supply getErrorMessage for showError.
 */
public abstract class BaseFragment extends Fragment {
  /**
   * Time of the last click isRapidClick accepted, in epoch milliseconds; starting at 0 makes the
   * first check always pass.
   */
  private long lastClickTime = 0;
  /**
   * -1 is View.NO_ID, so until setStatusViewId is called the lookups in showStatusView and
   * hideStatusView find nothing and both do nothing.
   */
  private int statusViewId = -1;
  /**
   * Created on the first showDialog call and reused by every later one.
   */
  private Dialog dialog;
  /**
   * Root for every overlay lookup and insertion; while it is null all show and hide methods return
   * without effect, so setContentView must run first.
   */
  protected View contentView;

  /**
   * Also requires isAdded, because inflating needs getActivity(); the text goes into tv_loading of
   * the found or newly inflated view.
   */
  protected void showLoading(String message) {
    if (getContentView() != null && isAdded()) {
      View loadingView = getContentView().findViewById(R.id.loading_view);
      if (loadingView == null && getContentView() instanceof ViewGroup) {
        // Inflated with no parent and appended as the last child of the content view; later calls
        // look it up by R.id.loading_view before inflating again.
        loadingView = View.inflate(getActivity(), R.layout.view_loading, null);
        ((ViewGroup) getContentView()).addView(loadingView);
      }

      TextView tvLoading = loadingView.findViewById(R.id.tv_loading);
      tvLoading.setText(message);

      loadingView.setVisibility(View.VISIBLE);
      hideStatusView();
      hideEmptyView();
      hideMessageView();
      hideErrorViews();
    }

  }

  /**
   * With showToast true only a long toast appears and no overlay changes; otherwise an error
   * overlay is shown with its refresh button wired to onRetry.
   */
  public void showError(final ErrorType errorType, boolean showToast) {
    if (getContentView() != null && getActivity() != null && isAdded()) {

      int vLayout = R.layout.view_error_no_input;
      String text = getErrorMessage(errorType);
      String toastText = text;
      String eCode = "";
      int vErrorContainer = R.id.no_input_layout;
      int btnRefresh = R.id.btn_no_input_refresh;

      // JSON and server errors use the no-input layout and tag the text with a code letter; every
      // other type uses the plain error layout with no code. Example: for JSON_ERROR with message
      // M, the toast reads M(J) and the overlay text also reads M(J).
      switch (errorType) {
        case JSON_ERROR:
          eCode = "J";
          toastText = text + "(J)";
          break;
        case WEB_SERVER_ERROR:
          eCode = "S";
          toastText = text + "(S)";
          break;
        default:
          vLayout = R.layout.view_error;
          vErrorContainer = R.id.error_view;
          btnRefresh = R.id.btn_refresh;
          break;
      }

      if (showToast) {
        Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
      } else {
        // The container id chosen above is looked up first, so repeated errors of the same kind
        // reuse one view.
        View errorView = getContentView().findViewById(vErrorContainer);
        if (errorView == null && getContentView() instanceof ViewGroup) {
          LayoutInflater inflater = LayoutInflater.from(getActivity());
          errorView = inflater.inflate(vLayout, null);
          ((ViewGroup) getContentView()).addView(errorView);
        }

        // Only coded errors write tv_no_input_text; the plain error layout keeps the text it was
        // inflated with.
        if (errorView != null && !StringUtils.isEmpty(eCode)) {
          String errorText = text + "(" + eCode + ")";
          TextView tvErrorText = errorView.findViewById(R.id.tv_no_input_text);
          if (tvErrorText != null) {
            tvErrorText.setText(errorText);
          }
        }
        // A new listener replaces the previous one on every call, so a tap triggers onRetry once.
        errorView.findViewById(btnRefresh).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onRetry();
          }
        });
        errorView.setVisibility(View.VISIBLE);
        hideStatusView();
        hideLoading();
        hideEmptyView();
        hideMessageView();
      }

    }
  }


  /**
   * Returns the bare message; showError adds the code letter itself.
   */
  protected abstract String getErrorMessage(ErrorType errorType);

  /**
   * Called when the refresh button of an error overlay is tapped; subclasses override it to
   * reload.
   */
  protected void onRetry() {
    // do nothing by default
  }


  protected void hideStatusView() {
    if (getContentView() != null) {
      View errorView = getContentView().findViewById(statusViewId);
      if (errorView != null) {
        errorView.setVisibility(View.GONE);
      }
    }
  }

  protected void hideMessageView() {
    if (getContentView() != null) {
      View msgView = getContentView().findViewById(R.id.message_view);
      if (msgView != null) {
        msgView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Needs a focused view in the activity, since its window token is what the keyboard is hidden
   * from; with no focus it does nothing.
   */
  protected void hideKeyboard() {
    if (getContentView() != null && getActivity() != null && getActivity().getCurrentFocus() != null) {
      InputMethodManager imm = (InputMethodManager) getActivity()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
      }
    }
  }

  /**
   * The view with this id must already exist under the content view, since nothing here inflates
   * it.
   */
  protected void setStatusViewId(int id) {
    statusViewId = id;
  }

  protected void setContentView(View view) {
    contentView = view;
  }

  /**
   * Cleanup runs before super.onDestroyView, while the fragment is still attached to its view.
   */
  @Override
  public void onDestroyView() {
    cancelTasks2();
    dismissDialog();
    super.onDestroyView();
  }

  protected void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }


  /**
   * Returns true when called within 500 ms of the last accepted click.
   */
  protected boolean isRapidClick() {
    long currentTime = System.currentTimeMillis();
    // Strictly greater, so a click exactly 500 ms later still counts as rapid; rejected clicks
    // leave lastClickTime unchanged. Clicks at 0, 300 and 600 ms after an accepted one return
    // false... rather: relative to an accepted click at 0, clicks at 300 and 600 ms return true
    // and false.
    if (currentTime - lastClickTime > 500) {
      lastClickTime = currentTime;
      return false;
    }
    return true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Exceptions thrown while the framework saves state are printed instead of passed to the
    // caller; the bundle may then be incomplete.
    try {
      super.onSaveInstanceState(outState);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * When no status view is found, nothing changes, not even the other overlays; the loading
   * overlay is never hidden here.
   */
  protected void showStatusView() {
    if (getContentView() != null) {
      View errorView = getContentView().findViewById(statusViewId);
      if (errorView != null) {
        errorView.setVisibility(View.VISIBLE);
        hideEmptyView();
        hideMessageView();
        hideErrorViews();
      }
    }
  }

  /**
   * Unlike showMessageWithAction it leaves tv_msg_act untouched, so an action shown by an earlier
   * call stays visible.
   */
  protected void showMessage(String message) {
    if (getContentView() != null && isAdded()) {
      View msgView = getContentView().findViewById(R.id.message_view);
      if (msgView == null && getContentView() instanceof ViewGroup) {
        msgView = View.inflate(getActivity(), R.layout.view_message, null);
        ((ViewGroup) getContentView()).addView(msgView);
      }
      TextView tvMessage = msgView.findViewById(R.id.tv_message);
      tvMessage.setText(message);

      msgView.setVisibility(View.VISIBLE);
      hideStatusView();
      hideEmptyView();
      hideLoading();
      hideErrorViews();
    }
  }

  protected void showMessageWithAction(String message, View.OnClickListener listener) {
    if (getContentView() != null && isAdded()) {
      View msgView = getContentView().findViewById(R.id.message_view);
      if (msgView == null && getContentView() instanceof ViewGroup) {
        msgView = View.inflate(getActivity(), R.layout.view_message, null);
        ((ViewGroup) getContentView()).addView(msgView);
      }
      TextView tvMessage = msgView.findViewById(R.id.tv_message);
      tvMessage.setText(message);

      TextView tvMsgAct = msgView.findViewById(R.id.tv_msg_act);
      // A null listener hides the action and also clears any earlier listener through
      // setOnClickListener(null).
      tvMsgAct.setVisibility((listener == null) ? View.GONE : View.VISIBLE);
      tvMsgAct.setOnClickListener(listener);

      msgView.setVisibility(View.VISIBLE);
      hideStatusView();
      hideEmptyView();
      hideLoading();
      hideErrorViews();
    }

  }

  /**
   * Builds a new content view on every call but shows it in the one reused Dialog; a title or
   * content that StringUtils.isEmpty reports empty hides its TextView.
   */
  public void showDialog(String title, String content, boolean cancelable) {

    View dialogView = View.inflate(getContext(), R.layout.pub_alert_dialog, null);

    TextView tvTitle = dialogView.findViewById(R.id.tv_dialog_title);
    tvTitle.setText(StringUtils.isEmpty(title) ? "" : title);
    tvTitle.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

    TextView tvContent = dialogView.findViewById(R.id.tv_dialog_content);
    tvContent.setText(StringUtils.isEmpty(content) ? "" : content);
    tvContent.setVisibility(StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

    // With neither title nor content, the content container's background is made transparent.
    if (StringUtils.isEmpty(title) && StringUtils.isEmpty(content)) {
      dialogView.findViewById(R.id.ll_dialog_content).setBackgroundColor(Color.TRANSPARENT);
    }
    // The window feature has to be requested before setContentView, which this first-time setup
    // does.
    if (dialog == null) {
      dialog = new Dialog(getContext(), R.style.DialogStyle);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    dialog.setContentView(dialogView);

    // One flag controls both the back key and touches outside the dialog.
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(cancelable);
    dialog.show();
  }

  /**
   * Both error containers are hidden because showError may have inflated either layout, depending
   * on the error type.
   */
  public void hideErrorViews() {
    if (getContentView() != null) {
      View errorView = getContentView().findViewById(R.id.error_view);
      if (errorView != null) {
        errorView.setVisibility(View.GONE);
      }

      View noDataErrorView = getContentView().findViewById(R.id.no_input_layout);
      if (noDataErrorView != null) {
        noDataErrorView.setVisibility(View.GONE);
      }
    }
  }

  protected void hideLoading() {
    if (getContentView() != null) {
      View loadingView = getContentView().findViewById(R.id.loading_view);
      if (loadingView != null) {
        loadingView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Same first-use inflation as showLoading, using the empty_view id.
   */
  protected void showEmptyView() {
    if (getContentView() != null && isAdded()) {
      View emptyView = getContentView().findViewById(R.id.empty_view);
      if (emptyView == null && getContentView() instanceof ViewGroup) {
        emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        ((ViewGroup) getContentView()).addView(emptyView);
      }

      emptyView.setVisibility(View.VISIBLE);
      hideStatusView();
      hideLoading();
      hideMessageView();
      hideErrorViews();
    }
  }

  protected void hideEmptyView() {
    if (getContentView() != null) {
      View emptyView = getContentView().findViewById(R.id.empty_view);
      if (emptyView != null) {
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Every overlay method reads the root through here, so an override changes the root for all of
   * them.
   */
  protected View getContentView() {
    return contentView;
  }

  /**
   * Both start methods pass this fragment to the shared manager with the task; cancelTasks2 passes
   * the same fragment to cancelTasks, and onDestroyView calls it.
   */
  protected void startTask2(WebServiceTask task2) {
    WebServiceTaskManager.getInstance().startTask(task2, this);
  }

  protected void startTask3(WebServiceTask2 task3) {
    WebServiceTaskManager.getInstance().startTask(task3, this);
  }

  protected void cancelTasks2() {
    WebServiceTaskManager.getInstance().cancelTasks(this);
  }

}
