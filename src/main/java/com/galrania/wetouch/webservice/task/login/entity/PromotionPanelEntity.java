/*
 * The promotion panel of the init reply ("promPanel"), shown by RevisionNotificationActivity: a
 * logo, a title, an explanation, a button title, pages built from three parallel string lists
 * (content, sub-title, image) read by the same index, the page type that picks the button's action
 * and a flag that decides whether the panel may be closed (0 = it may).
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PromotionPanelEntity implements Serializable {

    @SerializedName("isCanFinishType")
    private int isCanFinishType;
    @SerializedName("buttonTitle")
    private String promotionButtonTitle;
    @SerializedName("content")
    private List<String> promotionContent;
    @SerializedName("explanation")
    private String promotionExplanation;
    @SerializedName("image")
    private List<String> promotionImage;
    @SerializedName("logoImageUrl")
    private String promotionLogoImageUrl;
    @SerializedName("pageType")
    private int promotionPageType;
    @SerializedName("subTitle")
    private List<String> promotionSubTitle;
    @SerializedName("title")
    private String promotionTitle;

    public int getIsCanFinishType() {
        return isCanFinishType;
    }

    public String getPromotionButtonTitle() {
        return promotionButtonTitle;
    }

    public List<String> getPromotionContent() {
        return promotionContent;
    }

    public String getPromotionExplanation() {
        return promotionExplanation;
    }

    public List<String> getPromotionImage() {
        return promotionImage;
    }

    public String getPromotionLogoImageUrl() {
        return promotionLogoImageUrl;
    }

    public int getPromotionPageType() {
        return promotionPageType;
    }

    public List<String> getPromotionSubTitle() {
        return promotionSubTitle;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }
}
