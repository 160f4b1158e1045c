/*
 * Persists the whisper message, two daily flags and three integer day stamps in a private
 * preferences file, reached through a lazily created singleton built from AppSettings' context.
 * The string and integer setters keep an in-memory field and commit synchronously.
 * getWhisperMessage returns that field unless it is empty, in which case it reloads from the file.
 * The boolean flags are written to and read from the file directly. reset commits defaults for all
 * six entries, setting the point-send flag to true.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;

public class WhisperPreferences {
    private static WhisperPreferences instance = null;

    private SharedPreferences preferences = null;

    private String prefsFileName = "SHARED_PREFERENCES_FILE_WHISPER_MESSAGE";

    private String whisperMessageKey = "SHARED_PREFERENCES_STRING_WHISPER_MESSAGE";

    /**
     * These key strings match those in the other message classes, but they are stored in this
     * class's own file.
     */
    private String todayDefaultSendKey = "SHARED_PREFERENCES_BOOLEAN_IS_TODAY_DEFAULT_SEND_MESSAGE";

    private String todayDefaultPointSendKey = "SHARED_PREFERENCES_BOOLEAN_IS_TODAY_DEFAULT_POINT_SEND_WHISPER";
    private String sendMessageDayKey = "SHARED_PREFERENCES_INT_SEND_MESSAGE_TIME_STAMP_DAY";
    private String pointSendWhisperDayKey = "SHARED_PREFERENCES_INT_POINT_SEND_WHISPER_TIME_STAMP_DAY";
    private String passTodayDayKey = "SHARED_PREFERENCES_INT_PASS_TODAY_TIME_STAMP_DAY";

    private String whisperMessage;

    private int sendMessageDay;

    private int pointSendWhisperDay;

    private int passTodayDay;

    public WhisperPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

    }

    public static WhisperPreferences getInstance() {
        if (instance == null) {
            instance = new WhisperPreferences(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Each setter commits on its own, so reset performs six synchronous writes. The point-send
     * flag goes back to true, not false.
     */
    public void reset() {
        setWhisperMessage("");
        setTodayDefaultSend(false);
        setSendMessageDay(0);
        setTodayDefaultPointSendWhisper(true);
        setPointSendWhisperDay(0);
        setPassTodayDay(0);
    }

    /**
     * An empty field counts as not loaded, so after reset this reads the file on every call until
     * a non-empty message is set.
     */
    public String getWhisperMessage() {
        if (!StringUtils.isEmpty(whisperMessage)) {
            return whisperMessage;
        } else {
            whisperMessage = preferences.getString(whisperMessageKey, "");
            return whisperMessage;
        }
    }

    /**
     * This is read from the file each time and is false when the key is absent.
     */
    public boolean isTodayDefaultSend() {
        return preferences.getBoolean(todayDefaultSendKey, false);
    }

    public void setPointSendWhisperDay(int pointSendWhisperDay) {
        this.pointSendWhisperDay = pointSendWhisperDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(pointSendWhisperDayKey, pointSendWhisperDay);
        editor.commit();
    }

    public void setSendMessageDay(int sendMessageDay) {
        this.sendMessageDay = sendMessageDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(sendMessageDayKey, sendMessageDay);
        editor.commit();
    }

    /**
     * The value is only written to the file, because no field mirrors this flag.
     */
    public void setTodayDefaultPointSendWhisper(boolean todayDefaultSend) {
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

    public void setWhisperMessage(String whisperMessage) {
        this.whisperMessage = whisperMessage;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(whisperMessageKey, whisperMessage);
        editor.commit();
    }
}
