/*
 * Gson-mapped record for one block-list entry, with a string user id pair and a long ts field.
 */
package com.galrania.wetouch.webservice.task.block.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so entries can be passed through Java serialization as they are.
 */
public class BlockItemEntity implements Serializable
{
    @SerializedName("otherUId")
    private String otherUId;

    @SerializedName("ts")
    private long ts;

    @SerializedName("uId")
    private String uId;

    public String getOtherUId()
    {
        return otherUId;
    }

    public long getTs()
    {
        return ts;
    }

    public String getuId()
    {
        return uId;
    }

    public void setOtherUId(String otherUId)
    {
        this.otherUId = otherUId;
    }

    public void setTs(long ts)
    {
        this.ts = ts;
    }

    public void setuId(String uId)
    {
        this.uId = uId;
    }
}
