/*
 * Base class for the chat row delegates. Each instance owns one HH:mm formatter and provides
 * helpers for time text, read-receipt text and system-account detection, which the concrete view
 * types call while binding.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.content.Context;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.WebServiceHostCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import adapter.CardListAdapter;

abstract class ChatItemBase implements CardListAdapter.ItemDelegate {

    /**
     * SimpleDateFormat is not thread-safe, so each delegate keeps its own instance instead of
     * sharing one.
     */
    private SimpleDateFormat timeFormat;

    ChatItemBase() {
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    }

    /**
     * The read label is added on a line above the time only when the user has read privilege and
     * read == 1, producing "label\nHH:mm". Otherwise only the time is returned.
     */
    String formatTimeAndRead(Context context, int read, long ts) {
        String timeText = formatTime(ts);
        if (LoginManager.getInstance().isReadPrivilege() && read == 1) {
            return String.format(Locale.getDefault(), "%s\n%s",
                    context.getString(2132018730), timeText);
        }
        return timeText;
    }

    String formatTime(long ts) {
        // The timestamp goes through TimestampUtils.normalizeToThirteenDigits before Date treats
        // it as epoch milliseconds.
        return timeFormat.format(new Date(TimestampUtils.normalizeToThirteenDigits(ts)));
    }

    // The system account's uid differs between the develop and release hosts
    boolean isSystemUser(Context context, String uid) {
        String systemUid = context.getString(AppSettings.getInstance().getHostType() == WebServiceHostCenter.HostType.DEVELOP ?
                2132017226 : 2132017479);
        // Calling equals on the resource string means a null uid gives false instead of throwing.
        return systemUid.equals(uid);
    }
}
