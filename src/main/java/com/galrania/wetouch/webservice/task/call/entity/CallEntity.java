/*
 * Gson-mapped description of a call: its id, call type, timeout, coin cost and the text lines
 * under the "description" key. The cost is held as a String here, while CallCheckEntity holds it
 * as an int, so callers must convert it before doing arithmetic.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CallEntity implements Serializable {

    @SerializedName("callId")
    private String callId;

    @SerializedName("callType")
    private int callType;

    @SerializedName("payCoins")
    private String payCoins;

    @SerializedName("timeOutSec")
    private int timeOutSec;

    /**
     * The Java name differs from the JSON key. Gson matches fields by the annotation, so this
     * field can be renamed freely. It is null when the key is absent.
     */
    @SerializedName("description")
    private List<String> descriptionList;

    public CallEntity(){}

    public String getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public List<String> getDescriptionList() {
        return descriptionList;
    }

    public String getPayCoins() {
        return payCoins;
    }

    public int getTimeOutSec() {
        return timeOutSec;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setDescriptionList(List<String> descriptionList) {
        this.descriptionList = descriptionList;
    }

    public void setPayCoins(String payCoins) {
        this.payCoins = payCoins;
    }

    public void setTimeOutSec(int timeOutSec) {
        this.timeOutSec = timeOutSec;
    }
}
