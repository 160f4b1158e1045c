/*
 * Handles Firebase Cloud Messaging tokens and the app-store link. refreshFcmToken decides whether
 * a token is needed and then calls fetchFcmToken. That call asks Firebase asynchronously and
 * passes the result to uploadFcmToken. uploadFcmToken saves the token in AppSettings and starts an
 * install or refresh web task depending on the login state.
 */
package com.galrania.wetouch.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.WebServiceTaskManager;
import com.galrania.wetouch.webservice.task.login.InstallFcmTask;
import com.galrania.wetouch.webservice.task.login.RefreshFcmTask;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

public abstract class PushUtils {

    /**
     * 取得 FCM Token
     */
    private static void fetchFcmToken() {
        // The callback runs later, only on success, so the caller never waits and failures are
        // silently dropped.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> uploadFcmToken(token));
    }

    /**
     * 更新 FCM Token
     *
     * @param isRenew 是否強制更新
     */
    public static void refreshFcmToken(boolean isRenew) {
        String oldToken;
        // Clearing the stored token forces the empty check below to pass, so a renew always
        // fetches a new one.
        if (isRenew) {
            AppSettings settings = AppSettings.getInstance();
            oldToken = "";
            settings.setFcmToken("");
        } else {
            oldToken = AppSettings.getInstance().getFcmToken();
        }
        // Without renew, a fetch happens only when no token has been stored yet.
        if (StringUtils.isEmpty(oldToken)) {
            fetchFcmToken();
        }
    }

    /**
     * 上傳 FCM Token
     *
     * @param token FCM token
     */
    public static void uploadFcmToken(String token) {
        if (StringUtils.isEmpty(token)) {
            return;
        }
        // The token is saved before either task is started.
        AppSettings.getInstance().setFcmToken(token);
        // Check FCM install or refresh
        AuthPhoneDataEntity loginData = LoginManager.getInstance().getLoginData();
        // No login data or an empty member id is treated as not logged in, and selects the install
        // task.
        if (loginData == null || StringUtils.isEmpty(loginData.getMemberId())) {
            // FCM install
            WebServiceTaskManager.getInstance().startTask(new InstallFcmTask(), "Install FCM");
        } else {
            // FCM refresh
            WebServiceTaskManager.getInstance().startTask(new RefreshFcmTask(), "Refresh FCM");
        }
    }

    public static void openAppStore(Context context) {
        try {
            // A device with no handler for the market scheme throws ActivityNotFoundException,
            // which falls back to the Play Store web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException error) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

}
