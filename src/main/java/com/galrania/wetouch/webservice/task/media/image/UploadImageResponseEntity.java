/*
 * Reply of the JSON image upload. It extends ResponseEntity with Void data, so the return code and
 * description sit at the top level beside the URL of the stored image.
 */
package com.galrania.wetouch.webservice.task.media.image;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class UploadImageResponseEntity extends ResponseEntity<Void> {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
