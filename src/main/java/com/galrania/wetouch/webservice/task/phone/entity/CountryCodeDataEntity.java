/*
 * Describes one country entry decoded by Gson from a response, with a local selection flag kept
 * beside the decoded fields for list display.
 */
package com.galrania.wetouch.webservice.task.phone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryCodeDataEntity implements Serializable {

    @SerializedName("countryCode")
    private String countryCode;

    /**
     * The JSON key "flag" is stored under a field named for a URL, so any rename of the field must
     * keep the annotation value.
     */
    @SerializedName("flag")
    private String flagIconUrl;

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    /**
     * transient keeps this flag out of both Gson parsing and Java serialization, so it always
     * starts false on decoded or deserialized copies.
     */
    private transient boolean isSelected;

    public String getCountryCode() {
        return countryCode;
    }

    public String getFlagIconUrl() {
        return flagIconUrl;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFlagIconUrl(String flagIconUrl) {
        this.flagIconUrl = flagIconUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
