/*
 * One deduction row of a withdrawal channel (the "deduction" list of PaymentItemEntity): its name
 * and the amount, shown as sent.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeductionItemEntity implements Serializable {
    // 扣款项属性
    @SerializedName("name")
    private String name;                                           // 扣款项名称
    @SerializedName("value")
    private String value;                                          // 扣款金额

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
