/*
 * Gson-mapped tag holding an icon url, an int key and a name; it is the type of the four tag
 * fields in BoostDatingDetailResponseDataEntity.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BoostDatingDetailTagEntity implements Serializable {
    @SerializedName("icon")
    private String iconUrl;
    /**
     * key is parsed as an int, so a non-numeric JSON value makes Gson throw during parsing, and a
     * missing one leaves 0.
     */
    @SerializedName("key")
    private int key;
    @SerializedName("name")
    private String name;

    public String getIconUrl() {
        return iconUrl;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }
}
