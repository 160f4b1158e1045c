/*
 * Bundles the ad settings for several screens, each parsed by Gson from its own nested JSON
 * object. Two keys share PoolAdEntity and two share ChatListAdEntity, so editing either class
 * changes how both of its keys are parsed.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InitAdEntity implements Serializable {
    /**
     * Any nested object absent from the response stays null, so callers chaining getters, for
     * example getChatListAdEntity().getUrl(), must test each level first.
     */
    @SerializedName("feed")
    private PoolAdEntity dynamicPoolAdEntity;
    @SerializedName("pool")
    private PoolAdEntity likePoolAdEntity;
    @SerializedName("chatList")
    private ChatListAdEntity chatListAdEntity;
    @SerializedName("poolAdmob")
    private PoolLuckyDrawAdEntity poolLuckyDrawAdEntity;
    @SerializedName("fileShow")
    private ProfileAdEntity profileAdEntity;
    /**
     * feedBanner has the same image list, url, type, count and sIndex fields as the chat-list
     * slot, since both use ChatListAdEntity.
     */
    @SerializedName("feedBanner")
    private ChatListAdEntity feedBanner;

    public void setDynamicPoolAdEntity(PoolAdEntity dynamicPoolAdEntity) {
        this.dynamicPoolAdEntity = dynamicPoolAdEntity;
    }

    public void setLikePoolAdEntity(PoolAdEntity likePoolAdEntity) {
        this.likePoolAdEntity = likePoolAdEntity;
    }

    public void setChatListAdEntity(ChatListAdEntity chatListAdEntity) {
        this.chatListAdEntity = chatListAdEntity;
    }

    public void setPoolLuckyDrawAdEntity(PoolLuckyDrawAdEntity poolLuckyDrawAdEntity) {
        this.poolLuckyDrawAdEntity = poolLuckyDrawAdEntity;
    }

    public void setProfileAdEntity(ProfileAdEntity profileAdEntity) {
        this.profileAdEntity = profileAdEntity;
    }

    public PoolAdEntity getDynamicPoolAdEntity() {
        return dynamicPoolAdEntity;
    }

    public PoolAdEntity getLikePoolAdEntity() {
        return likePoolAdEntity;
    }

    public ChatListAdEntity getChatListAdEntity() {
        return chatListAdEntity;
    }

    public PoolLuckyDrawAdEntity getPoolLuckyDrawAdEntity() {
        return poolLuckyDrawAdEntity;
    }

    public ProfileAdEntity getProfileAdEntity() {
        return profileAdEntity;
    }

    /**
     * Setters store the passed reference as is, with no copy and no null check.
     */
    public void setFeedBanner(ChatListAdEntity feedBanner) {
        this.feedBanner = feedBanner;
    }

    public ChatListAdEntity getFeedBanner() {
        return feedBanner;
    }
}
