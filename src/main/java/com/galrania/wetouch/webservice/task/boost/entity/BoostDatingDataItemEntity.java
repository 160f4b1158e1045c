/*
 * Gson-mapped item holding three strings read from the JSON keys icon, key and name.
 * BoostDatingDataResponseDataEntity groups these items into four lists, and any key missing from
 * the JSON leaves its field null.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BoostDatingDataItemEntity implements Serializable {
    @SerializedName("icon")
    private String datingIconUrl;
    /**
     * The key arrives here as a String, while BoostDatingDetailTagEntity maps the same JSON name
     * to an int, so comparing the two needs a conversion.
     */
    @SerializedName("key")
    private String datingKey;
    @SerializedName("name")
    private String datingName;

    public String getDatingIconUrl() {
        return datingIconUrl;
    }

    public String getDatingKey() {
        return datingKey;
    }

    public String getDatingName() {
        return datingName;
    }

    public void setDatingIconUrl(String datingIconUrl) {
        this.datingIconUrl = datingIconUrl;
    }

    public void setDatingKey(String datingKey) {
        this.datingKey = datingKey;
    }

    public void setDatingName(String datingName) {
        this.datingName = datingName;
    }
}
