/*
 * The data of a successful post: the id the server gave the new feed post.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostDynamicEntity implements Serializable {

    @SerializedName("feedId")
    private String feedId;

    public String getFeedId() {
        return feedId;
    }
}
