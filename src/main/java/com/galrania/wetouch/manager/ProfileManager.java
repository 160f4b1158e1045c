/*
 * Holds the user's profile as a ProfileDataEntity, stored as a Gson JSON string in a private
 * preferences file, and keeps the decoded object in memory after the first load. setProfile writes
 * the field and the JSON together, while getProfile and hasProfile decode lazily from the file.
 * reset clears the stored profile, zeroes the pending counter and deletes whatever files occupy
 * the tempFiles slots. The single instance is built lazily and resolves a Glide photo cache
 * directory when it is constructed.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;

import java.io.File;

public class ProfileManager {
    private static ProfileManager instance = null;

    public interface ProfileObserver {
    }

    private final File photoCacheDir;

    private ProfileDataEntity profile;

    private ProfileObserver listener;

    private File[] tempFiles;

    private int pendingCount;

    private ProfileManager() {
        // All six slots start as null, and deleteTempFiles skips null entries.
        tempFiles = new File[6];
        photoCacheDir = Glide.getPhotoCacheDir(AppSettings.getInstance().getContext(), "wT_image_cache");
    }

    private void deleteTempFiles() {
        if (tempFiles != null && tempFiles.length > 0) {
            for (File tempFile : this.tempFiles) {
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * The preferences are looked up again on each call rather than kept in a field.
     */
    private SharedPreferences getPreferences() {
        return AppSettings.getInstance().getContext().getSharedPreferences("SHARED_PREFERENCES_MY_PROFILE", Context.MODE_PRIVATE);
    }

    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void reset() {
        setProfile(null);
        pendingCount = 0;
        deleteTempFiles();

    }

    /**
     * With no stored JSON the field stays null and null is returned, so the file is checked again
     * on the next call.
     */
    public ProfileDataEntity getProfile() {
        if (profile == null) {
            String jsonStr = getPreferences().getString("SHARED_PREFERENCES_STRING_PROFILE_DATA_JSON_STRING", "");
            if (StringUtils.isEmpty(jsonStr)) {
                return profile;
            } else {
                profile = new Gson().fromJson(jsonStr, ProfileDataEntity.class);
                return profile;
            }
        }
        return profile;
    }

    /**
     * Unlike getProfile, a JSON parse failure is caught here and reported as false, and the field
     * keeps its null value.
     */
    public boolean hasProfile() {
        if (profile != null)
            return true;

        String jsonStr = getPreferences().getString("SHARED_PREFERENCES_STRING_PROFILE_DATA_JSON_STRING", "");
        if (StringUtils.isEmpty(jsonStr)) {
            return false;
        }

        try {
            profile = new Gson().fromJson(jsonStr, ProfileDataEntity.class);
        } catch (JsonParseException jsonParseException) {
            jsonParseException.printStackTrace();
            return false;
        }

        return profile != null;
    }

    public boolean hasPending() {
        return pendingCount > 0;
    }

    /**
     * Passing null stores an empty string, which getProfile and hasProfile both read as no
     * profile. apply writes to disk asynchronously.
     */
    public void setProfile(ProfileDataEntity profile) {
        this.profile = profile;
        String jsonStr = "";
        if (profile != null) {
            jsonStr = new Gson().toJson(profile, ProfileDataEntity.class);
        }
        this.getPreferences().edit().putString("SHARED_PREFERENCES_STRING_PROFILE_DATA_JSON_STRING", jsonStr).apply();
    }

    public void setListener(ProfileObserver listener) {
        this.listener = listener;
    }

}
