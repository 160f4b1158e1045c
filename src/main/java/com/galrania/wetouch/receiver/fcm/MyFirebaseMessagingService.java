/*
 * Receives Firebase Cloud Messaging callbacks. Data payloads go to NotificationHelper. Each new
 * registration token is rebroadcast to BroadcastReceiverHelper, so that receiver can act on the
 * token outside this service.
 */
package com.galrania.wetouch.receiver.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void sendTokenBroadcast(String token) {
        // The explicit component means only BroadcastReceiverHelper gets this token broadcast.
        Intent intent = new Intent(this, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_FCM_TOKEN_REFRESH");
        intent.putExtra("OUTPUT_STRING_FCM_TOKEN", token);
        sendBroadcast(intent);
    }

    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        if ( remoteMessage != null ) {
            // Only messages with a non-empty data map are forwarded, so messages that carry
            // nothing but a notification part are dropped here.
            if ( remoteMessage.getData() != null && remoteMessage.getData().size() > 0 ) {
                NotificationHelper.onPushMessageReceived(getApplicationContext(), remoteMessage.getData());
            }
        }
    }

    @Override public void onNewToken(String token) {
        super.onNewToken(token);
        sendTokenBroadcast(token);
    }

}
