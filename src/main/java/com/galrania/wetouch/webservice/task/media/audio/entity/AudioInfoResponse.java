/*
 * Holds the data part of an audio upload reply. Gson fills it from snake_case JSON keys through
 * the SerializedName annotations. PutAudioTask reads only the desktop URL and the duration from
 * it; the remaining fields reach callers through plain getters and setters.
 */
package com.galrania.wetouch.webservice.task.media.audio.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson sets the fields by reflection, so the setters are not used for parsing. A key missing from
 * the reply leaves a string field null and a numeric field 0.
 */
public class AudioInfoResponse implements Serializable {

    @SerializedName("audio_desktop_url")
    private String audioDesktopUrl;
    @SerializedName("audio_host")
    private String audioHost;
    @SerializedName("audio_id")
    private String audioId;
    @SerializedName("audio_mobile_url")
    private String audioMobileUrl;
    @SerializedName("audio_original_md5")
    private String audioOriginalMd5;

    @SerializedName("audio_original_url")
    private String audioOriginalUrl;

    @SerializedName("audio_path")
    private String audioPath;

   /**
    * The Java name differs from the JSON key: audio_duration is read into audioSec, which
    * PutAudioTask passes on as the audioSec argument of onPutAudioTaskSuccess. Changing the key
    * here changes what that listener receives.
    */
   @SerializedName("audio_duration")
    private int audioSec;

    @SerializedName("audio_suffix")
    private String audioSuffix;

    @SerializedName("audio_upload_datetime")
    private String audioUploadDatetime;

    /**
     * Parsed as a double, so a value with a fractional part, such as 12.5, keeps its fraction. An
     * int field would make Gson reject such a value.
     */
    @SerializedName("audio_upload_ts")
    private double audioUploadTs;

    @SerializedName("audio_upload_uno")
    private String audioUploadUno;

    public String getAudioDesktopUrl() {
        return audioDesktopUrl;
    }

    public String getAudioHost() {
        return audioHost;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getAudioMobileUrl() {
        return audioMobileUrl;
    }

    public String getAudioOriginalMd5() {
        return audioOriginalMd5;
    }

    public String getAudioOriginalUrl() {
        return audioOriginalUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Returns 0 when the reply has no audio_duration key.
     */
    public int getAudioSec() {
        return audioSec;
    }

    public String getAudioSuffix() {
        return audioSuffix;
    }

    public String getAudioUploadDatetime() {
        return audioUploadDatetime;
    }

    public double getAudioUploadTs() {
        return audioUploadTs;
    }

    public String getAudioUploadUno() {
        return audioUploadUno;
    }

    public void setAudioDesktopUrl(String audioDesktopUrl) {
        this.audioDesktopUrl = audioDesktopUrl;
    }

    public void setAudioHost(String audioHost) {
        this.audioHost = audioHost;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAudioMobileUrl(String audioMobileUrl) {
        this.audioMobileUrl = audioMobileUrl;
    }

    public void setAudioOriginalMd5(String audioOriginalMd5) {
        this.audioOriginalMd5 = audioOriginalMd5;
    }

    public void setAudioOriginalUrl(String audioOriginalUrl) {
        this.audioOriginalUrl = audioOriginalUrl;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setAudioSec(int audioSec) {
        this.audioSec = audioSec;
    }

    public void setAudioSuffix(String audioSuffix) {
        this.audioSuffix = audioSuffix;
    }

    public void setAudioUploadDatetime(String audioUploadDatetime) {
        this.audioUploadDatetime = audioUploadDatetime;
    }

    public void setAudioUploadTs(double audioUploadTs) {
        this.audioUploadTs = audioUploadTs;
    }

    public void setAudioUploadUno(String audioUploadUno) {
        this.audioUploadUno = audioUploadUno;
    }
}
