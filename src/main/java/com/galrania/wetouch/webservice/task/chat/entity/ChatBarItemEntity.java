/*
 * Holds one entry of a chat bar list as Gson fills it from JSON: each field is bound to the key in
 * its annotation, and the plain getters and setters read and replace those values with no checks.
 * The class is Serializable, so the whole entry can be passed by Java serialization.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.other.entity.TagEntity;

import java.io.Serializable;

public class ChatBarItemEntity implements Serializable {
    @SerializedName("memberId")
    private String memberId;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("age")
    private int age;

    @SerializedName("pic")
    private String pic;

    @SerializedName("iconType")
    private int iconType;

    /**
     * Bound to the JSON key "tag" and null when that key is absent; Java serialization of this
     * entry also needs TagEntity to be serializable.
     */
    @SerializedName("tag")
    private TagEntity tagEntity;

    public int getAge() {
        return age;
    }

    public int getIconType() {
        return iconType;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public TagEntity getTagEntity() {
        return tagEntity;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTagEntity(TagEntity tagEntity) {
        this.tagEntity = tagEntity;
    }
}
