/*
 * Persists the like-message text, a today-default-send flag and two integer day stamps in a
 * private preferences file, reached through a lazily created singleton built from AppSettings'
 * context. Each setter writes its value synchronously with commit. Apart from the flag, each
 * setter also updates an in-memory field that the matching getter returns before touching the
 * file. The getters treat an empty string or zero as not yet loaded and fall back to the stored
 * value, whose default is also empty or zero. reset writes every entry back to those defaults.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;

public class MessagePreferences {
    private static MessagePreferences instance = null;

    private SharedPreferences preferences = null;

    private String prefsFileName = "SHARED_PREFERENCES_FILE_LIKE_MESSAGE";

    private String likeMessageKey = "SHARED_PREFERENCES_STRING_LIKE_MESSAGE";

    private String todayDefaultSendKey = "SHARED_PREFERENCES_BOOLEAN_IS_TODAY_DEFAULT_SEND_MESSAGE";

    private String sendMessageDayKey = "SHARED_PREFERENCES_INT_SEND_MESSAGE_TIME_STAMP_DAY";

    private String passTodayDayKey = "SHARED_PREFERENCES_INT_PASS_TODAY_TIME_STAMP_DAY";

    private String cachedLikeMessage;

    private int sendMessageDay;

    private int passTodayDay;

    public MessagePreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

    }

    public static MessagePreferences getInstance() {
        if (instance == null) {
            instance = new MessagePreferences(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Always read from the file, with false when the key was never written.
     */
    public boolean isTodayDefaultSend() {
        return preferences.getBoolean(todayDefaultSendKey, false);
    }

    /**
     * Each setter commits on its own, so reset makes four separate synchronous writes in this
     * order.
     */
    public void reset() {
        setLikeMessage("");
        setTodayDefaultSend(false);
        setSendMessageDay(0);
        setPassTodayDay(0);
    }

    public int getPassTodayDay() {
        // Zero is the not-loaded marker. After setPassTodayDay(0) every call reads the file again,
        // and the file also holds 0, so the two agree.
        if (passTodayDay != 0) {
            return passTodayDay;
        } else {
            passTodayDay = preferences.getInt(passTodayDayKey, 0);
            return passTodayDay;
        }
    }

    public int getSendMessageDay() {
        if (sendMessageDay != 0) {
            return sendMessageDay;
        } else {
            sendMessageDay = preferences.getInt(sendMessageDayKey, 0);
            return sendMessageDay;
        }
    }

    public String getLikeMessage() {
        if (!StringUtils.isEmpty(cachedLikeMessage)) {
            return cachedLikeMessage;
        } else {
            cachedLikeMessage = preferences.getString(likeMessageKey, "");
            return cachedLikeMessage;
        }
    }

    public void setTodayDefaultSend(boolean todayDefaultSend) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(todayDefaultSendKey, todayDefaultSend);
        editor.commit();
    }

    public void setSendMessageDay(int sendMessageDay) {
        this.sendMessageDay = sendMessageDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(sendMessageDayKey, sendMessageDay);
        editor.commit();
    }

    /**
     * The cache is set before the write, so getLikeMessage returns the new text even if commit
     * returns false.
     */
    public void setLikeMessage(String likeMessage) {
        cachedLikeMessage = likeMessage;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(likeMessageKey, likeMessage);
        editor.commit();
    }

    public void setPassTodayDay(int passTodayDay) {
        this.passTodayDay = passTodayDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(passTodayDayKey, passTodayDay);
        editor.commit();
    }
}
