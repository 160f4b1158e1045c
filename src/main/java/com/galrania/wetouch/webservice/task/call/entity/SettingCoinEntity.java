/*
 * Gson-mapped bundle of coin settings. It holds one SettingEntity each for voice calls, video
 * calls and chat, plus the user's coin balance and call bonus. Each of the three nested objects is
 * parsed from a JSON object under its key and is null when that key is missing. Callers must check
 * for null before reading a coin amount or word.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingCoinEntity implements Serializable {
    @SerializedName("voiceCall")
    private SettingEntity voiceCall;

    @SerializedName("videoCall")
    private SettingEntity videoCall;

    @SerializedName("chat")
    private SettingEntity chat;

    /**
     * Uses the same "callBonus" and "myCoins" keys as CallCheckEntity, so both responses carry the
     * balance in the same form. Each defaults to 0 when absent.
     */
    @SerializedName("callBonus")
    private int  callBonus;

    @SerializedName("myCoins")
    private int  myCoins;

    public int getCallBonus() {
        return callBonus;
    }

    public SettingEntity getChat() {
        return chat;
    }

    public int getMyCoins() {
        return myCoins;
    }

    public SettingEntity getVideoCall() {
        return videoCall;
    }

    public SettingEntity getVoiceCall() {
        return voiceCall;
    }

    public void setCallBonus(int callBonus) {
        this.callBonus = callBonus;
    }

    public void setChat(SettingEntity chat) {
        this.chat = chat;
    }

    public void setMyCoins(int myCoins) {
        this.myCoins = myCoins;
    }

    public void setVideoCall(SettingEntity videoCall) {
        this.videoCall = videoCall;
    }

    public void setVoiceCall(SettingEntity voiceCall) {
        this.voiceCall = voiceCall;
    }

}
