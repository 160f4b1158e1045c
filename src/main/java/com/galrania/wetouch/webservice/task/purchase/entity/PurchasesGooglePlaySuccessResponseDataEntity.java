/*
 * Reply of the Google Play checkout record. It extends ResponseEntity with Void data, so the
 * return code (1 = credited, 0 = nothing done) and description sit at the top level beside the
 * points credited.
 */
package com.galrania.wetouch.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class PurchasesGooglePlaySuccessResponseDataEntity extends ResponseEntity<Void> {

    @SerializedName("points")
    private long points;

    public long getPoints() {
        return points;
    }
}
