/*
 * Monthly point list response. Unlike the cash list, the rows travel in the inherited
 * ResponseEntity payload, typed here as a list of MyMonthlyPointItemEntity, and only the "next"
 * object is declared in this class.
 */
package com.galrania.wetouch.webservice.task.wallet.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.task.friend.entity.NextEntity;

import java.io.Serializable;
import java.util.List;

public class MyMonthlyPointListResponseEntity extends ResponseEntity<List<MyMonthlyPointItemEntity>> implements Serializable {
    // 我的积分分月列表返回属性
    @SerializedName("next")
    private NextEntity nextEntity;

    public NextEntity getNextEntity() {
        return nextEntity;
    }

    public void setNextEntity(NextEntity nextEntity) {
        this.nextEntity = nextEntity;
    }
}
