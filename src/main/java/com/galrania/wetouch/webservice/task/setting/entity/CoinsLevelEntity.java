/*
 * Holds one selectable coin level as Gson reads it from a response: amount, currency, unit and id
 * arrive as strings, and check as an int. It is Serializable so a level can travel inside the
 * lists of CoinsSettingShowDataEntity, and the plain setters let callers change a level after
 * parsing.
 */
package com.galrania.wetouch.webservice.task.setting.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoinsLevelEntity implements Serializable {

    @SerializedName("amount")
    private String amount;

    /**
     * Gson leaves this at 0 when the response omits the key, so an absent check looks the same as
     * a sent 0.
     */
    @SerializedName("check")
    private int check;

    @SerializedName("currency")
    private String currency;

    private int hotTag;

    @SerializedName("id")
    private String id;

    @SerializedName("unit")
    private String unit;

    public String getAmount() {
        return amount;
    }

    public int getCheck() {
        return check;
    }

    public String getCurrency() {
        return currency;
    }

    public int getHotTag() {
        return hotTag;
    }

    public String getId() {
        return id;
    }

    public String getUnit() {
        return unit;
    }



    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHotTag(int hotTag) {
        this.hotTag = hotTag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
