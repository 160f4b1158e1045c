/*
 * One bank of the local bank list (the "bankCode" list of MyWalletResponseEntity): the code sent
 * as bank_code when applying for cash and the name shown in the spinner.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankItemEntity implements Serializable {
    // 银行项属性
    @SerializedName("code")
    private String code;                                           // 银行代码
    @SerializedName("name")
    private String name;                                           // 银行名称

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
