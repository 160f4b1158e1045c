/*
 * Gson-mapped paging cursor read from the JSON key lts. MyBoostDatingEntity and
 * PublicBoostDatingEntity expose it under their next key.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BoostDatingNextEntity implements Serializable {
    //最后查询分页时间戳
    @SerializedName("lts")
    private String lastTimeStamp;

    /**
     * The cursor is kept as a String, unlike the long ts fields elsewhere, so it needs parsing
     * before any numeric comparison.
     */
    public String getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(String lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
