/*
 * Response shape for a list of notifications. The inherited data is a list of
 * DynamicNotifyItemEntity, and a "next" object holding "lts" sits beside it; unlike the like and
 * list results, there is no "type" string.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class DynamicNotifyResultEntity extends ResponseEntity<List<DynamicNotifyItemEntity>> {

    @SerializedName("next")
    private DynamicNextEntity dynamicNextEntity;

    public DynamicNextEntity getDynamicNextEntity() {
        return dynamicNextEntity;
    }

    public void setDynamicNextEntity(DynamicNextEntity dynamicNextEntity) {
        this.dynamicNextEntity = dynamicNextEntity;
    }

}
