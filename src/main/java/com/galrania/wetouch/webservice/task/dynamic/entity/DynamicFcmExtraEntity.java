/*
 * Holds the extra data of a push about a feed post, with Gson mapping capitalized keys such as
 * "FeedId" and "BoostId" onto local field names. Every field is a String with a plain getter and
 * setter, so no parsing or checking happens here.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicFcmExtraEntity implements Serializable {

    @SerializedName("Type")
    private String type;// 推送類別
    @SerializedName("CounterpartId")
    private String memberId;// 推送者 memberId
    /**
     * The key FeedId lands in dynamicId; these entities say "dynamic" where the server says
     * "feed".
     */
    @SerializedName("FeedId")
    private String dynamicId;//  	推送動態 feedId
    @SerializedName("BoostId")
    private String boostId;// 推送回覆 boostId
    @SerializedName("BoostNickname")
    private String boostNickname;// 推送回覆者暱稱

    public String getBoostId() {
        return boostId;
    }

    public String getBoostNickname() {
        return boostNickname;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getType() {
        return type;
    }

    public void setBoostId(String boostId) {
        this.boostId = boostId;
    }

    public void setBoostNickname(String boostNickname) {
        this.boostNickname = boostNickname;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
