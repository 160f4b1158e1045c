/*
 * Response shape for a list of replies. The inherited data is a list of ReplyItemEntity, and a
 * "reply_next" object is kept beside it, as in DynamicItemEntity.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class DynamicMessageListEntity extends ResponseEntity<List<ReplyItemEntity>> implements Serializable {

    @SerializedName("reply_next")
    private ReplyNextEntity replyNextEntity;

    public ReplyNextEntity getReplyNextEntity() {
        return replyNextEntity;
    }

    public void setReplyNextEntity(ReplyNextEntity replyNextEntity) {
        this.replyNextEntity = replyNextEntity;
    }

}
