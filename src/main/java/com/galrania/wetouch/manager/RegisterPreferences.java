/*
 * Stores the nickname, gender and birthday strings in a private preferences file, reached through
 * a lazily created singleton built from AppSettings' context. Each setter updates an in-memory
 * field and commits the value synchronously. Each getter returns the field when it is non-empty
 * and otherwise reloads it from the file, with an empty-string default. reset writes an empty
 * string to all three entries.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.wetouch.util.StringUtils;

public class RegisterPreferences {
    private static RegisterPreferences instance = null;

    private SharedPreferences preferences = null;

    private String nicknameKey = "SHARED_PREFERENCES_STRING_NICKNAME";

    private String genderKey = "SHARED_PREFERENCES_STRING_GENDER";

    private String birthdayKey = "SHARED_PREFERENCES_STRING_BIRTHDAY";

    private String nickname;

    private String gender;

    private String birthday;

    /**
     * The field is always null when the constructor runs, so each new instance opens the file. The
     * file name is written inline here rather than held in a field.
     */
    public RegisterPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE_REGISTER", Context.MODE_PRIVATE);
        }

    }

    public static RegisterPreferences getInstance() {
        if (instance == null) {
            instance = new RegisterPreferences(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * This makes three separate commits, one per entry.
     */
    public void reset() {
        setNickname("");
        setGender("");
        setBirthday("");
    }

    /**
     * An empty field means not loaded. After reset, every call reads the file again until a
     * non-empty value is set, and the same holds for the other two getters.
     */
    public String getBirthday() {
        if (!StringUtils.isEmpty(birthday)) {
            return birthday;
        } else {
            birthday = preferences.getString(birthdayKey, "");
            return birthday;
        }
    }

    public String getGender() {
        if (!StringUtils.isEmpty(gender)) {
            return gender;
        } else {
            gender = preferences.getString(genderKey, "");
            return gender;
        }
    }

    public String getNickname() {
        if (!StringUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            nickname = preferences.getString(nicknameKey, "");
            return nickname;
        }
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(birthdayKey, birthday);
        editor.commit();
    }

    public void setGender(String gender) {
        this.gender = gender;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(genderKey, gender);
        editor.commit();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nicknameKey, nickname);
        editor.commit();
    }
}
