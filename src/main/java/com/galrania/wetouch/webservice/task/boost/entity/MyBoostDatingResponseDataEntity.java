/*
 * Gson-mapped payload of the user's own boost dating page: an applicant count, a list of
 * MyBoostDatingApplyEntity, and the state of the current boost read from boostsDate. The count and
 * the list are separate JSON fields, so nothing here keeps applyCnt equal to the list size.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 我的刺激约会主页信息
 */
public class MyBoostDatingResponseDataEntity implements Serializable {
    //申请的人数
    @SerializedName("applyCnt")
    private int applyCount;
    //申请的数据列表
    @SerializedName("applyList")
    private List<MyBoostDatingApplyEntity> myBoostDatingApplyEntityList;
    //我的刺激约会状态
    @SerializedName("boostsDate")
    private MyBoostDatingStateEntity myBoostDatingStateEntity;

    /**
     * applyCnt is taken as sent, not counted from applyList.
     */
    public int getApplyCount() {
        return applyCount;
    }

    /**
     * Null when applyList is missing, while an empty JSON array yields an empty list.
     */
    public List<MyBoostDatingApplyEntity> getMyBoostDatingApplyEntityList() {
        return myBoostDatingApplyEntityList;
    }

    /**
     * Null when boostsDate is missing, so check before reading its fields.
     */
    public MyBoostDatingStateEntity getMyBoostDatingStateEntity() {
        return myBoostDatingStateEntity;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public void setMyBoostDatingApplyEntityList(List<MyBoostDatingApplyEntity> myBoostDatingApplyEntityList) {
        this.myBoostDatingApplyEntityList = myBoostDatingApplyEntityList;
    }

    public void setMyBoostDatingStateEntity(MyBoostDatingStateEntity myBoostDatingStateEntity) {
        this.myBoostDatingStateEntity = myBoostDatingStateEntity;
    }
}
