/*
 * Wallet summary response decoded by Gson, gathering balances, payout settings and help page links
 * in one object. The inherited ResponseEntity payload is typed Void, so everything lives in the
 * fields declared here. The bank and paypal keys both decode into PaymentItemEntity, so one type
 * describes either withdrawal channel. Numeric fields default to 0, and object, string and list
 * fields default to null, when their key is missing, so callers must check lists and nested items
 * before use.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class MyWalletResponseEntity extends ResponseEntity<Void> implements Serializable {
    // 我的钱包返回属性
    @SerializedName("applyCash")
    private int applyCash;
    @SerializedName("bank")
    private PaymentItemEntity bankPaymentItemEntity;       // 银行支付项
    @SerializedName("oversea")
    private int isOversea;                                 // 是否境外用户
    @SerializedName("lastPayType")
    private int lastPayType;                               // 用户最近一次申请的提现方式
    @SerializedName("myIncome")
    private String myIncome;                               // 我的收益
    /**
     * Income amount and its currency arrive as two separate strings and are not combined or
     * validated here.
     */
    @SerializedName("myIncomeCurrency")
    private String myIncomeCurrency;                       // 我的收益货币类型
    /**
     * Stardust and wePoints are longs while myIncome is a string, so the point counts can be
     * compared numerically but the income cannot be without parsing.
     */
    @SerializedName("myStardust")
    private long myStardust;                               // 我的星辉值
    @SerializedName("payWay")
    private List<String> payWayList;                       // 支付方式列表
    @SerializedName("paypalDescUrl")
    private String paypalDescUrl;                          // 贝宝提现说明页面url
    @SerializedName("paypal")
    private PaymentItemEntity paypalPaymentItemEntity;     // 贝宝支付项
    /**
     * The JSON key is upper-case "VIPExpireTs"; Gson matches keys exactly, so a differently cased
     * key would leave this at 0.
     */
    @SerializedName("VIPExpireTs")
    private long vipExpireTs;                              // 会员过期时间戳
    @SerializedName("walletDescUrl")
    private String walletDescUrl;                          // 钱包说明页面url
    @SerializedName("wePoints")
    private long wePoints;                                 // 币数
    @SerializedName("bankDescUrl")
    private String bankDescUrl;
    /**
     * The "bankCode" key holds a list of BankItemEntity, not a single code.
     */
    @SerializedName("bankCode")
    private List<BankItemEntity> bankItemList;             // 银行项列表

    public int getApplyCash() {
        return applyCash;
    }

    public String getBankDescUrl() {
        return bankDescUrl;
    }

    public List<BankItemEntity> getBankItemList() {
        return bankItemList;
    }

    public PaymentItemEntity getBankPaymentItemEntity() {
        return bankPaymentItemEntity;
    }

    public int getIsOversea() {
        return isOversea;
    }

    public int getLastPayType() {
        return lastPayType;
    }

    public String getMyIncome() {
        return myIncome;
    }

    public String getMyIncomeCurrency() {
        return myIncomeCurrency;
    }

    public long getMyStardust() {
        return myStardust;
    }

    /**
     * List getters hand back the stored list rather than a copy, so a caller that edits it changes
     * this response.
     */
    public List<String> getPayWayList() {
        return payWayList;
    }

    public String getPaypalDescUrl() {
        return paypalDescUrl;
    }

    public PaymentItemEntity getPaypalPaymentItemEntity() {
        return paypalPaymentItemEntity;
    }

    public long getVipExpireTs() {
        return vipExpireTs;
    }

    public String getWalletDescUrl() {
        return walletDescUrl;
    }

    public long getWePoints() {
        return wePoints;
    }

    public void setApplyCash(int applyCash) {
        this.applyCash = applyCash;
    }

    public void setBankDescUrl(String bankDescUrl) {
        this.bankDescUrl = bankDescUrl;
    }

    public void setBankItemList(List<BankItemEntity> bankItemList) {
        this.bankItemList = bankItemList;
    }

    public void setBankPaymentItemEntity(PaymentItemEntity bankPaymentItemEntity) {
        this.bankPaymentItemEntity = bankPaymentItemEntity;
    }

    public void setIsOversea(int isOversea) {
        this.isOversea = isOversea;
    }

    public void setLastPayType(int lastPayType) {
        this.lastPayType = lastPayType;
    }

    public void setMyIncome(String myIncome) {
        this.myIncome = myIncome;
    }

    public void setMyIncomeCurrency(String myIncomeCurrency) {
        this.myIncomeCurrency = myIncomeCurrency;
    }

    public void setMyStardust(long myStardust) {
        this.myStardust = myStardust;
    }

    public void setPayWayList(List<String> payWayList) {
        this.payWayList = payWayList;
    }

    public void setPaypalDescUrl(String paypalDescUrl) {
        this.paypalDescUrl = paypalDescUrl;
    }

    public void setPaypalPaymentItemEntity(PaymentItemEntity paypalPaymentItemEntity) {
        this.paypalPaymentItemEntity = paypalPaymentItemEntity;
    }

    public void setVipExpireTs(long vipExpireTs) {
        this.vipExpireTs = vipExpireTs;
    }

    public void setWalletDescUrl(String walletDescUrl) {
        this.walletDescUrl = walletDescUrl;
    }

    public void setWePoints(long wePoints) {
        this.wePoints = wePoints;
    }
}
