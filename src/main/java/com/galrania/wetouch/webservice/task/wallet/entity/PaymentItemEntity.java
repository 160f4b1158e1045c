/*
 * Describes one withdrawal channel and is used for both the bank and paypal entries of
 * MyWalletResponseEntity. It carries an email, an applied flag, a real income figure and a list of
 * deduction items.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaymentItemEntity implements Serializable {
    // 支付项属性
    @SerializedName("deduction")
    private List<DeductionItemEntity> deductionItemEntityList;      // 扣款项列表
    @SerializedName("email")
    private String email;                                          // 邮箱
    /**
     * Held as an int from the "applied" key, so a JSON boolean would fail to decode; a missing key
     * gives 0.
     */
    @SerializedName("applied")
    private int isApplied;                                          // 是否已申请
    /**
     * A string shown as sent; it is never recomputed from the deduction list here.
     */
    @SerializedName("realIncome")
    private String realIncome;                                      // 实际收益

    public List<DeductionItemEntity> getDeductionItemEntityList() {
        return deductionItemEntityList;
    }

    public String getEmail() {
        return email;
    }

    public int getIsApplied() {
        return isApplied;
    }

    public String getRealIncome() {
        return realIncome;
    }

    public void setDeductionItemEntityList(List<DeductionItemEntity> deductionItemEntityList) {
        this.deductionItemEntityList = deductionItemEntityList;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsApplied(int isApplied) {
        this.isApplied = isApplied;
    }

    public void setRealIncome(String realIncome) {
        this.realIncome = realIncome;
    }
}
