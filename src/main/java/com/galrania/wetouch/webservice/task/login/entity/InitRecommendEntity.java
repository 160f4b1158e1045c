/*
 * Holds recommendation settings parsed by Gson: a dislike count and a display switch read from the
 * enabled key.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InitRecommendEntity implements Serializable {
    @SerializedName("dislike")
    private int dislikeCount;
    /**
     * showBestType is an int, so the server must send a number here; a missing key leaves 0.
     */
    @SerializedName("enabled")
    private int showBestType;

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setShowBestType(int showBestType) {
        this.showBestType = showBestType;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public int getShowBestType() {
        return showBestType;
    }
}
