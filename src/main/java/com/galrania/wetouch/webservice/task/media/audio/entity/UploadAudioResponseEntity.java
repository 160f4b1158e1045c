/*
 * Reply of the JSON audio upload. It extends ResponseEntity with Void data, so the return code and
 * description sit at the top level beside the URL of the stored audio.
 */
package com.galrania.wetouch.webservice.task.media.audio.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class UploadAudioResponseEntity extends ResponseEntity<Void> {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
