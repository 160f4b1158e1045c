/*
 * Routes app start-up to the login screen once it has settled which web-service host to use. When
 * AppSettings reports the app ready, it first opens the debug host picker for a result and carries
 * on from onActivityResult. Otherwise it applies the stored host type at once. Applying a host
 * clears the login session whenever the host differs from the last one used, then launches login
 * and finishes this activity.
 */
package com.galrania.wetouch.activity.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.WebServiceHostCenter;

public class AppStartActivity extends AppCompatActivity {
  /**
   * Final and set to a constant, so it can serve as a case label in onActivityResult.
   */
  private final int loginRequestCode = 1;

  private void applyHostType(WebServiceHostCenter.HostType hostType) {

    if (hostType != AppSettings.getInstance().getLastHostType()) {
      BroadcastSender.sendHostChange(this);
      LoginManager.getInstance().clearSession();
      AppSettings.getInstance().setLastHostType(hostType);
    }

    // The reconnect timestamp is reset to 0 on every start-up path, whether or not the host
    // changed.
    AppSettings.getInstance().setReconnectTs(0L);
    proceedToLogin();
  }

  private void handleLoginResult(int resultCode, Intent data) {

    // Leaving the picker without an OK result, or without data, closes the app instead of
    // proceeding.
    if ((resultCode != RESULT_OK) || (data == null)) {
      finish();

      return;
    }

    applyHostType(WebServiceHostCenter.HostType.getHostType(
        data.getStringExtra("OUTPUT_STRING_HOST_TYPE")
    ));
  }

  private void launchLoginActivity() {
    Intent launchIntent = new Intent(this, LoginActivity.class);

    // Passes any URI the app was started with on to LoginActivity.
    if ((getIntent() != null) && (getIntent().getData() != null)) {
      launchIntent.setData(getIntent().getData());
    }

    startActivity(launchIntent);
  }

  private void proceedToLogin() {
    launchLoginActivity();
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case loginRequestCode:
        handleLoginResult(resultCode, data);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (AppSettings.getInstance().isAppReady()) {
      IntentLauncher.startDebugModeForResult(this, loginRequestCode);
    } else {
      applyHostType(AppSettings.getInstance().getHostType());
    }
  }
}
