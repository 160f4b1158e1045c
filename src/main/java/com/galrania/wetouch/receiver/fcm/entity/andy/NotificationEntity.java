/*
 * Gson-mapped container for a chat notification payload. It holds a message, a badge count, an
 * HBChatEventEntity and a map from string keys to PPL entries. Only the event and the map have
 * getters.
 */
package com.galrania.wetouch.receiver.fcm.entity.andy;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <p>
 * This class hold the notification data from firebase.
 * </p>
 */
public class NotificationEntity implements Serializable {

    private static final long serialVersionUID = -5715454808058497717L;

    @SerializedName("message") private String message;
    @SerializedName("badge")   private int badge;
    @SerializedName("data")    private HBChatEventEntity data;
    @SerializedName("ppl")
    private HashMap<String, PPL> ppl;

    public HBChatEventEntity getData() {
        return data;
    }

    /**
     * Returns the raw HashMap type, so callers must cast each value to PPL themselves.
     */
    public HashMap getPpl() {
        return ppl;
    }
}
