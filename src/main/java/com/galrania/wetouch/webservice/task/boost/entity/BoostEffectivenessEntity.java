/*
 * Gson-mapped response extending ResponseEntity with a Void data type. Its values sit in its own
 * fields: an int read from isReturn and a String read from incRate.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class BoostEffectivenessEntity extends ResponseEntity<Void> {

    //反馈值
    @SerializedName("isReturn")
    private int effectivenessType;
    //算法系数值：例如73%，86%
    @SerializedName("incRate")
    private String effectivenessMultiple;

    /**
     * incRate stays a String and may carry a percent sign, so strip the sign before any numeric
     * use; it is null when the key is absent.
     */
    public String getEffectivenessMultiple() {
        return effectivenessMultiple;
    }

    public int getEffectivenessType() {
        return effectivenessType;
    }

    public void setEffectivenessMultiple(String effectivenessMultiple) {
        this.effectivenessMultiple = effectivenessMultiple;
    }

    public void setEffectivenessType(int effectivenessType) {
        this.effectivenessType = effectivenessType;
    }
}
