/*
 * Carries two counts that Gson fills from a JSON object with "boosts" and "superlike" keys; the
 * Java names differ from the keys, so only the annotations decide the mapping, and a missing key
 * leaves 0.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplyDatingPrivilegeGiftEntity implements Serializable {
    @SerializedName("boosts")
    private int boostCount;
    @SerializedName("superlike")
    private int superLikeCount;

    public void setBoostCount(int boostCount) {
        this.boostCount = boostCount;
    }

    public void setSuperLikeCount(int superLikeCount) {
        this.superLikeCount = superLikeCount;
    }

    public int getBoostCount() {
        return boostCount;
    }

    public int getSuperLikeCount() {
        return superLikeCount;
    }
}
