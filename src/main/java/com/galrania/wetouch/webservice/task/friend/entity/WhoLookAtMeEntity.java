/*
 * One visitor of the "who looked at me" list as Gson fills it: who the visitor is, whether the
 * visitor is online and whether voice and video calls to the visitor are offered (1 = yes).
 */
package com.galrania.wetouch.webservice.task.friend.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WhoLookAtMeEntity implements Serializable {

    @SerializedName("memberId")
    private String memberId;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("online")
    private int online;
    @SerializedName("showVideoCall")
    private int showVideoCall;
    @SerializedName("showVoiceCall")
    private int showVoiceCall;

    public String getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnline() {
        return online;
    }

    public int getShowVideoCall() {
        return showVideoCall;
    }

    public int getShowVoiceCall() {
        return showVoiceCall;
    }
}
