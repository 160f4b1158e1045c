/*
 * Reply to adding a reply to a feed post. It extends ResponseEntity with Void data, so the return
 * code and description sit at the top level beside the id of the new reply.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class AddDynamicMessageResponseEntity extends ResponseEntity<Void> {

    @SerializedName("replyId")
    private String replyId;

    public String getReplyId() {
        return replyId;
    }
}
