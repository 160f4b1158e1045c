/*
 * Holds the account data returned after a phone authorization. Gson fills it from the JSON keys
 * named in each @SerializedName, and callers read it back through plain getters and setters. Being
 * Serializable, it can be passed whole between components.
 */
package com.galrania.wetouch.webservice.task.phone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthPhoneDataEntity implements Serializable {

    @SerializedName("gender")
    private String gender;

    @SerializedName("loginToken")
    private String loginToken;

    @SerializedName("memberId")
    private String memberId;

    @SerializedName("mobile")
    private String mobile;

    /**
     * The JSON key "updateGcmToken" is stored in a field with a different name. A response without
     * the key leaves the field at the int default of 0, so 0 cannot be told apart from an absent
     * key.
     */
    @SerializedName("updateGcmToken")
    private int refreshGcmTokenType;

    @SerializedName("token")
    private String token;

    public String getGender() {
        return gender;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public int getRefreshGcmTokenType() {
        return refreshGcmTokenType;
    }

    public String getToken() {
        return token;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRefreshGcmTokenType(int refreshGcmTokenType) {
        this.refreshGcmTokenType = refreshGcmTokenType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
