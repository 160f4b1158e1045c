/*
 * Gson-mapped result of checking whether a voice or video call can be placed. It holds the call
 * id, call type, coin cost, the user's coins and bonus, an Agora token, a timeout and the peer's
 * UserInfo. Gson fills each field from the JSON key in its annotation, or code sets it through the
 * plain setters. Nothing here validates or combines the values. The five-argument constructor lets
 * code build an instance locally; that instance has no token, coin balance or bonus.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 语音/视频可拨打的检测状态返回
 */

public class CallCheckEntity implements Serializable{


    @SerializedName("callId")
    private String callId;

    @SerializedName("callType")
    private int callType;

    @SerializedName("payCoins")
    private int payCoins;

    /**
     * The default of 60 stays only when the JSON omits "timeOutSec". Gson builds the object
     * through the no-arg constructor, which runs this initializer before the fields are set.
     */
    @SerializedName("timeOutSec")
    private int timeOutSec =60;

    @SerializedName("agoraToken")
    private String agoraToken;

    @SerializedName("myCoins")
    private int myCoins;

    @SerializedName("callBonus")
    private int callBonus;

    @SerializedName("userInfo")
    private UserInfo userInfo;

    public CallCheckEntity() {
    }

    /**
     * Replaces the timeOutSec default with the given value. agoraToken stays null, and myCoins and
     * callBonus stay 0.
     */
    public CallCheckEntity(int payCoins,String callId,int timeOutSec,int callType,UserInfo userInfo) {
        this.payCoins=payCoins;
        this.callId=callId;
        this.timeOutSec=timeOutSec;
        this.callType=callType;
        this.userInfo=userInfo;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public int getCallBonus() {
        return callBonus;
    }

    public String getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public int getMyCoins() {
        return myCoins;
    }

    public int getPayCoins() {
        return payCoins;
    }

    public int getTimeOutSec() {
        return timeOutSec;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setCallBonus(int callBonus) {
        this.callBonus = callBonus;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setMyCoins(int myCoins) {
        this.myCoins = myCoins;
    }

    public void setPayCoins(int payCoins) {
        this.payCoins = payCoins;
    }

    public void setTimeOutSec(int timeOutSec) {
        this.timeOutSec = timeOutSec;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
