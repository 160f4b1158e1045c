/*
 * Holds the wePoint balance left after opening the next page of quality users. Gson reads it from
 * the "wePoints" key as an int, whereas other replies in this package keep wePoint as a long.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenNextPageQualityUserResponseDataEntity implements Serializable {

    @SerializedName("wePoints")
    private int                     wePoints;           // 剩下的wePoint

    public int getWePoints() {
        return wePoints;
    }

    public void setWePoints(int wePoints) {
        this.wePoints = wePoints;
    }

}
