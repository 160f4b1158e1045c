/*
 * One member who liked a feed post, filled by Gson from the same short keys that the other feed
 * entities use ("memberId", "nickName", "pic_c"), plus the RelationEntity between the viewer and
 * that member.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicLikeItemEntity implements Serializable {

    @SerializedName("memberId")
    private String memberId;
    @SerializedName("nickName")
    private String nickname;
    @SerializedName("pic_c")
    private String profileImage; // 大頭照
    @SerializedName("relation")
    private RelationEntity relation;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public RelationEntity getRelation() {
        return relation;
    }
}
