/*
 * Models one notification entry about a feed post: who acted, which post, that post's small image,
 * like count, a RelationEntity, a timestamp and an int type. Gson fills it from the same short
 * keys that DynamicItemEntity uses ("nickName", "feedId", "img_url_s", "pic_c", "ts"). Every field
 * has a plain getter and setter, so the class neither checks nor converts anything.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicNotifyItemEntity implements Serializable {

    @SerializedName("nickName")
    private String nickname; // user name
    @SerializedName("feedId")
    private String dynamicId; // dynamic id
    @SerializedName("img_url_s")
    private String dynamicImageUrl; // 動態圖片
    /**
     * likes is kept as a String here, while DynamicItemEntity parses the same key as a long, so
     * convert before doing arithmetic.
     */
    @SerializedName("likes")
    private String likeCount; // 該動態按讚人數
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("pic_c")
    private String profileImageUrl; // 大頭照
    @SerializedName("relation")
    private RelationEntity relation;
    /**
     * ts is a long, matching DynamicItemEntity.
     */
    @SerializedName("ts")
    private long timeStamp;
    /**
     * This is an int read from "type", unlike the String "type" in the result entities.
     */
    @SerializedName("type")
    private int type; // notify type

    public String getDynamicId() {
        return dynamicId;
    }

    public String getDynamicImageUrl() {
        return dynamicImageUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public RelationEntity getRelation() {
        return relation;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setDynamicImageUrl(String dynamicImageUrl) {
        this.dynamicImageUrl = dynamicImageUrl;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setRelation(RelationEntity relation) {
        this.relation = relation;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }

}
