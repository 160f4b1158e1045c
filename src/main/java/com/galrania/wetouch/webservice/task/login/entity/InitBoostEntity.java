/*
 * Holds the boost state parsed by Gson from a boost object: the user's boost type, an end time, a
 * duration and a waiting time, the photos shown for it, exchange prices in coins and points, and
 * two quota counters. Fields only store what the server sent; nothing here checks ranges or the
 * relations between them.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InitBoostEntity implements Serializable {
    /**
     * A response without the type key leaves 0, which the comment below lists as an ordinary user,
     * so -1 appears only when the server sends it explicitly.
     */
    @SerializedName("type")
    private int boostType;//提权用户0：普通用户  1：提升用户   -1：未判断
    @SerializedName("ts")
    private long boostEndTs;//提升结束时间
    /**
     * boostDuration is a length in seconds while boostEndTs marks when the boost ends, so the two
     * cannot be swapped when computing time left.
     */
    @SerializedName("boostTs")
    private long boostDuration;//提升持续时长（秒）
    @SerializedName("boostImg")
    private List<String> boostPhotoList;//提升图
    /**
     * rate and points arrive as Strings, unlike the int coins price, so callers needing arithmetic
     * must parse them and handle null.
     */
    @SerializedName("rate")
    private String rate;
    @SerializedName("coins")
    private int exchangeBoostCoins;
    @SerializedName("points")
    private String exchangeBoostWePoints;
    @SerializedName("quotaDating")
    private int datingQuota;
    @SerializedName("boostWaitingTs")
    private long boostWaitingTs;
    @SerializedName("quota")
    private int quota;

    public void setBoostType(int boostType) {
        this.boostType = boostType;
    }

    public void setBoostEndTs(long boostEndTs) {
        this.boostEndTs = boostEndTs;
    }

    public void setBoostDuration(long boostDuration) {
        this.boostDuration = boostDuration;
    }

    public void setBoostPhotoList(List<String> boostPhotoList) {
        this.boostPhotoList = boostPhotoList;
    }

    public int getBoostType() {
        return boostType;
    }

    public long getBoostEndTs() {
        return boostEndTs;
    }

    public long getBoostDuration() {
        return boostDuration;
    }

    public List<String> getBoostPhotoList() {
        return boostPhotoList;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getExchangeBoostCoins() {
        return exchangeBoostCoins;
    }

    public String getExchangeBoostWePoints() {
        return exchangeBoostWePoints;
    }

    public void setExchangeBoostCoins(int exchangeBoostCoins) {
        this.exchangeBoostCoins = exchangeBoostCoins;
    }

    public void setExchangeBoostWePoints(String exchangeBoostWePoints) {
        this.exchangeBoostWePoints = exchangeBoostWePoints;
    }

    public void setDatingQuota(int datingQuota) {
        this.datingQuota = datingQuota;
    }

    public int getDatingQuota() {
        return datingQuota;
    }

    public void setBoostWaitingTs(long boostWaitingTs) {
        this.boostWaitingTs = boostWaitingTs;
    }

    public long getBoostWaitingTs() {
        return boostWaitingTs;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getQuota() {
        return quota;
    }
}
