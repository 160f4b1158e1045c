/*
 * Adds login-aware behavior to activities built on BaseNetworkActivity: it reads the member id
 * from LoginManager, sends toasts through ErrorHandler, maps error types to two messages, and
 * starts or stops the application's heartbeat as the activity starts and stops.
 */
package com.galrania.wetouch.activity.base;

import com.galrania.wetouch.R;
import com.galrania.wetouch.application.WeTouchApplication;
import com.galrania.wetouch.helper.ErrorHandler;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.DeviceUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;

public abstract class SessionActivity extends BaseNetworkActivity {

  /**
   * Returns the stored member id, or an empty string when there is no login data or
   * StringUtils.isEmpty reports the id empty.
   */
  protected String getMemberIdOrEmpty() {
    if (LoginManager.getInstance().getLoginData() == null) {
      return "";
    } else {
      if (StringUtils.isEmpty(LoginManager.getInstance().getLoginData().getMemberId())) {
        return "";
      } else {
        return LoginManager.getInstance().getLoginData().getMemberId();
      }
    }
  }
  public void showToast(int resId, String otherMessage) {
    ErrorHandler.handleError(this, resId, otherMessage);
  }

  protected void setStatusBarColor2(int statusBarColor) {
    getWindow().setStatusBarColor(statusBarColor);
  }

  @Override
  protected String getSnackbarMessage() {
    return getString(R.string.lbl_snackbar_touch);
  }

  @Override
  protected String getErrorMessage(ErrorType errorType) {
    // Server and JSON errors share the loading-data message; every other type gets the
    // network-error message.
    switch (errorType) {
      case WEB_SERVER_ERROR:
      case JSON_ERROR:
        return getString(R.string.err_loading_data);
      default:
        return getString(R.string.err_network_error);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The heartbeat starts only when it is not already connected and a member id exists.
    if (!((WeTouchApplication) getApplication()).isHeartBeatConnected()) {
      if (LoginManager.getInstance().hasMemberId()) {
        ((WeTouchApplication) getApplication()).startHeartBeat();
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The heartbeat keeps running only while the app is in the foreground, the screen is on and a
    // member id exists; any other stop halts it.
    if (DeviceUtils.isAppInForeground(this) && DeviceUtils.isScreenOn(this)) {
      if (LoginManager.getInstance().hasMemberId()) {
        return;
      }
    }
    ((WeTouchApplication) getApplication()).stopHeartBeat();
  }
}
