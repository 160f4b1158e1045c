/*
 * Gson-mapped reply to a timed call charge, with a coin amount, a "showPurchase" flag and the
 * delay before the next charge.
 */
package com.galrania.wetouch.webservice.task.call.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallPayEntity implements Serializable {
    @SerializedName("coins")
    private int coins;

    /**
     * 60 is kept only when the response omits "nextPaySec". There is no setter, so the value is
     * fixed once parsing is done.
     */
    @SerializedName("nextPaySec")
    private int nextPaySec = 60;//请在几秒后，再次扣费，单位：秒

    @SerializedName("showPurchase")
    private int showPurchase;

    public int getCoins() {
        return coins;
    }

    public int getNextPaySec() {
        return nextPaySec;
    }

    public int getShowPurchase() {
        return showPurchase;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setShowPurchase(int showPurchase) {
        this.showPurchase = showPurchase;
    }
}
