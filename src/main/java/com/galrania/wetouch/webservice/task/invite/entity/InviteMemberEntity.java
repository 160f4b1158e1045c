/*
 * Describes one invited member in InviteEntity's inviteMember list: an id, a nickname and a
 * picture value read from the member_id, nickname and pic_c keys. All three are kept as Strings
 * and are null when their key is absent.
 */
package com.galrania.wetouch.webservice.task.invite.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 徵求成員的Entity
 */
public class InviteMemberEntity implements Serializable
{

    /**
     * 成員id
     */
    @SerializedName("member_id")
    private String memberId;

    /**
     * 成員暱稱
     */
    @SerializedName("nickname")
    private String nickname;

    /**
     * 成員的圖片
     */
    @SerializedName("pic_c")
    private String picturePath;

    /**
     * @return the memberId
     */
    public String getMemberId()
    {
        // The id is kept as a String, so an id sent as a JSON number is kept as text.
        return memberId;
    }

    /**
     * @return the nickname
     */
    public String getNickname()
    {
        return nickname;
    }

    /**
     * @return the picturePath
     */
    public String getPicturePath()
    {
        // Read from the pic_c key and returned exactly as sent. This class does not resolve it
        // against any host.
        return picturePath;
    }

    /**
     * @param memberId the memberId to set
     */
    public void setMemberId(final String memberId)
    {
        this.memberId = memberId;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(final String nickname)
    {
        this.nickname = nickname;
    }

    /**
     * @param picturePath the picturePath to set
     */
    public void setPicturePath(final String picturePath)
    {
        this.picturePath = picturePath;
    }

}
