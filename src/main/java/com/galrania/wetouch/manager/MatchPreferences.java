/*
 * Keeps a message string persisted in its own private preferences file and an in-memory list of
 * user keys, shared through a lazily created singleton built from the context held by AppSettings.
 * The message getter reads through a field cache that setMessage keeps in step with the file. The
 * match list lives only as long as the process.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchPreferences {
    private static MatchPreferences instance = null;

    private SharedPreferences preferences = null;

    private String prefsFileName = "SHARED_PREFERENCES_FILE_LIKE_MATCH";

    private String messageKey = "SHARED_PREFERENCES_STRING_MESSAGE";

    private String cachedMessage;

    private List matches;

    public MatchPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

    }

    public static MatchPreferences getInstance() {
        if (instance == null) {
            instance = new MatchPreferences(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Empty keys are skipped and the list is created on the first add. A key added twice is stored
     * twice.
     */
    public void addMatch(String userKey) {
        if (StringUtils.isEmpty(userKey)) return;
        if (matches == null) {
            matches = new ArrayList();
        }
        matches.add(userKey);
    }

    /**
     * Only the stored message is emptied; the match list is left as it is.
     */
    public void clear() {
        setMessage("");
    }

    public String getMessage() {
        if (!StringUtils.isEmpty(cachedMessage)) {
            return cachedMessage;
        } else {
            cachedMessage = preferences.getString(messageKey, "");
            return cachedMessage;
        }
    }

    /**
     * The comparison ignores case, so "Abc" matches a stored "aBC". A null userKey throws only
     * once the list holds an entry.
     */
    public boolean containsMatch(String userKey) {
        if (matches == null || matches.size() == 0) return false;

        for (String temp : (List<String>) matches) {
            if (userKey.equalsIgnoreCase(temp)) {
                return true;
            }
        }
        return false;
    }

    public void setMessage(String message) {
        cachedMessage = message;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(messageKey, message);
        editor.commit();
    }
}
