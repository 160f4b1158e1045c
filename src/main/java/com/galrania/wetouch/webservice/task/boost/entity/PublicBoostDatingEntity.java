/*
 * Gson-mapped envelope for the public boost dating list. Its ResponseEntity data is a list of
 * PublicBoostDatingListResponseDataEntity. It adds a next paging cursor and a prefer object
 * holding the search cities, and both stay null when their keys are absent.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

/**
 * 公共的刺激约会数据实体
 */
public class PublicBoostDatingEntity extends ResponseEntity<List<PublicBoostDatingListResponseDataEntity>> {
    //下一个请求数据
    @SerializedName("next")
    private BoostDatingNextEntity boostDatingNextEntity;
    //公共刺激约会内查询条件数据
    @SerializedName("prefer")
    private PublicBoostDatingSearchDataEntity publicBoostDatingSearchDataEntity;

    public BoostDatingNextEntity getBoostDatingNextEntity() {
        return boostDatingNextEntity;
    }

    /**
     * Null when prefer is absent; otherwise it holds the city strings read from area.
     */
    public PublicBoostDatingSearchDataEntity getPublicBoostDatingSearchDataEntity() {
        return publicBoostDatingSearchDataEntity;
    }

    public void setBoostDatingNextEntity(BoostDatingNextEntity boostDatingNextEntity) {
        this.boostDatingNextEntity = boostDatingNextEntity;
    }

    public void setPublicBoostDatingSearchDataEntity(PublicBoostDatingSearchDataEntity publicBoostDatingSearchDataEntity) {
        this.publicBoostDatingSearchDataEntity = publicBoostDatingSearchDataEntity;
    }
}
