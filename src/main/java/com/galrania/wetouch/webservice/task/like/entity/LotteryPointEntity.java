/*
 * Carries the result of a lottery draw or check-in reward: the new usable wePoint balance, the
 * change applied and which draw this was, all read by Gson from the annotated keys.
 * ObtainGiftEntity extends this class, so these three keys also fill gift results.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LotteryPointEntity implements Serializable {

    @SerializedName("wePoint")
    private long                    allWePoint;            // 可使用的wePoint
    @SerializedName("add")
    private int                     lotteryWePoint;     // wePoint變化多少
    @SerializedName("lastCnt")
    private int                     rewardedCount;      // 此為第幾次抽獎(或簽到)

    public long getAllWePoint() {
        return allWePoint;
    }

    public int getLotteryWePoint() {
        return lotteryWePoint;
    }

    public int getRewardedCount() {
        return rewardedCount;
    }

    public void setAllWePoint(long allWePoint) {
        this.allWePoint = allWePoint;
    }

    public void setLotteryWePoint(int lotteryWePoint) {
        this.lotteryWePoint = lotteryWePoint;
    }

    public void setRewardedCount(int rewardedCount) {
        this.rewardedCount = rewardedCount;
    }

}
