/*
 * One description card from the VIP description lists: title and subtitle text, a banner URL, and
 * an int under "imageResource". Gson leaves the strings null and the int 0 when keys are absent,
 * so a card may carry a URL, an int, both or neither.
 */
package com.galrania.wetouch.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipPurchaseDescriptionEntity implements Serializable {

    @SerializedName("title")
    private String descriptionTitle;

    /**
     * "sub_title" is stored as descriptionMessage; keep the annotation if you rename the field.
     */
    @SerializedName("sub_title")
    private String descriptionMessage;

    @SerializedName("banner_url")
    private String imageUrl;

    @SerializedName("imageResource")
    private int imageResource;

    public String getDescriptionMessage() {
        return descriptionMessage;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescriptionMessage(String descriptionMessage) {
        this.descriptionMessage = descriptionMessage;
    }

    public void setDescriptionTitle(String descriptionTitle) {
        this.descriptionTitle = descriptionTitle;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
