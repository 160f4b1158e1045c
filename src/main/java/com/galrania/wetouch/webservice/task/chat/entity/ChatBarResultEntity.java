/*
 * Types a chat bar response: the type argument in the extends clause fixes the inherited payload
 * as a list of ChatBarItemEntity, and the "next" object carries the paging marker.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class ChatBarResultEntity extends ResponseEntity<List<ChatBarItemEntity>> {
    @SerializedName("next")
    private ChatBarNextEntity chatBarNextEntity;

    public ChatBarNextEntity getChatBarNextEntity() {
        return chatBarNextEntity;
    }

    public void setChatBarNextEntity(ChatBarNextEntity chatBarNextEntity) {
        this.chatBarNextEntity = chatBarNextEntity;
    }
}
