/*
 * Holds two point prices that Gson reads from a nested JSON object, one for a super like and one
 * for stickers; both are ints, so a missing key leaves a price of 0, and the setters accept any
 * value.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InitWePointPayEntity implements Serializable {
    @SerializedName("superLike")
    private int paySuperLikeWePoint;
    @SerializedName("stickers")
    private int payStickersWePoint;

    public void setPaySuperLikeWePoint(int paySuperLikeWePoint) {
        this.paySuperLikeWePoint = paySuperLikeWePoint;
    }

    public void setPayStickersWePoint(int payStickersWePoint) {
        this.payStickersWePoint = payStickersWePoint;
    }

    public int getPaySuperLikeWePoint() {
        return paySuperLikeWePoint;
    }

    public int getPayStickersWePoint() {
        return payStickersWePoint;
    }
}
