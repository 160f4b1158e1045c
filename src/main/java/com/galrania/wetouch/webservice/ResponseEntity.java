/*
 * Holds the envelope of a service reply that Gson fills: the payload of type R, a numeric return
 * code and a description string.
 */
package com.galrania.wetouch.webservice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseEntity<R> implements Serializable
{
    @SerializedName("data")
    private R data;

    /**
     * Gson reads this from the key returncode, or from s when that key is used instead. If neither
     * key is present, the field keeps its default of 0.
     */
    @SerializedName(value = "returncode", alternate = {"s"})
    private int returnCode;

    @SerializedName("sysDesc")
    private String sysDesc;

    public R getData()
    {
        return data;
    }

    /** 對應API Document的returncode。*/
    public int getReturnCode()
    {
        return returnCode;
    }

    public String getSysDesc()
    {
        return sysDesc;
    }

    /** 對應API Document的data。*/
    public void setData(R data)
    {
        this.data = data;
    }

    /** 相當於API Document的returncode。*/
    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public void setSysDesc(String sysDesc)
    {
        this.sysDesc = sysDesc;
    }
}
