/*
 * Gson-mapped promotion payload with an id, a title and a web URL, each read through a plain
 * getter and Serializable so it can travel in intent extras.
 */
package com.galrania.wetouch.receiver.fcm.entity.andy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * This class hold the promotion data from firebase.
 * </p>
 */
public class NotificationPromotionEntity implements Serializable {

    private static final long serialVersionUID = 4998182389661749322L;

    /**
     * The JSON keys are capitalized and differ from the field names, so renaming a field is
     * harmless but changing an annotation breaks parsing.
     */
    @SerializedName("Pid")   private String promotionId;
    @SerializedName("Title") private String promotionTitle;
    @SerializedName("Url")   private String promotionWebUrl;

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public String getPromotionWebUrl() {
        return promotionWebUrl;
    }

}
