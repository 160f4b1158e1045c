/*
 * Reply of the fan list. The inherited data is a list of FriendItemEntity; beside it sit the total
 * under "fans" and the "next" cursor, which the server leaves out on the last page.
 */
package com.galrania.wetouch.webservice.task.friend.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class FriendResponseEntity extends ResponseEntity<List<FriendItemEntity>> {

    @SerializedName("fans")
    private int fans;
    @SerializedName("next")
    private NextEntity nextEntity;

    public int getFans() {
        return fans;
    }

    public NextEntity getNextEntity() {
        return nextEntity;
    }
}
