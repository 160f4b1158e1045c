/*
 * Wraps one page of the swipe pool. The ResponseEntity type argument is a list of PoolItemEntity
 * cards, and this class adds the "next" object and the "AD" list of ads. Gson reads both extra
 * keys, and each stays null if the server omits it.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class PoolResponseEntity extends ResponseEntity<List<PoolItemEntity>> {

    @SerializedName("next")
    private PoolNextEntity          next;               // 底下N種類型的資料在此
    @SerializedName("AD")
    private List<GalraNiaAdItemEntity> galraNiaAdItemListEntity;// 日月廣告

    public PoolNextEntity getNext() {
        return next;
    }

    public List<GalraNiaAdItemEntity> getGalraNiaAdItemListEntity() {
        return galraNiaAdItemListEntity;
    }

    public void setNext(PoolNextEntity next) {
        this.next = next;
    }

    public void setGalraNiaAdItemListEntity(List<GalraNiaAdItemEntity> galraNiaAdItemListEntity) {
        this.galraNiaAdItemListEntity = galraNiaAdItemListEntity;
    }

}
