/*
 * Gson-mapped profile of the other party, read from "userNO", "nickname" and "pic";
 * CallCheckEntity embeds it under "userInfo". Every field is a String that stays null when its key
 * is missing.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * The field keeps the JSON key's capitalisation, so its accessors are getUserNO and setUserNO.
     */
    @SerializedName("userNO")
    private String userNO;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("pic")
    private String pic;

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getUserNO() {
        return userNO;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUserNO(String userNO) {
        this.userNO = userNO;
    }
}
