/*
 * Paging cursor of a post's replies, read from the "lts" key of a "reply_next" object. Unlike
 * DynamicNextEntity it is parsed as a long, so a missing key reads as 0 and means no further page.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyNextEntity implements Serializable {

    @SerializedName("lts")
    private long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }
}
