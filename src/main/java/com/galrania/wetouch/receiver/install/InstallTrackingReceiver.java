/*
 * Handles the Play Store install-referrer broadcast. On a matching action it refreshes the push
 * token and logs an install event to Firebase Analytics. It then URL-decodes the referrer extra
 * and splits it into parameters. From these it stores the "inviteId" value in AppSettings.
 */
package com.galrania.wetouch.receiver.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.util.PushUtils;
import com.galrania.wetouch.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * <p>
 * This class handles the install referrer broadcast.
 * </p>
 */
public class InstallTrackingReceiver extends BroadcastReceiver {

    /**
     * Splits on "&" and then "=", decoding each side. For example "inviteId=ab%20c&src" gives
     * {inviteId="ab c", src=""}. A repeated key keeps its last value. "a=b=c" gives a="b=c".
     * An empty string yields one entry mapping "" to "".
     */
    private HashMap parseReferrerParams(String referrer) {
        HashMap referrerMap = new HashMap();
        String[] referrerParams = referrer.split("&");
        for (String param : referrerParams) {
            String[] currVar = param.split("=", 2);
            String key = null;
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is practically
                // unreachable. If it were reached, the key would stay null, and HashMap accepts a
                // null key.
                key = URLDecoder.decode(currVar[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String value = "";
            if (currVar.length > 1) {
                try {
                    value = URLDecoder.decode(currVar[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            referrerMap.put(key, value);
        }
        return referrerMap;
    }

    private void saveInviteId(Context context, String inviteURL) {
        // The result is null when the referrer has no inviteId parameter, and that null is still
        // passed to setInviteId.
        String inviteId = (String) parseReferrerParams(inviteURL).get("inviteId");
        AppSettings.getInstance().setInviteId(inviteId);
    }

    @Override public void onReceive(Context context, Intent intent) {
        if ( intent != null && StringUtils.isEqual(intent.getAction(), "com.android.vending.INSTALL_REFERRER") ) {
            // Runs before the referrer is checked, so it happens on every install broadcast, even
            // one without a referrer.
            PushUtils.refreshFcmToken(false);
            // firebase - report apk installed event
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            // Logged with an empty bundle, so the event carries no parameters.
            firebaseAnalytics.logEvent("WT_App_Install", bundle);
            String referrer = intent.getStringExtra("referrer");
            if ( !StringUtils.isEmpty(referrer) ) {
                try {
                    // The string is decoded here and again per parameter. For example
                    // "inviteId%3D42%26src%3Dx" becomes "inviteId=42&src=x" here, which then
                    // splits into two pairs.
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Returning here skips saving, so a failed decode leaves the stored invite id
                    // unchanged.
                    return;
                }
                saveInviteId(context, referrer);
            }
        }
    }

}
