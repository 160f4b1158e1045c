/*
 * Reply of the visitor list. The inherited data is a list of WhoLookAtMeEntity, and the "next"
 * cursor beside it is left out by the server on the last page.
 */
package com.galrania.wetouch.webservice.task.friend.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class WhoLookAtMeResponseEntity extends ResponseEntity<List<WhoLookAtMeEntity>> {

    @SerializedName("next")
    private NextEntity nextEntity;

    public NextEntity getNextEntity() {
        return nextEntity;
    }
}
