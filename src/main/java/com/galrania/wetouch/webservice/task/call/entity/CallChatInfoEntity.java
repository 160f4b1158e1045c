/*
 * Gson-mapped holder for the integer switches read from the "showVoiceCall" and "showVideoCall"
 * keys of a server response. It only stores and returns them, so what their values mean is decided
 * by the code that reads them.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallChatInfoEntity implements Serializable{
    @SerializedName("showVoiceCall")
    private int  showVoiceCall;
    @SerializedName("showVideoCall")
    private int  showVideoCall;

    /**
     * Gson calls this no-arg constructor when it creates the object before filling the fields.
     */
    public CallChatInfoEntity() {
    }

    public int getShowVideoCall() {
        return showVideoCall;
    }

    public int getShowVoiceCall() {
        return showVoiceCall;
    }

    public void setShowVideoCall(int showVideoCall) {
        this.showVideoCall = showVideoCall;
    }

    public void setShowVoiceCall(int showVoiceCall) {
        this.showVoiceCall = showVoiceCall;
    }
}
