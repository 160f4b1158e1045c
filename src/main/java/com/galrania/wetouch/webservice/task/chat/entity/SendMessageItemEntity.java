/*
 * Holds a short member profile that Gson reads from JSON: nickname, the "pic" key as photoUrl, age
 * and member id, each replaceable through its setter.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendMessageItemEntity implements Serializable {
    @SerializedName("nickname")
    private String nickname;

    @SerializedName("pic")
    private String photoUrl;

    /**
     * Age is a String here, as in PPL, while ChatBarItemEntity reads an int from the same key
     * name.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("memberId")
    private String memberId;

    public String getAge() {
        return age;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
