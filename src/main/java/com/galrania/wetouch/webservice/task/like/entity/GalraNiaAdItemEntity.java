/*
 * One ad entry with a title, description, image and two link targets, read by Gson. It arrives in
 * PoolResponseEntity's AD list and can also be attached to a PoolItemEntity card.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GalraNiaAdItemEntity implements Serializable {
    @SerializedName("description")
    private String                  adDescription;
    @SerializedName("title")
    private String                  adTitle;
    /**
     * There are two link fields: "internalUrl" is stored as adAppUrl and "url" as adWebUrl, so the
     * key names and the Java names do not line up. Either may be null when the server omits it.
     */
    @SerializedName("internalUrl")
    private String                  adAppUrl;
    @SerializedName("url")
    private String                  adWebUrl;
    @SerializedName("img")
    private String                  adImageUrl;

    public String getAdAppUrl() {
        return adAppUrl;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdWebUrl() {
        return adWebUrl;
    }

    public void setAdAppUrl(String adAppUrl) {
        this.adAppUrl = adAppUrl;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdWebUrl(String adWebUrl) {
        this.adWebUrl = adWebUrl;
    }

}
