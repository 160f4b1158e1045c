/*
 * Response shape for a list of likes. The inherited ResponseEntity data is a list of
 * DynamicLikeItemEntity. Gson also fills a "next" object holding the "lts" value and a "type"
 * string that sit beside it.
 */
package com.galrania.wetouch.webservice.task.dynamic.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class DynamicLikeResultEntity extends ResponseEntity<List<DynamicLikeItemEntity>> {

    /**
     * next is null when the response has no "next" key, so check it before reading the last
     * timestamp.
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
