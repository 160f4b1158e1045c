/*
 * One profile picture: the id DeletePictureTask sends and the URL that is shown and sent back by
 * SortPictureTask.
 */
package com.galrania.wetouch.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PictureEntity implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
