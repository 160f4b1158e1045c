/*
 * Wraps the "lts" value of a "next" object as a String and never parses it as a number. The like,
 * list and notify result entities all reuse it.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicNextEntity implements Serializable {

    @SerializedName("lts")
    private String lastTimeStamp;

    public String getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(String lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

}
