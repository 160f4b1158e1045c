/*
 * Keeps one phone-verification context (an action type plus country code, mobile and phone number
 * strings) in a private SharedPreferences file and mirrors each value in a field. Every setter
 * updates the field and commits at once. The string getters return the field when it is non-empty
 * and otherwise reload it from the file, while getActionType consults the file first. clear
 * empties all four values, so the next string getters fall back to the file, which then also holds
 * empty strings.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.galrania.wetouch.util.StringUtils;

public class AuthPhoneManager {

    private AuthPhoneActionType actionType;
    private String actionTypeKey = "SHARED_PREFERENCES_STRING_AUTH_PHONE_ACTION_TYPE";
    private String countryCode;
    private String countryCodeKey = "SHARED_PREFERENCES_STRING_COUNTRY_CODE";
    private static AuthPhoneManager instance;
    private String mobile;
    private String mobileKey = "SHARED_PREFERENCES_STRING_MOBILE";
    private String phoneNumber;
    private String phoneNumberKey = "SHARED_PREFERENCES_STRING_PHONE_NUMBER";
    private SharedPreferences preferences;

    /**
     * Each action is saved by its string code, not its name, so changing a code makes a previously
     * saved value decode to null.
     */
    public enum AuthPhoneActionType {
        LOGIN_AUTH("4"),
        REGISTER("3"),
        FORGET("2"),
        AUTH("1");

        private String authPhoneActionTypeString;

        AuthPhoneActionType(String authPhoneActionTypeString) {
            this.authPhoneActionTypeString = authPhoneActionTypeString;
        }

        /**
         * Linear search comparing codes with StringUtils.isEqual; for example "3" gives REGISTER,
         * and an unknown code gives null.
         */
        public static AuthPhoneActionType fromValue(String authPhoneActionTypeString) {
            for (AuthPhoneActionType authPhoneActionType : AuthPhoneActionType.values()) {
                if (StringUtils.isEqual(authPhoneActionType.getValue(), authPhoneActionTypeString)) {
                    return authPhoneActionType;
                }
            }
            return null;
        }

        public String getValue() {
            return authPhoneActionTypeString;
        }
    }

    /**
     * Because the constructor is public, separate instances share the same file but keep their own
     * cached fields.
     */
    public AuthPhoneManager(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE_AUTH_PHONE", Context.MODE_PRIVATE);
        }
    }

    public static AuthPhoneManager getInstance() {
        if (instance == null) {
            instance = new AuthPhoneManager(AppSettings.getInstance().getContext());
        }
        return instance;
    }

    /**
     * A null action type is saved as an empty string, and the getters treat empty strings the same
     * as never-set values.
     */
    public void clear() {
        setActionType(null);
        setMobile("");
        setCountryCode("");
        setPhoneNumber("");
    }

    public AuthPhoneActionType getActionType() {
        // A non-empty stored code always wins; for example a stored "2" replaces the field with
        // FORGET. When the file holds "", the cached field is returned unchanged, which is null
        // after clear or on a fresh instance.
        String authPhoneActionTypeString = this.preferences.getString(this.actionTypeKey, "");
        if (!StringUtils.isEmpty(authPhoneActionTypeString)) {
            this.actionType = AuthPhoneActionType.fromValue(authPhoneActionTypeString);
        }
        return this.actionType;
    }

    public String getCountryCode() {
        // Only a non-empty cached value skips the read, so after clear each call rereads the file;
        // getMobile and getPhoneNumber work the same way.
        if (!StringUtils.isEmpty(this.countryCode)) {
            return this.countryCode;
        }
        this.countryCode = this.preferences.getString(this.countryCodeKey, "");
        return this.countryCode;
    }

    public String getMobile() {
        if (!StringUtils.isEmpty(this.mobile)) {
            return this.mobile;
        }
        this.mobile = this.preferences.getString(this.mobileKey, "");
        return this.mobile;
    }

    public String getPhoneNumber() {
        if (!StringUtils.isEmpty(this.phoneNumber)) {
            return this.phoneNumber;
        }
        this.phoneNumber = this.preferences.getString(this.phoneNumberKey, "");
        return this.phoneNumber;
    }

    public void setActionType(AuthPhoneActionType actionType) {
        this.actionType = actionType;
        // Writing "" for null lets getActionType recognise the unset state.
        String actionTypeString = "";
        if (this.actionType != null) actionTypeString = this.actionType.getValue();
        Editor editor = this.preferences.edit();
        editor.putString(this.actionTypeKey, actionTypeString);
        // commit writes synchronously, so the value is on disk before the caller continues.
        editor.commit();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        Editor editor = this.preferences.edit();
        editor.putString(this.countryCodeKey, this.countryCode);
        editor.commit();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        Editor editor = this.preferences.edit();
        editor.putString(this.mobileKey, this.mobile);
        editor.commit();
    }

    public void setPhoneNumber(String phoneNumber) {

        this.phoneNumber = phoneNumber;
        Editor editor = this.preferences.edit();
        editor.putString(this.phoneNumberKey, this.phoneNumber);
        editor.commit();
    }

}
