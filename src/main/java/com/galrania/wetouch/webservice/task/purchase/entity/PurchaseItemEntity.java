/*
 * Describes one purchasable item read from server JSON by Gson, each annotated field taking the
 * value of the named key, with ints left at 0 and strings at null when a key is missing. Amount,
 * coins and points stay strings, so any arithmetic on them needs a parse by the caller. The
 * productDetails field has no annotation, so Gson maps it only under its own field name; the shown
 * code sets it only through setProductDetails, pairing the server item with a billing-library
 * ProductDetails, and until then its getter returns null.
 */
package com.galrania.wetouch.webservice.task.purchase.entity;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseItemEntity implements Serializable {

    /**
     * Months, days and seconds are separate ints with no conversion between them; a missing key
     * reads as 0, which cannot be told apart from an explicit zero.
     */
    @SerializedName("months")
    private int months;

    @SerializedName("days")
    private int days;

    /**
     * The int discount and the string discountText come from separate keys, and nothing here keeps
     * the two in step.
     */
    @SerializedName("discount")
    private int discount;

    @SerializedName("currency")
    private String currency;

    @SerializedName("buttonBackgroundType")
    private String buttonBackgroundType;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("amount")
    private String amount;

    @SerializedName("coins")
    private String coins;

    @SerializedName("product_no")
    private String productNumber;

    @SerializedName("product_code")
    private String productCode;

    @SerializedName("product_type")
    private String productType;

    @SerializedName("discount_txt")
    private String discountText;

    /**
     * Raw int flag from "use_product_name"; isUseProductName turns it into a boolean.
     */
    @SerializedName("use_product_name")
    private int useProductName;

    /**
     * The JSON key is "points" although the field and its accessors use the wePoints name;
     * renaming the field is harmless, but changing the annotation breaks parsing.
     */
    @SerializedName("points")
    private String wePoints;

    @SerializedName("seconds")
    private int seconds;

    private ProductDetails productDetails;

    public String getAmount() {
        return amount;
    }

    public String getButtonBackgroundType() {
        return buttonBackgroundType;
    }

    public String getCoins() {
        return coins;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDays() {
        return days;
    }

    public int getDiscount() {
        return discount;
    }

    public String getDiscountText() {
        return discountText;
    }

    public int getMonths() {
        return months;
    }

    public String getProductCode() {
        return productCode;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getProductType() {
        return productType;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getUseProductName() {
        return useProductName;
    }

    /**
     * True only when the flag equals exactly 1; a missing key (0) or any other value, such as 2,
     * gives false.
     */
    public boolean isUseProductName(){
        return useProductName == 1;
    }

    public String getWePoints() {
        return wePoints;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setButtonBackgroundType(String buttonBackgroundType) {
        this.buttonBackgroundType = buttonBackgroundType;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setUseProductName(int useProductName) {
        this.useProductName = useProductName;
    }

    public void setWePoints(String wePoints) {
        this.wePoints = wePoints;
    }
}
