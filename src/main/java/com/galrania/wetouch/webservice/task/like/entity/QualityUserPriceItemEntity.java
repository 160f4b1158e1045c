/*
 * One price tier for opening quality users: the wePoint cost under "wePoints" and the number of
 * users the tier covers under "topPicksOpen", both ints read by Gson.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QualityUserPriceItemEntity implements Serializable {

    /**
     * This is the cost of one opening, and it stays 0 if the key is missing.
     */
    @SerializedName("wePoints")
    private int                     openQualityUserWePoints;    // 該次需要扣掉的wePoint
    @SerializedName("topPicksOpen")
    private int                     openQualityUserCount;       // 此人數為可使用此功能的人數

    public int getOpenQualityUserCount() {
        return openQualityUserCount;
    }

    public int getOpenQualityUserWePoints() {
        return openQualityUserWePoints;
    }

    public void setOpenQualityUserCount(int openQualityUserCount) {
        this.openQualityUserCount = openQualityUserCount;
    }

    public void setOpenQualityUserWePoints(int openQualityUserWePoints) {
        this.openQualityUserWePoints = openQualityUserWePoints;
    }

}
