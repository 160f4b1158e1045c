/*
 * Request body for an audio upload. UploadAudioTask fills it with Base64 text, a name and a source
 * tag, and Gson serializes it to JSON using the keys audioData, audioName and audioType set by the
 * SerializedName values.
 */
package com.galrania.wetouch.webservice.task.media.audio.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadAudioRequestEntity implements Serializable {

    @SerializedName("audioData")
    private String audioData;

    @SerializedName("audioName")
    private String audioName;

    @SerializedName("audioType")
    private String audioType;

    /**
     * Leaves all three fields null. Gson omits null fields by default, so such an instance
     * serializes to {}.
     */
    public UploadAudioRequestEntity() {

    }

    public UploadAudioRequestEntity(String audioData, String audioName, String audioType) {
        this.audioData = audioData;
        this.audioName = audioName;
        this.audioType = audioType;
    }

    public String getAudioData() {
        return audioData;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioData(String audioData) {
        this.audioData = audioData;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }
}
