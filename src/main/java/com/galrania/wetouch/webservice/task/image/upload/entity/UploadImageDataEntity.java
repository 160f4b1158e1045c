/*
 * Holds the data part of an image upload reply, as Gson fills it from JSON: the web addresses of
 * the stored image at different sizes, its host, id, path and suffix, its orientation, an MD5
 * string and upload time values. Each JSON key maps to one field through its SerializedName
 * annotation, and every value is kept as a String without being parsed or checked. A key that is
 * missing from the reply leaves its field null. The object reaches callers through
 * UploadImageResponseEntity.getData().
 */
package com.galrania.wetouch.webservice.task.image.upload.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A plain holder that Gson fills by reflection. Because it implements Serializable, the values can
 * also be passed along with the standard Java serialization mechanism.
 */
public class UploadImageDataEntity implements Serializable
{

    /**
     * Desktop圖片網址
     */
    @SerializedName("image_desktop_url")
    private String imageDesktopUrl;

    /**
     * Image Host
     */
    @SerializedName("image_host")
    private String imageHost;

    /**
     * Image Id
     */
    @SerializedName("image_id")
    private String imageId;

    /**
     * mobile圖片網址
     */
    @SerializedName("image_mobile_url")
    private String imageMobileUrl;

    /**
     * image orientation
     */
    @SerializedName("image_orientation")
    private String imageOrientation;

    /**
     * image original MD5
     */
    @SerializedName("image_original_md5")
    private String imageOriginalMd5;

    /**
     * 原始圖片網址
     */
    @SerializedName("image_original_url")
    private String imageOriginalUrl;

    /**
     * image path
     */
    @SerializedName("image_path")
    private String imagePath;

    /**
     * image suffix
     */
    @SerializedName("image_suffix")
    private String imageSuffix;

    /**
     * image upload datetime
     */
    @SerializedName("image_upload_datetime")
    private String imageUploadDateTime;

    /**
     * Image Upload時間戳記
     */
    @SerializedName("image_upload_ts")
    private String imageUploadTimeStamp;

    /**
     * image upload uno
     */
    @SerializedName("image_upload_uno")
    private String imageUploadUno;

    /**
     * @return the imageDesktopUrl
     */
    public String getImageDesktopUrl()
    {
        // Returns the value from the image_desktop_url key unchanged. It is null when the reply
        // had no such key.
        return imageDesktopUrl;
    }

    /**
     * @return the imageHost
     */
    public String getImageHost()
    {
        return imageHost;
    }

    /**
     * @return the imageId
     */
    public String getImageId()
    {
        // The id stays a String, so an id sent as a number in JSON is kept as text and has no
        // numeric range limit here.
        return imageId;
    }

    /**
     * @return the imageMobileUrl
     */
    public String getImageMobileUrl()
    {
        return imageMobileUrl;
    }

    /**
     * @return the imageOrientation
     */
    public String getImageOrientation()
    {
        // The orientation is kept as raw text. Nothing here maps it to a set of allowed values.
        return imageOrientation;
    }

    /**
     * @return the imageOriginalMd5
     */
    public String getImageOriginalMd5()
    {
        // The MD5 value is only stored as it was sent. Nothing in this class computes it or
        // compares it with the image bytes.
        return imageOriginalMd5;
    }

    /**
     * @return the imageOriginalUrl
     */
    public String getImageOriginalUrl()
    {
        return imageOriginalUrl;
    }

    /**
     * @return the imagePath
     */
    public String getImagePath()
    {
        return imagePath;
    }

    /**
     * @return the imageSuffix
     */
    public String getImageSuffix()
    {
        return imageSuffix;
    }

    /**
     * @return the imageUploadDateTime
     */
    public String getImageUploadDateTime()
    {
        // Holds the image_upload_datetime text. It sits next to image_upload_ts, which is held
        // separately, and neither value is parsed or checked against the other.
        return imageUploadDateTime;
    }

    /**
     * @return the imageUploadTimeStamp
     */
    public String getImageUploadTimeStamp()
    {
        // The upload timestamp stays a String, so any unit or format conversion has to be done by
        // the caller.
        return imageUploadTimeStamp;
    }

    /**
     * @return the imageUploadUno
     */
    public String getImageUploadUno()
    {
        return imageUploadUno;
    }

    /**
     * @param imageDesktopUrl the imageDesktopUrl to set
     */
    public void setImageDesktopUrl(final String imageDesktopUrl)
    {
        // The setters only assign the value, and they accept null. Gson does not need them, since
        // it writes the fields directly.
        this.imageDesktopUrl = imageDesktopUrl;
    }

    /**
     * @param imageHost the imageHost to set
     */
    public void setImageHost(final String imageHost)
    {
        this.imageHost = imageHost;
    }

    /**
     * @param imageId the imageId to set
     */
    public void setImageId(final String imageId)
    {
        this.imageId = imageId;
    }

    /**
     * @param imageMobileUrl the imageMobileUrl to set
     */
    public void setImageMobileUrl(final String imageMobileUrl)
    {
        this.imageMobileUrl = imageMobileUrl;
    }

    /**
     * @param imageOrientation the imageOrientation to set
     */
    public void setImageOrientation(final String imageOrientation)
    {
        this.imageOrientation = imageOrientation;
    }

    /**
     * @param imageOriginalMd5 the imageOriginalMd5 to set
     */
    public void setImageOriginalMd5(final String imageOriginalMd5)
    {
        this.imageOriginalMd5 = imageOriginalMd5;
    }

    /**
     * @param imageOriginalUrl the imageOriginalUrl to set
     */
    public void setImageOriginalUrl(final String imageOriginalUrl)
    {
        this.imageOriginalUrl = imageOriginalUrl;
    }

    /**
     * @param imagePath the imagePath to set
     */
    public void setImagePath(final String imagePath)
    {
        this.imagePath = imagePath;
    }

    /**
     * @param imageSuffix the imageSuffix to set
     */
    public void setImageSuffix(final String imageSuffix)
    {
        this.imageSuffix = imageSuffix;
    }

    /**
     * @param imageUploadDateTime the imageUploadDateTime to set
     */
    public void setImageUploadDateTime(final String imageUploadDateTime)
    {
        this.imageUploadDateTime = imageUploadDateTime;
    }

    /**
     * @param imageUploadTimeStamp the imageUploadTimeStamp to set
     */
    public void setImageUploadTimeStamp(final String imageUploadTimeStamp)
    {
        this.imageUploadTimeStamp = imageUploadTimeStamp;
    }

    /**
     * @param imageUploadUno the imageUploadUno to set
     */
    public void setImageUploadUno(final String imageUploadUno)
    {
        // Replaces the stored image_upload_uno value. There is no validation, as with every other
        // setter.
        this.imageUploadUno = imageUploadUno;
    }

}
