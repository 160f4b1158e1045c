/*
 * Gson-mapped detail of one boost dating record: the poster's nickname and photo, the city name, a
 * remark, and four tag objects (dateBudget, dateMoney, dateTime, dateType), each parsed into
 * BoostDatingDetailTagEntity. It also carries the int fields apply, applySuperlike, liked and
 * match, plus a long ts. Every method is plain storage and nothing is derived or checked, so the
 * meaning of the int codes lies with the code that reads them.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BoostDatingDetailResponseDataEntity implements Serializable {

    //申请时使用的超级点赞数
    @SerializedName("applySuperlike")
    private int applyDatingSuperLikeCount;
    //申请的约会类型
    @SerializedName("apply")
    private int applyDatingType;
    //本期刺激约会记录编号
    @SerializedName("boostId")
    private String boostId;
    //城市名称
    @SerializedName("areaName")
    private String cityName;
    //想花多少钱数据
    @SerializedName("dateBudget")
    private BoostDatingDetailTagEntity datingBudgetEntity;
    //刺激约会备注
    @SerializedName("dateRemark")
    private String datingDescription;
    //约会方式数据
    @SerializedName("dateMoney")
    private BoostDatingDetailTagEntity datingMoneyEntity;
    //约会时间数据
    @SerializedName("dateTime")
    private BoostDatingDetailTagEntity datingTimeEntity;
    //约会类型数据
    @SerializedName("dateType")
    private BoostDatingDetailTagEntity datingTypeEntity;
    //点赞状态
    @SerializedName("liked")
    private int liked;
    //匹配状态
    @SerializedName("match")
    private int matched;
    //用户昵称
    @SerializedName("nickName")
    private String nickName;
    //照片地址
    @SerializedName("pic")
    private String picUrl;
    //时间戳
    @SerializedName("ts")
    private long ts;

    /**
     * Returns the count read from applySuperlike, which is 0 both when the JSON sends 0 and when
     * the key is missing, so the two cases cannot be told apart here.
     */
    public int getApplyDatingSuperLikeCount() {
        return applyDatingSuperLikeCount;
    }

    /**
     * An int code from the JSON key apply; the class defines no constants for its values, so
     * callers compare raw numbers.
     */
    public int getApplyDatingType() {
        return applyDatingType;
    }

    /**
     * boostId is a String, like the boostId in MyBoostDatingStateEntity,
     * PublicBoostDatingListResponseDataEntity and StartBoostResponseEntity, so ids from those
     * responses can be compared with equals.
     */
    public String getBoostId() {
        return boostId;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Each of the four tag getters returns null when its object is absent from the JSON, so check
     * before reading key, name or icon.
     */
    public BoostDatingDetailTagEntity getDatingBudgetEntity() {
        return datingBudgetEntity;
    }

    public String getDatingDescription() {
        return datingDescription;
    }

    public BoostDatingDetailTagEntity getDatingMoneyEntity() {
        return datingMoneyEntity;
    }

    public BoostDatingDetailTagEntity getDatingTimeEntity() {
        return datingTimeEntity;
    }

    public BoostDatingDetailTagEntity getDatingTypeEntity() {
        return datingTypeEntity;
    }

    /**
     * liked and matched are raw ints mapped from liked and match; a missing key leaves 0, the same
     * as a sent 0.
     */
    public int getLiked() {
        return liked;
    }

    public int getMatched() {
        return matched;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * ts is read into a long; the class fixes no unit, so any comparison with a local clock
     * depends on the server's unit.
     */
    public long getTs() {
        return ts;
    }

    /**
     * Setters assign without checks, so negative counts or unknown codes are stored as given.
     */
    public void setApplyDatingSuperLikeCount(int applyDatingSuperLikeCount) {
        this.applyDatingSuperLikeCount = applyDatingSuperLikeCount;
    }

    public void setApplyDatingType(int applyDatingType) {
        this.applyDatingType = applyDatingType;
    }

    public void setBoostId(String boostId) {
        this.boostId = boostId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDatingBudgetEntity(BoostDatingDetailTagEntity datingBudgetEntity) {
        this.datingBudgetEntity = datingBudgetEntity;
    }

    public void setDatingDescription(String datingDescription) {
        this.datingDescription = datingDescription;
    }

    public void setDatingMoneyEntity(BoostDatingDetailTagEntity datingMoneyEntity) {
        this.datingMoneyEntity = datingMoneyEntity;
    }

    public void setDatingTimeEntity(BoostDatingDetailTagEntity datingTimeEntity) {
        this.datingTimeEntity = datingTimeEntity;
    }

    public void setDatingTypeEntity(BoostDatingDetailTagEntity datingTypeEntity) {
        this.datingTypeEntity = datingTypeEntity;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setMatched(int matched) {
        this.matched = matched;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
