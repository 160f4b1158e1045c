/*
 * Describes the other side of a chat, a person or a discussion group, as Gson reads it from JSON:
 * profile fields, group fields such as creator and member count, and a relation code. The int
 * constants name the values the relation field can be compared with; the field itself is a plain
 * int, so any code the server sends is stored unchanged. Age and member count are kept as strings
 * as received.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity;

import java.io.Serializable;

public class PPL implements Serializable {
    @SerializedName("friend_id")
    private String friendId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("name")
    private String name;

    /**
     * Age is a String here, unlike the int age in ChatBarItemEntity, so callers must parse it and
     * handle null or non-numeric text.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("gender")
    private int gender;

    @SerializedName("pic")
    private String picture;

    /**
     * Two picture URLs come from "pic" and "pic_c"; they are independent, and either may be null.
     */
    @SerializedName("pic_c")
    private String smallPicture;

    /**
     * When the key is absent this stays 0, the same value as RELATION_REMOVE_MATCH, so a missing
     * key reads as a removed match.
     */
    @SerializedName("relation")
    private int relation;

    /**
     * The JSON key "group_id" fills communityId; friendId and communityId come from separate keys,
     * and either may be null depending on the payload.
     */
    @SerializedName("group_id")
    private String communityId;

    @SerializedName("creator")
    private String createMemberId;

    @SerializedName("ig_id")
    private String igId;

    @SerializedName("locale")
    private String locale;

    /**
     * Kept as a string as received; no arithmetic is done on it here.
     */
    @SerializedName("memberCnt")
    private String memberCount;

    @SerializedName("brief")
    private String description;

    /**
     * Starts at -1 so an absent "isManager" key can be told apart from an explicit 0. This holds
     * because Gson builds the object with the implicit no-arg constructor, which runs this
     * initializer before fields are filled.
     */
    @SerializedName("isManager")
    private int isManager = -1;

    @SerializedName("knight_superstar")
    private int knightSuperStar;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("medal")
    private String userTagIconUrl;

    /**
     * Nested object from "settingHoney", null when absent.
     */
    @SerializedName("settingHoney")
    private SettingCoinEntity settingHoney;

    /**
     * Block
     */
    public static final int RELATION_BLOCK = -1;

    /**
     * Negative codes from -1 to -7 cover blocking, leaving, deleting, muting and suspension
     * states; -8 through -10 have no constant here.
     */
    public static final int RELATION_GROUP_LEAVE = -2;

    /**
     * 讨论组已删除
     */
    public static final int RELATION_GROUP_DELETE = -3;

    /**
     * 讨论组全体通知已关闭
     */
    public static final int RELATION_GROUP_DISABLE_NOTIFY = -4;

    /**
     * 自己账号被封
     */
    public static final int RELATION_KILL_ACCOUNT_SELF = -5;

    /**
     * 停权中
     */
    public static final int RELATION_SUSPENDED = -6;

    /**
     * 单方向屏蔽:B屏蔽A
     */
    public static final int RELATION_YOU_BLOCKED_ME = -7;

    /**
     * The whisper codes -11 and -12 stand apart from the -1 to -7 block and from the positive
     * RELATION_WHISPER of 4, so a check for relation below 0 also catches them.
     */
    public static final int RELATION_WHISPER_TO_YOU = -11;

    public static final int RELATION_WHISPER_TO_ME = -12;

    /**
     * 移除配對
     */
    public static final int RELATION_REMOVE_MATCH = 0;

    /**
     * 一般配對
     */
    public static final int RELATION_NORMAL_MATCH = 1;

    /**
     * SuperLike
     */
    public static final int RELATION_SUPER_LIKE = 2;

    /**
     * Boost
     */
    public static final int RELATION_BOOST = 3;

    /**
     * 密語
     */
    public static final int RELATION_WHISPER = 4;

    /**
     * 你被喜歡
     */
    public static final int RELATION_LIKED = 5;

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCreateMemberId() {
        return createMemberId;
    }

    public String getDescription() {
        return description;
    }

    public String getFriendId() {
        return friendId;
    }

    public int getGender() {
        return gender;
    }

    public String getIgId() {
        return igId;
    }

    public int getIsManager() {
        return isManager;
    }

    public int getKnightSuperStar() {
        return knightSuperStar;
    }

    public String getLocale() {
        return locale;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public int getRelation() {
        return relation;
    }

    public SettingCoinEntity getSettingHoney() {
        return settingHoney;
    }

    public String getSmallPicture() {
        return smallPicture;
    }

    public String getUserTagIconUrl() {
        return userTagIconUrl;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCreateMemberId(String createMemberId) {
        this.createMemberId = createMemberId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIgId(String igId) {
        this.igId = igId;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public void setKnightSuperStar(int knightSuperStar) {
        this.knightSuperStar = knightSuperStar;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSettingHoney(SettingCoinEntity settingHoney) {
        this.settingHoney = settingHoney;
    }

    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }

    public void setUserTagIconUrl(String userTagIconUrl) {
        this.userTagIconUrl = userTagIconUrl;
    }
}
