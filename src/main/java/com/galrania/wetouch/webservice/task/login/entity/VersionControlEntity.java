/*
 * Reply of the app-info request. It extends ResponseEntity with Void data, so the return code and
 * description sit at the top level beside the update status (2 = an update is offered) and an
 * announcement page URL, which LoginActivity opens when it is not empty.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class VersionControlEntity extends ResponseEntity<Void> {

    @SerializedName("announcementUrl")
    private String announcementUrl;
    @SerializedName("status")
    private int status;

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public int getStatus() {
        return status;
    }
}
