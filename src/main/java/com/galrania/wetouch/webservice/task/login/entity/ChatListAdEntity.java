/*
 * Describes one ad slot parsed by Gson: a list of image addresses, a target url, a type code, a
 * count and an sIndex value. Every member is a plain field accessor with no checks, so whatever
 * the response held reaches callers unchanged, including null or 0 for missing keys.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatListAdEntity implements Serializable {
    @SerializedName("img")
    private List<String> imgList;
    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private int showAdType;
    @SerializedName("count")
    private int count;
    @SerializedName("sIndex")
    private int sIndex;


    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowAdType(int showAdType) {
        this.showAdType = showAdType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Hands out the same list Gson built, so changes made through it persist in this object, and
     * it is null when the response has no img key.
     */
    public List<String> getImgList() {
        return imgList;
    }

    public String getUrl() {
        return url;
    }

    public int getShowAdType() {
        return showAdType;
    }

    public int getCount() {
        return count;
    }

    public int getsIndex() {
        return sIndex;
    }

    public void setsIndex(int sIndex) {
        this.sIndex = sIndex;
    }
}
