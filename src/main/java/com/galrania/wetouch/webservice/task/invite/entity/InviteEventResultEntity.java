/*
 * Holds the data part of an invite event reply: the superLike_event flag as an int and the type as
 * raw text, both filled by Gson. InviteEventTask treats the event as successful only when this
 * flag equals 1.
 */
package com.galrania.wetouch.webservice.task.invite.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 任務事件結果的data
 */
public class InviteEventResultEntity implements Serializable
{

    /**
     * superLike event
     */
    @SerializedName("superLike_event")
    private int superLikeEvent;

    /**
     * 任務事件類型
     */
    @SerializedName("type")
    private String type;

    /**
     * @return the superLikeEvent
     */
    public int getSuperLikeEvent()
    {
        // It is 0 when the key is missing, so a reply without superLike_event is reported as an
        // error by InviteEventTask.
        return superLikeEvent;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        // Returns the server's type text. InviteEventTask reports its own EventType instead, so
        // this value is never compared there.
        return type;
    }

    /**
     * @param superLikeEvent the superLikeEvent to set
     */
    public void setSuperLikeEvent(final int superLikeEvent)
    {
        this.superLikeEvent = superLikeEvent;
    }

    /**
     * @param type the type to set
     */
    public void setType(final String type)
    {
        this.type = type;
    }

}
