/*
 * A Facebook friend or liked page of a profile: its Facebook id and name. The profile screens copy
 * the entries and put a Graph API picture URL in place of the id before showing them.
 */
package com.galrania.wetouch.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FbEntity implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
