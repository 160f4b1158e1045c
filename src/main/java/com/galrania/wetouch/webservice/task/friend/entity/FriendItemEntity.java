/*
 * One row of the fan list as Gson fills it: the member id and nickname of the fan.
 */
package com.galrania.wetouch.webservice.task.friend.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendItemEntity implements Serializable {

    @SerializedName("memberId")
    private String memberId;
    @SerializedName("nickname")
    private String nickname;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }
}
