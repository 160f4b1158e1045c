/*
 * The reward for answering a questionnaire ("reward" object): its kind, such as "sticker" or
 * "superlike", and what is received, a sticker id or a count kept as text.
 */
package com.galrania.wetouch.webservice.task.question.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardEntity implements Serializable {

    @SerializedName("receive")
    private String receive;
    @SerializedName("type")
    private String type;

    public String getReceive() {
        return receive;
    }

    public String getType() {
        return type;
    }

    /** The text the questionnaire's screen shows: the kind and what is received, e.g. "superlike 3". */
    @Override
    public String toString() {
        return type == null ? "" : type + " " + receive;
    }
}
