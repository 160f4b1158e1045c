/*
 * The "next" object of a pool page: the coordinates and the "lts" timestamp that PoolTask sends
 * back, all kept as the strings the request body and its token are built from.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PoolNextEntity implements Serializable {

    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("lts")
    private String timeStamp;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
