/*
 * Keeps one message string in its own private preferences file, with a copy in memory.
 * LoginManager clears it when a session ends.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;

public class GreetManager {

    private static GreetManager instance;

    private SharedPreferences prefs;
    private String message;

    public GreetManager(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SHARED_PREFERENCES_FILE_GREET", Context.MODE_PRIVATE);
        }
    }

    public static GreetManager getInstance() {
        if (instance == null) {
            instance = new GreetManager(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    public void clearMessage() {
        // Stores an empty string, which getMessage treats as unset, so the next call reads
        // preferences and gets the empty value back.
        setMessage("");
    }

    public String getMessage() {
        if (StringUtils.isEmpty(message)) {
            message = prefs.getString("SHARED_PREFERENCES_STRING_MESSAGE", "");
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SHARED_PREFERENCES_STRING_MESSAGE", message);
        // commit writes before returning, so the cleared or new message is on disk once this call
        // ends.
        editor.commit();
    }
}
