/*
 * Gson-mapped entry for one application to a boost dating, as listed in
 * MyBoostDatingResponseDataEntity. It stores the applicant's age, message, member id, nickname,
 * photo url and timestamp, plus two int status codes. Nothing is computed here, and missing keys
 * leave null strings or zero numbers.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 刺激约会申请的数据
 */
public class MyBoostDatingApplyEntity implements Serializable {

    //对方用户年龄
    @SerializedName("age")
    private int age;
    //对方用户申请语句
    @SerializedName("applyMsg")
    private String applyMsg;
    //点赞状态
    @SerializedName("liked")
    private int liked;
    //匹配状态
    @SerializedName("match")
    private int match;
    //对方帐号号码
    @SerializedName("memberId")
    private String memberId;
    //对方用户昵称
    @SerializedName("nickname")
    private String nickName;
    //对方照片地址
    @SerializedName("pic")
    private String picUrl;
    //对方申请时间戳
    @SerializedName("ts")
    private long ts;

    /**
     * age is an int here but a String in PublicBoostDatingListResponseDataEntity, so code shared
     * between the two lists must convert.
     */
    public int getAge() {
        return age;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    /**
     * liked and match are raw status ints, and 0 is also what a missing key produces.
     */
    public int getLiked() {
        return liked;
    }

    public int getMatch() {
        return match;
    }

    /**
     * memberId is a String, so ids from this list and the public list compare with equals.
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * The JSON key here is the lowercase nickname, unlike nickName in
     * BoostDatingDetailResponseDataEntity; changing the annotation to the wrong case would leave
     * the field silently null.
     */
    public String getNickName() {
        return nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * ts is a long read from ts and is 0 when the key is absent.
     */
    public long getTs() {
        return ts;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
