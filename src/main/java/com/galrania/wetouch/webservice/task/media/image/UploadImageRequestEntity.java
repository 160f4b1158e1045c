/*
 * Request body for an image upload. UploadImageTask fills it with Base64 image text, a name and
 * one of its FROM_ source tags, and Gson writes the keys imageData, imageName and imageType from
 * the SerializedName values.
 */
package com.galrania.wetouch.webservice.task.media.image;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadImageRequestEntity implements Serializable{

    @SerializedName("imageData")
    private String imageData;

    @SerializedName("imageName")
    private String imageName;

    @SerializedName("imageType")
    private String imageType;

    /**
     * Leaves every field null. With Gson's default settings, null fields are left out of the JSON.
     */
    public UploadImageRequestEntity() {

    }

    public UploadImageRequestEntity(String imageData, String imageName, String imageType) {
        this.imageData = imageData;
        this.imageName = imageName;
        this.imageType = imageType;
    }

    public String getImageData() {
        return imageData;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
