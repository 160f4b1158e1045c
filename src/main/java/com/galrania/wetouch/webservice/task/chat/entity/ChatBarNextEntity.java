/*
 * Carries the paging marker that Gson reads from the JSON key "lts"; the value is kept as the raw
 * string and never parsed into a number.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatBarNextEntity implements Serializable {
    @SerializedName("lts")
    private String lastTimeStamp;

    public String getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(String lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
