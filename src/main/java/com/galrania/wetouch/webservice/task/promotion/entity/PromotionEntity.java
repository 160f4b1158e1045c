/*
 * Gson model for the promotion list data. The inviteVIP JSON object maps to an
 * InviteVipPromotionEntity, and the promotion array maps to a list of PromotionItemEntity. Both
 * are matched by their SerializedName keys, not by the field names.
 */
package com.galrania.wetouch.webservice.task.promotion.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PromotionEntity implements Serializable{
    @SerializedName("inviteVIP")
    private InviteVipPromotionEntity inviteVipPromotionEntity;

    /**
     * Gson leaves this null when the JSON lacks the key, so callers get null rather than an empty
     * list.
     */
    @SerializedName("promotion")
    private List<PromotionItemEntity> promotionItemEntityList;

    public InviteVipPromotionEntity getInviteVipPromotionEntity() {
        return inviteVipPromotionEntity;
    }

    public List<PromotionItemEntity> getPromotionItemEntityList() {
        return promotionItemEntityList;
    }

    public void setInviteVipPromotionEntity(InviteVipPromotionEntity inviteVipPromotionEntity) {
        this.inviteVipPromotionEntity = inviteVipPromotionEntity;
    }

    public void setPromotionItemEntityList(List<PromotionItemEntity> promotionItemEntityList) {
        this.promotionItemEntityList = promotionItemEntityList;
    }
}
