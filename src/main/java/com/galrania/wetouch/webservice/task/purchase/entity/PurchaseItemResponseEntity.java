/*
 * Gathers the server's catalogue reply: one list of PurchaseItemEntity per product category, each
 * under its own "iap..." key, plus VIP and diamond VIP description lists, a list of
 * DiscountWebEntity under "activityUrl" and a single URL string. Because it extends ResponseEntity
 * with Void, any part of the base class typed by that parameter can hold only null. A category the
 * server omits stays null rather than empty, so callers must null-check each list before
 * iterating. Getters return the stored list itself, so changes a caller makes to it show up in
 * later reads.
 */
package com.galrania.wetouch.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class PurchaseItemResponseEntity extends ResponseEntity<Void> {

    /**
     * Keys and field names differ throughout; for example, "iapReadReceipts" fills
     * readPurchaseItemList. Only the annotation strings must match the server.
     */
    @SerializedName("iapReadReceipts")
    private List<PurchaseItemEntity> readPurchaseItemList;

    @SerializedName("iapBoost")
    private List<PurchaseItemEntity> boostPurchaseItemList;

    @SerializedName("iapPoints")
    private List<PurchaseItemEntity> pointPurchaseItemList;

    @SerializedName("iapVIP")
    private List<PurchaseItemEntity> vipPurchaseItemList;

    @SerializedName("iapCoins")
    private List<PurchaseItemEntity> coinsPurchaseItemList;

    /**
     * "iapFindDating" fills applyDatingPurchaseItemList; the differing names do not matter because
     * Gson reads only the annotation.
     */
    @SerializedName("iapFindDating")
    private List<PurchaseItemEntity> applyDatingPurchaseItemList;

    @SerializedName("iapWhisperPrivilege")
    private List<PurchaseItemEntity> whisperPurchaseItemList;

    @SerializedName("iapDiamondVIP")
    private List<PurchaseItemEntity> diamondVipPurchaseItemList;

    /**
     * Despite the "activityUrl" key, this is a list of DiscountWebEntity objects, not a single
     * string; a plain string at this key in the JSON would make Gson throw.
     */
    @SerializedName("activityUrl")
    private List<DiscountWebEntity> discountWebEntityList;

    @SerializedName("iapSuperLike")
    private List<PurchaseItemEntity> superLikePurchaseItemList;

    /**
     * The key is exactly "iapVIP_description", underscore included; the VIP items and their
     * descriptions are separate lists, and no index link between them is enforced here.
     */
    @SerializedName("iapVIP_description")
    private List<VipPurchaseDescriptionEntity> vipDescriptionItemList;

    /**
     * The only field that is not a list: a single string that is null when the key is absent.
     */
    @SerializedName("iapSuperLikeDescUrl")
    private String superLikeWebUrl;

    /**
     * Mirrors vipDescriptionItemList for the diamond tier, under "iapDiamondVIP_description".
     */
    @SerializedName("iapDiamondVIP_description")
    private List<VipPurchaseDescriptionEntity> diamondVipDescriptionItemList;


    public List<PurchaseItemEntity> getApplyDatingPurchaseItemList() {
        return applyDatingPurchaseItemList;
    }

    public List<PurchaseItemEntity> getBoostPurchaseItemList() {
        return boostPurchaseItemList;
    }

    public List<PurchaseItemEntity> getCoinsPurchaseItemList() {
        return coinsPurchaseItemList;
    }

    public List<VipPurchaseDescriptionEntity> getDiamondVipDescriptionItemList() {
        return diamondVipDescriptionItemList;
    }

    public List<PurchaseItemEntity> getDiamondVipPurchaseItemList() {
        return diamondVipPurchaseItemList;
    }

    public List<DiscountWebEntity> getDiscountWebEntityList() {
        return discountWebEntityList;
    }

    public List<PurchaseItemEntity> getPointPurchaseItemList() {
        return pointPurchaseItemList;
    }

    public List<PurchaseItemEntity> getReadPurchaseItemList() {
        return readPurchaseItemList;
    }

    public List<PurchaseItemEntity> getSuperLikePurchaseItemList() {
        return superLikePurchaseItemList;
    }

    public String getSuperLikeWebUrl() {
        return superLikeWebUrl;
    }

    public List<VipPurchaseDescriptionEntity> getVipDescriptionItemList() {
        return vipDescriptionItemList;
    }

    public List<PurchaseItemEntity> getVipPurchaseItemList() {
        return vipPurchaseItemList;
    }

    public List<PurchaseItemEntity> getWhisperPurchaseItemList() {
        return whisperPurchaseItemList;
    }


    /**
     * Setters replace the whole list reference and there is no per-item add, so to change one
     * category, build a new list or edit the one a getter returns.
     */
    public void setApplyDatingPurchaseItemList(List<PurchaseItemEntity> applyDatingPurchaseItemList) {
        this.applyDatingPurchaseItemList = applyDatingPurchaseItemList;
    }

    public void setBoostPurchaseItemList(List<PurchaseItemEntity> boostPurchaseItemList) {
        this.boostPurchaseItemList = boostPurchaseItemList;
    }

    public void setCoinsPurchaseItemList(List<PurchaseItemEntity> coinsPurchaseItemList) {
        this.coinsPurchaseItemList = coinsPurchaseItemList;
    }

    public void setDiamondVipDescriptionItemList(List<VipPurchaseDescriptionEntity> diamondVipDescriptionItemList) {
        this.diamondVipDescriptionItemList = diamondVipDescriptionItemList;
    }

    public void setDiamondVipPurchaseItemList(List<PurchaseItemEntity> diamondVipPurchaseItemList) {
        this.diamondVipPurchaseItemList = diamondVipPurchaseItemList;
    }

    public void setDiscountWebEntityList(List<DiscountWebEntity> discountWebEntityList) {
        this.discountWebEntityList = discountWebEntityList;
    }

    public void setPointPurchaseItemList(List<PurchaseItemEntity> pointPurchaseItemList) {
        this.pointPurchaseItemList = pointPurchaseItemList;
    }

    public void setReadPurchaseItemList(List<PurchaseItemEntity> readPurchaseItemList) {
        this.readPurchaseItemList = readPurchaseItemList;
    }

    public void setSuperLikePurchaseItemList(List<PurchaseItemEntity> superLikePurchaseItemList) {
        this.superLikePurchaseItemList = superLikePurchaseItemList;
    }

    public void setSuperLikeWebUrl(String superLikeWebUrl) {
        this.superLikeWebUrl = superLikeWebUrl;
    }

    public void setVipDescriptionItemList(List<VipPurchaseDescriptionEntity> vipDescriptionItemList) {
        this.vipDescriptionItemList = vipDescriptionItemList;
    }

    public void setVipPurchaseItemList(List<PurchaseItemEntity> vipPurchaseItemList) {
        this.vipPurchaseItemList = vipPurchaseItemList;
    }

    public void setWhisperPurchaseItemList(List<PurchaseItemEntity> whisperPurchaseItemList) {
        this.whisperPurchaseItemList = whisperPurchaseItemList;
    }
}
