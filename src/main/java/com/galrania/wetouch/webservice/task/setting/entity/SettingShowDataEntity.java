/*
 * Carries the user's account, call, notification and privacy settings as Gson reads them from a
 * response. Each JSON key is mapped by @SerializedName onto a field whose Java name often differs
 * from the key: hiding becomes hidden, setCall becomes showCallSettingType, and
 * notification_feedPost becomes notificationDynamic. Almost every value is an int, but the
 * quiet-period hours and minutes are strings. deleteIndex and feedbackString carry no annotation,
 * so Gson would look for keys with exactly those names. The class does no validation, so every
 * value is stored exactly as received or set.
 */
package com.galrania.wetouch.webservice.task.setting.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingShowDataEntity implements Serializable {

    /**
     * Gson leaves this int at 0 when the key is missing, as it does for every primitive field
     * here, so a caller cannot tell an absent key from a sent 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("hiding")
    private int hidden;

    /**
     * This is read from the key setCall. Because it is stored under a different name, searching
     * for the JSON key will not lead to getShowCallSettingType.
     */
    @SerializedName("setCall")
    private int showCallSettingType;

    /**
     * videoCall and voiceCall share their JSON keys with the same-named fields of
     * CoinsSettingShowDataEntity, but each class parses its own copy.
     */
    @SerializedName("videoCall")
    private int videoCall;

    @SerializedName("voiceCall")
    private int voiceCall;

    /**
     * The keys notification_match, notification_superLike, notification_shake and
     * notification_chat map one-to-one onto fields with the notification prefix in camel case.
     */
    @SerializedName("notification_match")
    private int notificationMatch;

    @SerializedName("notification_superLike")
    private int notificationSuperLike;

    @SerializedName("notification_shake")
    private int notificationShake;

    @SerializedName("notification_chat")
    private int notificationChat;

    /**
     * This is read from the key noNotificationSet. The four string fields that follow hold the
     * start and end hour and minute of the quiet period, kept as strings exactly as sent, so a
     * caller has to parse them before comparing times.
     */
    @SerializedName("noNotificationSet")
    private int noNotificationSetting;

    @SerializedName("noNotificationStartTimeHour")
    private String noNotificationStartTimeHour;

    @SerializedName("noNotificationStartTimeMinute")
    private String noNotificationStartTimeMinute;

    @SerializedName("noNotificationEndTimeHour")
    private String noNotificationEndTimeHour;

    @SerializedName("noNotificationEndTimeMinute")
    private String noNotificationEndTimeMinute;

    /**
     * notification_superLike_hour pairs with notificationSuperLike above, and
     * notification_feedPost_hour pairs the same way with notificationDynamic below.
     */
    @SerializedName("notification_superLike_hour")
    private int notificationSuperLikeTime;

    @SerializedName("notification_contents")
    private int notificationContent;

    /**
     * The feed keys map to fields named Dynamic: feedPost goes to notificationDynamic and
     * feedReply goes to notificationDynamicChat.
     */
    @SerializedName("notification_feedPost")
    private int notificationDynamic;

    @SerializedName("notification_feedPost_hour")
    private int notificationDynamicTime;

    @SerializedName("notification_feedReply")
    private int notificationDynamicChat;

    /**
     * The privacy keys map as follows: topPicks goes to qualityUser, ranking and share keep their
     * names, and feedOpenReply goes to dynamicChatSetting.
     */
    @SerializedName("privacy_topPicks")
    private int qualityUser;

    @SerializedName("privacy_ranking")
    private int ranking;

    @SerializedName("privacy_share")
    private int share;

    @SerializedName("privacy_feedOpenReply")
    private int dynamicChatSetting;

    /**
     * Without an annotation, this is read only from a key spelled deleteIndex if the response has
     * one; otherwise it stays 0 until setDeleteIndex is called.
     */
    private int deleteIndex;

    /**
     * This field is also unannotated, so it stays null until it is set through setFeedbackString
     * or matched by the key feedbackString.
     */
    private String feedbackString;


    /**
     * The getters below are plain field reads with no checks, listed alphabetically rather than in
     * field order.
     */
    public int getDeleteIndex() {
        return deleteIndex;
    }

    public int getDynamicChatSetting() {
        return dynamicChatSetting;
    }

    public String getFeedbackString() {
        return feedbackString;
    }

    public int getHidden() {
        return hidden;
    }

    public String getNoNotificationEndTimeHour() {
        return noNotificationEndTimeHour;
    }

    public String getNoNotificationEndTimeMinute() {
        return noNotificationEndTimeMinute;
    }

    public int getNoNotificationSetting() {
        return noNotificationSetting;
    }

    public String getNoNotificationStartTimeHour() {
        return noNotificationStartTimeHour;
    }

    public String getNoNotificationStartTimeMinute() {
        return noNotificationStartTimeMinute;
    }

    public int getNotificationChat() {
        return notificationChat;
    }

    public int getNotificationContent() {
        return notificationContent;
    }

    public int getNotificationDynamic() {
        return notificationDynamic;
    }

    public int getNotificationDynamicChat() {
        return notificationDynamicChat;
    }

    public int getNotificationDynamicTime() {
        return notificationDynamicTime;
    }

    public int getNotificationMatch() {
        return notificationMatch;
    }

    public int getNotificationShake() {
        return notificationShake;
    }

    public int getNotificationSuperLike() {
        return notificationSuperLike;
    }

    public int getNotificationSuperLikeTime() {
        return notificationSuperLikeTime;
    }

    public int getQualityUser() {
        return qualityUser;
    }

    public int getRanking() {
        return ranking;
    }

    public int getShare() {
        return share;
    }

    public int getShowCallSettingType() {
        return showCallSettingType;
    }

    public int getStatus() {
        return status;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    /**
     * The setters likewise store any value, including negative numbers or null strings, without
     * range checks.
     */
    public void setDeleteIndex(int deleteIndex) {
        this.deleteIndex = deleteIndex;
    }

    public void setDynamicChatSetting(int dynamicChatSetting) {
        this.dynamicChatSetting = dynamicChatSetting;
    }

    public void setFeedbackString(String feedbackString) {
        this.feedbackString = feedbackString;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setNoNotificationEndTimeHour(String noNotificationEndTimeHour) {
        this.noNotificationEndTimeHour = noNotificationEndTimeHour;
    }

    public void setNoNotificationEndTimeMinute(String noNotificationEndTimeMinute) {
        this.noNotificationEndTimeMinute = noNotificationEndTimeMinute;
    }

    public void setNoNotificationSetting(int noNotificationSetting) {
        this.noNotificationSetting = noNotificationSetting;
    }

    public void setNoNotificationStartTimeHour(String noNotificationStartTimeHour) {
        this.noNotificationStartTimeHour = noNotificationStartTimeHour;
    }

    public void setNoNotificationStartTimeMinute(String noNotificationStartTimeMinute) {
        this.noNotificationStartTimeMinute = noNotificationStartTimeMinute;
    }

    public void setNotificationChat(int notificationChat) {
        this.notificationChat = notificationChat;
    }

    public void setNotificationContent(int notificationContent) {
        this.notificationContent = notificationContent;
    }

    public void setNotificationDynamic(int notificationDynamic) {
        this.notificationDynamic = notificationDynamic;
    }

    public void setNotificationDynamicChat(int notificationDynamicChat) {
        this.notificationDynamicChat = notificationDynamicChat;
    }

    public void setNotificationDynamicTime(int notificationDynamicTime) {
        this.notificationDynamicTime = notificationDynamicTime;
    }

    public void setNotificationMatch(int notificationMatch) {
        this.notificationMatch = notificationMatch;
    }

    public void setNotificationShake(int notificationShake) {
        this.notificationShake = notificationShake;
    }

    public void setNotificationSuperLike(int notificationSuperLike) {
        this.notificationSuperLike = notificationSuperLike;
    }

    public void setNotificationSuperLikeTime(int notificationSuperLikeTime) {
        this.notificationSuperLikeTime = notificationSuperLikeTime;
    }

    public void setQualityUser(int qualityUser) {
        this.qualityUser = qualityUser;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setShowCallSettingType(int showCallSettingType) {
        this.showCallSettingType = showCallSettingType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public void setVoiceCall(int voiceCall) {
        this.voiceCall = voiceCall;
    }
}
