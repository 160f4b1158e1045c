/*
 * Opens a private shared-preferences file once, through a lazily created singleton that takes its
 * context from AppSettings, and keeps a caller-supplied string in a field.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class LikePreferences {
    private static LikePreferences instance = null;

    private SharedPreferences preferences = null;

    private String prefsFileName = "SHARED_PREFERENCES_FILE_LIKE";

    private String pendingValue;

    public LikePreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

    }

    public static LikePreferences getInstance() {
        if (instance == null) {
            instance = new LikePreferences(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * The value is held only in memory and is not written to the preferences file.
     */
    public void setValue(String value) {
        this.pendingValue = value;
    }
}
