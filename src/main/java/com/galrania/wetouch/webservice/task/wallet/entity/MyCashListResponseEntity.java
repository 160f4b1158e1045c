/*
 * Decodes the withdrawal list response. The records arrive under the "cashList" key as
 * MyCashDetailItemEntity objects and the "next" object arrives as a NextEntity, while the
 * inherited ResponseEntity payload is typed Void.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.task.friend.entity.NextEntity;

import java.io.Serializable;
import java.util.List;

public class MyCashListResponseEntity extends ResponseEntity<Void> implements Serializable {
    // 我的提现列表返回属性
    @SerializedName("cashList")
    private List<MyCashDetailItemEntity> myCashDetailItemEntityList;
    @SerializedName("next")
    private NextEntity nextEntity;

    /**
     * Returns the stored list itself, so a caller's edits change this entity; it is null when the
     * response had no "cashList" key.
     */
    public List<MyCashDetailItemEntity> getMyCashDetailItemEntityList() {
        return myCashDetailItemEntityList;
    }

    public NextEntity getNextEntity() {
        return nextEntity;
    }

    public void setMyCashDetailItemEntityList(List<MyCashDetailItemEntity> myCashDetailItemEntityList) {
        this.myCashDetailItemEntityList = myCashDetailItemEntityList;
    }

    public void setNextEntity(NextEntity nextEntity) {
        this.nextEntity = nextEntity;
    }
}
