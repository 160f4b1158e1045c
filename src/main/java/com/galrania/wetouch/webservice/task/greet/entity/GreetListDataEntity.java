/*
 * Data of the greet-list reply: the users already in a chat with the member whom a greeting can
 * be sent to, under the key hasChat.
 */
package com.galrania.wetouch.webservice.task.greet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class GreetListDataEntity implements Serializable {

    @SerializedName("hasChat")
    private List<GreetUserItemEntity> hasChatGreetUserItemEntity;

    public List<GreetUserItemEntity> getHasChatGreetUserItemEntity() {
        return hasChatGreetUserItemEntity;
    }
}
