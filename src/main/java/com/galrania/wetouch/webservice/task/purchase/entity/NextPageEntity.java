/*
 * Holds only the string read from the JSON key "lts"; Gson leaves it null when the key is absent,
 * and it is never parsed into a number.
 */
package com.galrania.wetouch.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NextPageEntity implements Serializable {
    @SerializedName("lts")
    private String lastTimeStamp;

    public String getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(String lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
