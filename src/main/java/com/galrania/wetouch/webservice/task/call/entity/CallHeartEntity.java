/*
 * Gson-mapped reply to a call heartbeat, giving the call's total seconds and the delay before the
 * next heartbeat. It has only getters, and nextHeartSec stays 3 when the key is missing.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  心跳返回
 */

public class CallHeartEntity implements Serializable {

    @SerializedName("callTotalSec")
    private int callTotalSec;

    @SerializedName("nextHeartSec")
    private int nextHeartSec = 3;//请在几秒后，再次进行心跳监测，单位：秒


    public int getCallTotalSec() {
        return callTotalSec;
    }

    public int getNextHeartSec() {
        return nextHeartSec;
    }
}
