/*
 * Extends the lottery point result with what a gift draw handed out: a gift type, a collect-full
 * type, VIP days, a sticker id, a holiday card type and a web link. Gson reads superclass fields
 * too, so one JSON object fills both the inherited wePoint, add and lastCnt values and the fields
 * here.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

public class ObtainGiftEntity extends LotteryPointEntity {

    @SerializedName("type")
    private int                     obtainGiftType;     // 取得禮物的類型
    /**
     * This field has no comment of its own. The int is kept exactly as the server sends it under
     * "collectFull" and reads 0 when the key is absent.
     */
    @SerializedName("collectFull")
    private int                     collectFullType;
    @SerializedName("vipFreeDays")
    private int                     vipFreeDays;        // 送幾天的VIP
    @SerializedName("sID")
    private String                  stickerId;          // StickerId
    @SerializedName("gift")
    private int                     xmasGiftType;         // 紀錄圣诞节卡片
    /**
     * The field and its accessors use the name iPhoneWebUrl, but the JSON key is the plain "url".
     */
    @SerializedName("url")
    private String                  iPhoneWebUrl;        // 活動網址

    public int getCollectFullType() {
        return collectFullType;
    }

    public String getIPhoneWebUrl() {
        return iPhoneWebUrl;
    }

    public int getObtainGiftType() {
        return obtainGiftType;
    }

    public String getStickerId() {
        return stickerId;
    }

    public int getVipFreeDays() {
        return vipFreeDays;
    }

    public int getXmasGiftType() {
        return xmasGiftType;
    }

    public void setCollectFullType(int collectFullType) {
        this.collectFullType = collectFullType;
    }

    public void setIPhoneWebUrl(String iPhoneWebUrl) {
        this.iPhoneWebUrl = iPhoneWebUrl;
    }

    public void setObtainGiftType(int obtainGiftType) {
        this.obtainGiftType = obtainGiftType;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setVipFreeDays(int vipFreeDays) {
        this.vipFreeDays = vipFreeDays;
    }

    public void setXmasGiftType(int xmasGiftType) {
        this.xmasGiftType = xmasGiftType;
    }

}
