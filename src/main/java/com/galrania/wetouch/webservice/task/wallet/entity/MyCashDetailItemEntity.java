/*
 * Holds one withdrawal record decoded by Gson from a cash-list response. Each field is bound to
 * its JSON key by @SerializedName, so the Java names can change freely, but changing an annotation
 * value breaks decoding.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyCashDetailItemEntity implements Serializable {
    // 我的提现详情项目属性
    @SerializedName("amount")
    private String amount;          // 提现金额
    /**
     * When the key is absent, Gson leaves status at 0, which cannot be told apart from a 0 the
     * server sent.
     */
    @SerializedName("status")
    private int status;             // 提现状态
    @SerializedName("ts")
    private long ts;                // 时间戳
    @SerializedName("update_ts")
    private long updateTs;          // 最后更新时间戳

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public long getTs() {
        return ts;
    }

    public long getUpdateTs() {
        return updateTs;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUpdateTs(long updateTs) {
        this.updateTs = updateTs;
    }
}
