/*
 * Response shape for a page of feed posts. The inherited data is a list of DynamicItemEntity. Gson
 * also fills a "next" object holding "lts" and a "type" string, and the class is Serializable.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class DynamicListResultEntity extends ResponseEntity<List<DynamicItemEntity>> implements Serializable {

    /**
     * This is the same DynamicNextEntity the like and notify results use, so all three read "lts"
     * the same way.
     */
    @SerializedName("next")
    private DynamicNextEntity dynamicNextEntity;
    @SerializedName("type")
    private String type;

    public DynamicNextEntity getDynamicNextEntity() {
        return dynamicNextEntity;
    }

    public String getType() {
        return type;
    }

    public void setDynamicNextEntity(DynamicNextEntity dynamicNextEntity) {
        this.dynamicNextEntity = dynamicNextEntity;
    }

    public void setType(String type) {
        this.type = type;
    }

}
