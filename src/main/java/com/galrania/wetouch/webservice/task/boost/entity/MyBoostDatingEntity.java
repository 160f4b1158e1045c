/*
 * Gson-mapped envelope whose ResponseEntity data type is MyBoostDatingResponseDataEntity. It adds
 * a next object holding the paging cursor, and that object is null when the key is absent.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

/**
 * 我的刺激约会数据实体
 */
public class MyBoostDatingEntity extends ResponseEntity<MyBoostDatingResponseDataEntity> {
    //下一个请求数据
    @SerializedName("next")
    private BoostDatingNextEntity boostDatingNextEntity;

    public BoostDatingNextEntity getBoostDatingNextEntity() {
        return boostDatingNextEntity;
    }

    public void setBoostDatingNextEntity(BoostDatingNextEntity boostDatingNextEntity) {
        this.boostDatingNextEntity = boostDatingNextEntity;
    }
}
