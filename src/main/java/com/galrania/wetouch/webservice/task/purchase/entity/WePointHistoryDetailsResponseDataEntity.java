/*
 * Wraps the point history reply: the base ResponseEntity is typed with a list of
 * WePointHistoryDetailsEntity rows, and this class adds free and paid point totals plus the "next"
 * object. Both totals read 0 when absent, and nextPageEntity stays null when the server sends no
 * "next" key.
 */
package com.galrania.wetouch.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

public class WePointHistoryDetailsResponseDataEntity extends ResponseEntity<List<WePointHistoryDetailsEntity>> {

    @SerializedName("wePointFree")
    private int wePointFree;

    @SerializedName("wePointPaid")
    private int wePointPaid;

    @SerializedName("next")
    private NextPageEntity nextPageEntity;

    public NextPageEntity getNextPageEntity() {
        return nextPageEntity;
    }

    public int getWePointFree() {
        return wePointFree;
    }

    public int getWePointPaid() {
        return wePointPaid;
    }

    public void setNextPageEntity(NextPageEntity nextPageEntity) {
        this.nextPageEntity = nextPageEntity;
    }

    public void setWePointFree(int wePointFree) {
        this.wePointFree = wePointFree;
    }

    public void setWePointPaid(int wePointPaid) {
        this.wePointPaid = wePointPaid;
    }
}
