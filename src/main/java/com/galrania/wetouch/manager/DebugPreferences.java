/*
 * Keeps the current member id in its own private preferences file, with a copy in memory.
 * LoginManager writes it when login data is set and blanks it in clearSession.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;

public class DebugPreferences {

    private static DebugPreferences instance;

    private SharedPreferences prefs;
    private String memberId;

    private DebugPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SHARED_PREFERENCES_FILE_DEBUG", Context.MODE_PRIVATE);
        }
    }

    public static DebugPreferences getInstance() {
        if (instance == null) {
            instance = new DebugPreferences(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    public String getMemberId() {
        // An empty cached id counts as not loaded, so preferences are read again. The default is
        // an empty string.
        if (StringUtils.isEmpty(memberId)) {
            memberId = prefs.getString("SHARED_PREFERENCES_STRING_MEMBER_ID", "");
        }
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
        prefs.edit().putString("SHARED_PREFERENCES_STRING_MEMBER_ID", memberId).commit();
    }
}
