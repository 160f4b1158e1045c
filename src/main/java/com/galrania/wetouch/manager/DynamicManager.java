/*
 * Keeps a map of string keys to string values, both in memory and as one JSON string in its own
 * private preferences file. getVideoMap loads the map on first use, and setVideoMap replaces it
 * and saves it. A caller that changes the returned map must pass it back to setVideoMap, or the
 * change is not saved. clear, which runs when a session ends, stores an empty string.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;

import java.util.HashMap;

public final class DynamicManager {

    private static DynamicManager instance;

    private SharedPreferences prefs;
    private Context context;

    private HashMap videoMap;

    private DynamicManager() {
        context = AppSettings.getInstance().getContext();
        prefs = context.getSharedPreferences("SHARED_PREFERENCES_FILE_DYNAMIC_VIDEO", Context.MODE_PRIVATE);
    }

    public static DynamicManager getInstance() {
        if (instance == null) {
            instance = new DynamicManager();
        }
        return instance;
    }

    public void clear() {
        setVideoMap(null);
    }

    public HashMap getVideoMap() {
        if (videoMap == null) {
            String videoMapString = prefs.getString("SHARED_PREFERENCES_STRING_DYNAMIC_VIDEO", null);
            // A missing or empty stored string, as written by clear, gives a fresh empty map
            // instead of null.
            if (StringUtils.isEmpty(videoMapString)) {
                videoMap = new HashMap();
            } else {
                videoMap =  new Gson().fromJson(videoMapString, new TypeToken<HashMap<String, String>>(){}.getType());
                if (videoMap == null) {
                    videoMap = new HashMap();
                }
            }
        }
        return videoMap;
    }

    public void setVideoMap(HashMap videoMap) {
        this.videoMap = videoMap;
        String videoMapString = "";
        if (videoMap != null) {
            videoMapString = new Gson().toJson(videoMap, new TypeToken<HashMap<String, String>>(){}.getType());
        }
        // apply saves in the background, while most other settings here use commit, which saves
        // before returning.
        prefs.edit().putString("SHARED_PREFERENCES_STRING_DYNAMIC_VIDEO", videoMapString).apply();
    }
}
