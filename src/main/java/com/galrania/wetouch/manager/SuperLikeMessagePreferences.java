/*
 * Persists the super-like message text, two daily flags and three integer day stamps in a private
 * preferences file, reached through a lazily created singleton built from AppSettings' context.
 * The string and integer setters update a matching in-memory field and commit synchronously. Their
 * getters return that field when it is non-zero or non-empty and otherwise reload it from the
 * file. The two boolean flags have no field and are read from the file on every call. reset writes
 * defaults to all six entries, setting the point-send flag to true rather than false.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;

public class SuperLikeMessagePreferences {
    private static SuperLikeMessagePreferences instance = null;

    private SharedPreferences preferences = null;

    private String prefsFileName = "SHARED_PREFERENCES_FILE_SUPER_LIKE_MESSAGE";

    private String superLikeMessageKey = "SHARED_PREFERENCES_STRING_SUPER_LIKE_MESSAGE";

    /**
     * Several of these key strings equal those in MessagePreferences and WhisperPreferences. Each
     * class opens its own file, so the values are kept apart.
     */
    private String todayDefaultSendKey = "SHARED_PREFERENCES_BOOLEAN_IS_TODAY_DEFAULT_SEND_MESSAGE";

    private String todayDefaultPointSendKey = "SHARED_PREFERENCES_BOOLEAN_IS_TODAY_DEFAULT_POINT_SEND_SUPER_LIKE";
    private String sendMessageDayKey = "SHARED_PREFERENCES_INT_SEND_MESSAGE_TIME_STAMP_DAY";
    private String pointSendSuperLikeDayKey = "SHARED_PREFERENCES_INT_POINT_SEND_SUPER_LIKE_TIME_STAMP_DAY";
    private String passTodayDayKey = "SHARED_PREFERENCES_INT_PASS_TODAY_TIME_STAMP_DAY";

    private String superLikeMessage;

    private int sendMessageDay;

    private int pointSendSuperLikeDay;

    private int passTodayDay;

    public SuperLikeMessagePreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

    }

    public static SuperLikeMessagePreferences getInstance() {
        if (instance == null) {
            instance = new SuperLikeMessagePreferences(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * reset makes six separate commits. The point-send flag goes back to true, matching the
     * default its getter uses when the key is missing.
     */
    public void reset() {
        setSuperLikeMessage("");
        setTodayDefaultSend(false);
        setSendMessageDay(0);
        setTodayDefaultPointSendSuperLike(true);
        setPointSendSuperLikeDay(0);
        setPassTodayDay(0);
    }

    /**
     * Zero doubles as the not-loaded marker, so while the stored value is 0 this reads the file on
     * every call; the same holds for the other two day getters.
     */
    public int getPointSendSuperLikeDay() {
        if (pointSendSuperLikeDay != 0) {
            return pointSendSuperLikeDay;
        } else {
            pointSendSuperLikeDay = preferences.getInt(pointSendSuperLikeDayKey, 0);
            return pointSendSuperLikeDay;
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

    public int getPassTodayDay() {
        if (passTodayDay != 0) {
            return passTodayDay;
        } else {
            passTodayDay = preferences.getInt(passTodayDayKey, 0);
            return passTodayDay;
        }
    }

    public String getSuperLikeMessage() {
        if (!StringUtils.isEmpty(superLikeMessage)) {
            return superLikeMessage;
        } else {
            superLikeMessage = preferences.getString(superLikeMessageKey, "");
            return superLikeMessage;
        }
    }

    /**
     * This defaults to true, so it reports true before any write and again right after reset.
     */
    public boolean isTodayDefaultPointSendSuperLike() {
        return preferences.getBoolean(todayDefaultPointSendKey, true);
    }

    /**
     * This defaults to false when the key has never been written.
     */
    public boolean isTodayDefaultSend() {
        return preferences.getBoolean(todayDefaultSendKey, false);
    }

    public void setPointSendSuperLikeDay(int pointSendSuperLikeDay) {
        this.pointSendSuperLikeDay = pointSendSuperLikeDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(pointSendSuperLikeDayKey, pointSendSuperLikeDay);
        editor.commit();
    }

    public void setSendMessageDay(int sendMessageDay) {
        this.sendMessageDay = sendMessageDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(sendMessageDayKey, sendMessageDay);
        editor.commit();
    }

    /**
     * The value goes only to the file, because no field mirrors this flag.
     */
    public void setTodayDefaultPointSendSuperLike(boolean todayDefaultSend) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(todayDefaultPointSendKey, todayDefaultSend);
        editor.commit();
    }

    public void setTodayDefaultSend(boolean todayDefaultSend) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(todayDefaultSendKey, todayDefaultSend);
        editor.commit();
    }

    public void setPassTodayDay(int passTodayDay) {
        this.passTodayDay = passTodayDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(passTodayDayKey, passTodayDay);
        editor.commit();
    }

    /**
     * The field takes the value before the commit, so getSuperLikeMessage returns it even when
     * commit returns false.
     */
    public void setSuperLikeMessage(String superLikeMessage) {
        this.superLikeMessage = superLikeMessage;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(superLikeMessageKey, superLikeMessage);
        editor.commit();
    }
}
