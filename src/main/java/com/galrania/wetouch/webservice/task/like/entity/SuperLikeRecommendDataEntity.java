/*
 * Short profile of a person recommended for a super like: photo, age, nickname and member id, all
 * strings read by Gson.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuperLikeRecommendDataEntity implements Serializable {
    /**
     * The photo comes from the key "pic_c", not "pic" as in PoolItemEntity, and age is a string
     * here as well.
     */
    @SerializedName("pic_c")
    private String              photoUrl;
    @SerializedName("age")
    private String              age;
    /**
     * The key is "nickName" with a capital N while the field is nickname, and Gson matches keys
     * case-sensitively.
     */
    @SerializedName("nickName")
    private String              nickname;

    @SerializedName("memberId")
    private String              memberId;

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
