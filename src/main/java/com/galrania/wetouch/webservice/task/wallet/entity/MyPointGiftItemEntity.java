/*
 * One gift record shown among a user's points, carrying both the gift's details and the giver's
 * profile, decoded by Gson from snake_case keys into camelCase fields. No serialVersionUID is
 * declared, so Java computes one from the class shape, and adding or removing a field makes
 * earlier serialized copies unreadable.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyPointGiftItemEntity implements Serializable {
    // 我的积分中的礼物表单项属性
    @SerializedName("age")
    private String age;             // 送礼物人年龄
    @SerializedName("gender")
    private String gender;          // 送礼物人性别
    @SerializedName("gift_id")
    private String giftId;          // 礼物编号
    @SerializedName("gift_name")
    private String giftName;        // 礼物名字
    /**
     * Several fields are renamed from their keys: gift_path to giftPhotoPath, giver_no to
     * giverNumber, pic to photoUrl and pic_c to smallPhotoUrl. Match against the server's JSON by
     * the annotation value, not the field name.
     */
    @SerializedName("gift_path")
    private String giftPhotoPath;   // 礼物图片路径
    @SerializedName("giver_no")
    private String giverNumber;     // 送礼物人号码
    @SerializedName("nickname")
    private String nickName;        // 送礼物人昵称
    @SerializedName("pic")
    private String photoUrl;        // 送礼物人头像
    @SerializedName("pic_c")
    private String smallPhotoUrl;   // 送礼物人头像略缩图
    @SerializedName("stardust")
    private String stardust;        // 星辉值
    /**
     * The only non-string field; a missing key leaves it at 0 rather than null.
     */
    @SerializedName("ts")
    private long ts;                // 送礼物时间戳

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPhotoPath() {
        return giftPhotoPath;
    }

    public String getGiverNumber() {
        return giverNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public String getStardust() {
        return stardust;
    }

    public long getTs() {
        return ts;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPhotoPath(String giftPhotoPath) {
        this.giftPhotoPath = giftPhotoPath;
    }

    public void setGiverNumber(String giverNumber) {
        this.giverNumber = giverNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSmallPhotoUrl(String smallPhotoUrl) {
        this.smallPhotoUrl = smallPhotoUrl;
    }

    public void setStardust(String stardust) {
        this.stardust = stardust;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
