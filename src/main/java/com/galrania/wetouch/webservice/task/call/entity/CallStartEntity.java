/*
 * Gson-mapped, read-only reply to starting a call, giving a type and the first heartbeat and
 * charge intervals. When those keys are missing, nextHeartSec falls back to 3 seconds and
 * nextPaySec to 60 seconds.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallStartEntity implements Serializable {
    @SerializedName("type")
    private int type;

    @SerializedName("nextHeartSec")
    private int nextHeartSec =3 ;

    @SerializedName("nextPaySec")
    private int nextPaySec = 60;

    public int getNextHeartSec() {
        return nextHeartSec;
    }

    public int getNextPaySec() {
        return nextPaySec;
    }

    public int getType() {
        return type;
    }
}
