/*
 * Models one feed post from the server, with Gson mapping short JSON keys such as "ts", "pic_c"
 * and "img_url_s" onto readable field names. A post carries author details, image URLs in two
 * sizes, like and reply counts, and a RelationEntity with block, like, match and superlike flags.
 * It also holds a first list of ReplyItemEntity replies, a reply_next object and video fields.
 * Every field but videoState has an explicit key.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicItemEntity implements Serializable {

    /**
     * The server key is "nickName", but this field is spelled nickname; ReplyItemEntity keeps
     * nickName.
     */
    @SerializedName("nickName")
    private String nickname;
    /**
     * The server's feedId is called dynamicId throughout these entities.
     */
    @SerializedName("feedId")
    private String dynamicId;
    /**
     * img_url_s is the small image and img_url the full-size one.
     */
    @SerializedName("img_url_s")
    private String dynamicImageSmall;
    @SerializedName("img_url")
    private String dynamicImage;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("pic_c")
    private String profileImage;
    @SerializedName("msg")
    private String message;
    /**
     * ts is a long here, the same type DynamicNotifyItemEntity uses for the same key.
     */
    @SerializedName("ts")
    private long timeStamp;
    /**
     * likes is parsed as a long here, while DynamicNotifyItemEntity reads the same key as a
     * String.
     */
    @SerializedName("likes")
    private long likeCount;
    @SerializedName("schoolName")
    private String school;
    /**
     * replyCnt is its own server value and is never computed from the size of the reply list.
     */
    @SerializedName("replyCnt")
    private int replyCount;
    @SerializedName("relation")
    private RelationEntity relation;
    /**
     * If "reply" is missing from the JSON, Gson leaves this list null, so callers must check
     * before iterating.
     */
    @SerializedName("reply")
    private List<ReplyItemEntity> replyItemEntityList;
    @SerializedName("hint")
    private String hint;
    @SerializedName("boostId")
    private String boostId;
    @SerializedName("reply_next")
    private ReplyNextEntity replyNextEntity;
    /**
     * The server key "openReply" is stored as openReplyType; PostDynamicTask sends the same key
     * when posting.
     */
    @SerializedName("openReply")
    private int openReplyType;
    @SerializedName("schoolId")
    private String schoolId;
    @SerializedName("privateMember")
    private int privateMember;
    /**
     * PostDynamicTask sends 1 or 2 under this same key when posting.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("videoPath")
    private String videoPath;
    /**
     * videoStatus is read from the "videoStatus" key; videoState below is a separate field.
     */
    @SerializedName("videoStatus")
    private int videoStatus;
    @SerializedName("share")
    private int share;

    /**
     * This field has no SerializedName, so Gson fills it only from a "videoState" key. Otherwise
     * it stays 0 until setVideoState is called.
     */
    private int videoState;

    public String getBoostId() {
        return boostId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getDynamicImage() {
        return dynamicImage;
    }

    public String getDynamicImageSmall() {
        return dynamicImageSmall;
    }

    public String getHint() {
        return hint;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOpenReplyType() {
        return openReplyType;
    }

    public int getPrivateMember() {
        return privateMember;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public RelationEntity getRelation() {
        return relation;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public List<ReplyItemEntity> getReplyItemEntityList() {
        return replyItemEntityList;
    }

    public ReplyNextEntity getReplyNextEntity() {
        return replyNextEntity;
    }

    public String getSchool() {
        return school;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public int getShare() {
        return share;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getVideoState() {
        return videoState;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setBoostId(String boostId) {
        this.boostId = boostId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setDynamicImage(String dynamicImage) {
        this.dynamicImage = dynamicImage;
    }

    public void setDynamicImageSmall(String dynamicImageSmall) {
        this.dynamicImageSmall = dynamicImageSmall;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenReplyType(int openReplyType) {
        this.openReplyType = openReplyType;
    }

    public void setPrivateMember(int privateMember) {
        this.privateMember = privateMember;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRelation(RelationEntity relation) {
        this.relation = relation;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyItemEntityList(List<ReplyItemEntity> replyItemEntityList) {
        this.replyItemEntityList = replyItemEntityList;
    }

    public void setReplyNextEntity(ReplyNextEntity replyNextEntity) {
        this.replyNextEntity = replyNextEntity;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }
}
