/*
 * Holds the "extra_info" object of a chat event: a list of link entries from "LinkData" and the
 * raw "Orientation" string. Either is null when its key is missing; the getter hands out the list
 * Gson built.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExtraInfoEntity implements Serializable {
    @SerializedName("LinkData")
    private List<LinkDataEntity> linkDataEntityList;

    @SerializedName("Orientation")
    private String orientation;

    public List<LinkDataEntity> getLinkDataEntityList() {
        return linkDataEntityList;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setLinkDataEntityList(List<LinkDataEntity> linkDataEntityList) {
        this.linkDataEntityList = linkDataEntityList;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
