/*
 * Wraps an image upload reply: a status string together with the nested UploadImageDataEntity,
 * both filled by Gson from the status and data keys. The status is kept as raw text, and a missing
 * key leaves its field null.
 */
package com.galrania.wetouch.webservice.task.image.upload.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadImageResponseEntity implements Serializable
{

    /**
     * When the reply has no data object, this field stays null, so callers should check getData()
     * before reading it.
     */
    @SerializedName("data")
    private UploadImageDataEntity data;

    /**
     * The status is compared nowhere in this class. Whoever reads it must interpret the raw
     * string.
     */
    @SerializedName("status")
    private String status;

    /**
     * @return the data
     */
    public UploadImageDataEntity getData()
    {
        return data;
    }

    /**
     * @return the status
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * @param data the data to set
     */
    public void setData(final UploadImageDataEntity data)
    {
        this.data = data;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(final String status)
    {
        this.status = status;
    }

}
