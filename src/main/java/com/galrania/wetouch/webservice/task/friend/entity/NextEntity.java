/*
 * Gson-mapped paging cursor read from the JSON key lts of a "next" object. The fan list, the
 * visitor list and the wallet lists send it back as lts to ask for the following page.
 */
package com.galrania.wetouch.webservice.task.friend.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NextEntity implements Serializable {

    @SerializedName("lts")
    private String timeStamp;

    public String getTimeStamp() {
        return timeStamp;
    }
}
