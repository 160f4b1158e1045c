/*
 * Groups the coin price settings for chat, video and voice as Gson parses them: three lists of
 * CoinsLevelEntity under the keys chatLevel, videoLevel and voiceLevel, plus int values under
 * videoCall and voiceCall. The Java field names differ from the JSON keys, so renaming a field is
 * harmless, but changing an annotation changes which key is read.
 */
package com.galrania.wetouch.webservice.task.setting.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CoinsSettingShowDataEntity implements Serializable {

    /**
     * This list stays null, not empty, when the response has no chatLevel key. The getters return
     * this same list object, so edits made through them change this entity.
     */
    @SerializedName("chatLevel")
    private List<CoinsLevelEntity> chatCoinsLevelEntityList;

    @SerializedName("videoCall")
    private int videoCall;

    @SerializedName("videoLevel")
    private List<CoinsLevelEntity> videoCoinsLevelEntityList;

    @SerializedName("voiceCall")
    private int voiceCall;

    @SerializedName("voiceLevel")
    private List<CoinsLevelEntity> voiceCoinsLevelEntityList;

    public List<CoinsLevelEntity> getChatCoinsLevelEntityList() {
        return chatCoinsLevelEntityList;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public List<CoinsLevelEntity> getVideoCoinsLevelEntityList() {
        return videoCoinsLevelEntityList;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public List<CoinsLevelEntity> getVoiceCoinsLevelEntityList() {
        return voiceCoinsLevelEntityList;
    }

    public void setChatCoinsLevelEntityList(List<CoinsLevelEntity> chatCoinsLevelEntityList) {
        this.chatCoinsLevelEntityList = chatCoinsLevelEntityList;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public void setVideoCoinsLevelEntityList(List<CoinsLevelEntity> videoCoinsLevelEntityList) {
        this.videoCoinsLevelEntityList = videoCoinsLevelEntityList;
    }

    public void setVoiceCall(int voiceCall) {
        this.voiceCall = voiceCall;
    }

    public void setVoiceCoinsLevelEntityList(List<CoinsLevelEntity> voiceCoinsLevelEntityList) {
        this.voiceCoinsLevelEntityList = voiceCoinsLevelEntityList;
    }
}
