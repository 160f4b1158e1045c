/*
 * Gson-mapped payload holding four lists of BoostDatingDataItemEntity, one each for the JSON keys
 * dateBudget, dateMoney, dateTime and dateType. Gson fills each list from its own array, and the
 * class does no validation or merging. The getters return the list objects Gson built, so changes
 * made through them alter this entity.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 刺激约会数据
 */
public class BoostDatingDataResponseDataEntity implements Serializable {
    /**
     * Stays null, not an empty list, when dateBudget is missing, so callers must check before
     * iterating; the other three lists behave the same way.
     */
    @SerializedName("dateBudget")
    private List<BoostDatingDataItemEntity> budgetBoostDatingDataItemEntityList;
    /**
     * The same four JSON key names appear as single BoostDatingDetailTagEntity fields in
     * BoostDatingDetailResponseDataEntity.
     */
    @SerializedName("dateMoney")
    private List<BoostDatingDataItemEntity> moneyBoostDatingDataItemEntityList;
    @SerializedName("dateTime")
    private List<BoostDatingDataItemEntity> timeBoostDatingDataItemEntityList;
    @SerializedName("dateType")
    private List<BoostDatingDataItemEntity> typeBoostDatingDataItemEntityList;

    public List<BoostDatingDataItemEntity> getBudgetBoostDatingDataItemEntityList() {
        return budgetBoostDatingDataItemEntityList;
    }

    public List<BoostDatingDataItemEntity> getMoneyBoostDatingDataItemEntityList() {
        return moneyBoostDatingDataItemEntityList;
    }

    public List<BoostDatingDataItemEntity> getTimeBoostDatingDataItemEntityList() {
        return timeBoostDatingDataItemEntityList;
    }

    public List<BoostDatingDataItemEntity> getTypeBoostDatingDataItemEntityList() {
        return typeBoostDatingDataItemEntityList;
    }

    /**
     * Setters store the given reference directly, so passing null clears the list and later
     * changes to the passed list show through this entity.
     */
    public void setBudgetBoostDatingDataItemEntityList(List<BoostDatingDataItemEntity> budgetBoostDatingDataItemEntityList) {
        this.budgetBoostDatingDataItemEntityList = budgetBoostDatingDataItemEntityList;
    }

    public void setMoneyBoostDatingDataItemEntityList(List<BoostDatingDataItemEntity> moneyBoostDatingDataItemEntityList) {
        this.moneyBoostDatingDataItemEntityList = moneyBoostDatingDataItemEntityList;
    }

    public void setTimeBoostDatingDataItemEntityList(List<BoostDatingDataItemEntity> timeBoostDatingDataItemEntityList) {
        this.timeBoostDatingDataItemEntityList = timeBoostDatingDataItemEntityList;
    }

    public void setTypeBoostDatingDataItemEntityList(List<BoostDatingDataItemEntity> typeBoostDatingDataItemEntityList) {
        this.typeBoostDatingDataItemEntityList = typeBoostDatingDataItemEntityList;
    }
}
