/*
 * One link of a system message ("LinkData" list): the text in the message that becomes the link,
 * the target and its type. The keys are capitalized like the other keys of the extra_info object.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkDataEntity implements Serializable {

    @SerializedName("Link")
    private String link;
    @SerializedName("Title")
    private String title;
    @SerializedName("Type")
    private String type;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
