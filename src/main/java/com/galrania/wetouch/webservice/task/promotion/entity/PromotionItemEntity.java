/*
 * One entry of the promotion list ("promotion" array): its id, which ReadPromotionTask sends as
 * pID, a title, a URL, how the URL opens (0 = in-app web view, 1 = browser) and a read flag that
 * the list sets locally when the entry is tapped.
 */
package com.galrania.wetouch.webservice.task.promotion.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionItemEntity implements Serializable, promotionlist.PromotionListAdapter.PromotionRow {

    @SerializedName("openType")
    private int openType;
    @SerializedName("pID")
    private String pID;
    @SerializedName("read")
    private int read;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;

    public int getOpenType() {
        return openType;
    }

    public String getpID() {
        return pID;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
