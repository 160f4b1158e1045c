/*
 * Gson-mapped reply to starting a boost. It extends ResponseEntity with Void data and carries its
 * own fields: the new boost id, a rate string and the latest timestamp.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class    StartBoostResponseEntity extends ResponseEntity<Void> {
    //本期刺激约会记录编号
    @SerializedName("boostId")
    private String boostId;
    //算法系数值：例如73%，86%
    @SerializedName("startRate")
    private String startRate;
    //最新刺激时间戳
    @SerializedName("ts")
    private long timeStamp;

    public String getBoostId() {
        return boostId;
    }

    /**
     * startRate stays a String and may include a percent sign, so strip the sign before parsing it
     * for arithmetic.
     */
    public String getStartRate() {
        return startRate;
    }

    /**
     * The JSON key ts maps to timeStamp here, and it reads 0 when the key is absent.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setBoostId(String boostId) {
        this.boostId = boostId;
    }

    public void setStartRate(String startRate) {
        this.startRate = startRate;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
