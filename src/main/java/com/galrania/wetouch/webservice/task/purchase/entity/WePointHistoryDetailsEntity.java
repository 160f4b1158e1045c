/*
 * One row of a point history list, read by Gson from the array carried by
 * WePointHistoryDetailsResponseDataEntity. Style and points are ints that default to 0 when
 * absent, while the id and the "type" value stay strings.
 */
package com.galrania.wetouch.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WePointHistoryDetailsEntity implements Serializable {

    @SerializedName("style")
    private int style;

    @SerializedName("wePointId")
    private String wePointId;

    @SerializedName("type")
    private String typeString;

    /**
     * "points" is an int here, unlike the string "points" in PurchaseItemEntity; a value that is
     * not an integer makes Gson throw.
     */
    @SerializedName("points")
    private int wePoint;

    public int getStyle() {
        return style;
    }

    public String getTypeString() {
        return typeString;
    }

    public int getWePoint() {
        return wePoint;
    }

    public String getWePointId() {
        return wePointId;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public void setWePoint(int wePoint) {
        this.wePoint = wePoint;
    }

    public void setWePointId(String wePointId) {
        this.wePointId = wePointId;
    }
}
