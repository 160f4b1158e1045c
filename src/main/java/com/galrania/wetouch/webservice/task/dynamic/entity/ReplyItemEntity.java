/*
 * Models one reply to a feed post: the replier's id, nickname, picture and age, the reply text and
 * id, and the member it answers. Gson maps "toMemberId" and "toMemberNickName" onto the toReply
 * fields.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyItemEntity implements Serializable {

    /**
     * age is a String, so it is shown as received and never parsed.
     */
    @SerializedName("age")
    private String age;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("msg")
    private String message;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("pic_c")
    private String pictureUrl;
    @SerializedName("replyId")
    private String replyId;
    @SerializedName("toMemberNickName")
    private String toReplyNickName;
    /**
     * If "toMemberId" is absent, this field stays null.
     */
    @SerializedName("toMemberId")
    private String toReplyMemberId;

    public String getAge() {
        return age;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getToReplyMemberId() {
        return toReplyMemberId;
    }

    public String getToReplyNickName() {
        return toReplyNickName;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setToReplyMemberId(String toReplyMemberId) {
        this.toReplyMemberId = toReplyMemberId;
    }

    public void setToReplyNickName(String toReplyNickName) {
        this.toReplyNickName = toReplyNickName;
    }

}
