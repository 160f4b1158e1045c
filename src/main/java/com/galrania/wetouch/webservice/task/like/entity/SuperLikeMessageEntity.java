/*
 * Reply naming which numbered super-like message was sent. Gson reads it from the "sendMsg" key as
 * an int, which stays 0 if the key is absent.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class SuperLikeMessageEntity extends ResponseEntity<Void> {

    @SerializedName("sendMsg")
    private int                     sendMessageType;    // 傳送第幾號訊息

    public int getSendMessageType() {
        return sendMessageType;
    }

    public void setSendMessageType(int sendMessageType) {
        this.sendMessageType = sendMessageType;
    }

}
