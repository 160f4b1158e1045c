/*
 * One month's row of point figures, decoded by Gson with all three values kept as strings as the
 * server formats them, so any arithmetic needs parsing by the caller.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyMonthlyPointItemEntity implements Serializable {
    // 我的积分分月项属性
    @SerializedName("month")
    private String date;       // 月份
    @SerializedName("money")
    private String money;      // 金额
    @SerializedName("stardust")
    private String stardust;   // 星辉值

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }

    public String getStardust() {
        return stardust;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStardust(String stardust) {
        this.stardust = stardust;
    }
}
