/*
 * Gson-mapped wrapper around a single Agora token string read from "agoraToken". The token is null
 * until the object is deserialized or setAgoraToken is called.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatchEntity implements Serializable {
    @SerializedName("agoraToken")
    private String agoraToken;

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public CatchEntity() {
    }
}
