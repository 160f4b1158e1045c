/*
 * Stores the last latitude and longitude as strings in a private preferences file and caches each
 * in a field. A Location object is held separately, in memory only. Getters load a coordinate from
 * preferences when its cache is empty and default to "0". Setters commit at once.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.galrania.wetouch.util.StringUtils;

public class GpsManager {

    private static GpsManager instance;

    private Location location;
    private String latitude;
    private String longitude;

    private String prefsFileName = "SHARED_PREFERENCES_FILE_GPS";
    private String longitudeKey = "SHARED_PREFERENCES_STRING_LONGITUDE";
    private String latitudeKey = "SHARED_PREFERENCES_STRING_LATITUDE";

    private SharedPreferences prefs;

    public GpsManager(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
    }

    public static GpsManager getInstance() {
        if (instance == null) {
            instance = new GpsManager(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Writes "0" instead of clearing, so the getters return "0", the same as on a fresh install.
     */
    public void resetLocation() {
        setLongitude("0");
        setLatitude("0");
    }

    public String getLatitude() {
        if (StringUtils.isEmpty(latitude)) {
            // "0" is the default when nothing is stored. An empty stored value would make the next
            // call read preferences again.
            latitude = prefs.getString(latitudeKey, "0");
        }
        return latitude;
    }

    public String getLongitude() {
        if (StringUtils.isEmpty(longitude)) {
            longitude = prefs.getString(longitudeKey, "0");
        }
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(latitudeKey, latitude);
        editor.commit();
    }

    /**
     * Not saved: the Location is lost when the process ends, and resetLocation does not touch it.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(longitudeKey, longitude);
        editor.commit();
    }
}
