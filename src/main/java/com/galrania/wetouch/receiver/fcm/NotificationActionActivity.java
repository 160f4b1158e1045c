/*
 * Runs as a short-lived trampoline when a notification is acted on. It passes the notification's
 * extras on to the home or login screen, depending on session state. It reports the payload's
 * optional callback URL through a broadcast. It then finishes without showing any screen of its
 * own.
 */
package com.galrania.wetouch.receiver.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.receiver.fcm.entity.yo.FirebaseMessageDataEntity;
import com.galrania.wetouch.util.StringUtils;

import java.io.Serializable;

/**
 * <p>
 * This class handles the FCM notification action related function.
 * </p>
 */
public class NotificationActionActivity extends SessionActivity {

    private void handleNotificationIntent(Intent notificationIntent) {
        // Logged in and started opens home. Not started opens login, whatever the member id.
        // Started but without a member id opens neither screen, and only the feedback step below
        // runs.
        if ( LoginManager.getInstance().hasMemberId() && AppSettings.getInstance().isApplicationStarted() ) {
            openHomeActivity(notificationIntent.getExtras());
        }
        else if ( !AppSettings.getInstance().isApplicationStarted() ) {
            openLoginActivity(notificationIntent.getExtras());
        }
        // The extra is cast to FirebaseMessageDataEntity, so a different Serializable stored under
        // this key would throw ClassCastException.
        Serializable payload = notificationIntent.getSerializableExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY");
        if ( payload != null ) {
            String feedbackUrl = ((FirebaseMessageDataEntity)payload).getFeedbackUrl();
            if ( !StringUtils.isEmpty(feedbackUrl) ) {
                sendFeedbackBroadcast(feedbackUrl);
            }
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }

    private void sendFeedbackBroadcast(String url) {
        Intent intent = new Intent(this, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_FCM_CALL_BACK_TASK");
        intent.putExtra("OUTPUT_STRING_FEEDBACK_URL", url);
        sendBroadcast(intent);
    }

    private void openHomeActivity(Bundle extras) {
        Intent startIntent = new Intent(NotificationActionActivity.this, HomeActivity.class);
        // Copies every extra, including the serialized payload, so the target screen can read the
        // same notification data.
        startIntent.putExtras(extras);
        startIntent.setAction("ACTION_NOTIFICATION");
        // NEW_TASK lets the target start in its own task, even if the app has no existing task.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startIntent);
    }

    private void openLoginActivity(Bundle extras) {
        Intent startIntent = new Intent(NotificationActionActivity.this, LoginActivity.class);
        startIntent.putExtras(extras);
        startIntent.setAction("ACTION_NOTIFICATION");
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startIntent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotificationIntent(getIntent());
    }

}
