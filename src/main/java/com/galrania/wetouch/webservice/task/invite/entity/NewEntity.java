/*
 * Describes one news entry from InviteEntity's news list: two button labels, each paired with its
 * own url, content and explanation text, a push count with its limit, and a super-like count. Gson
 * fills the fields by their SerializedName keys. Strings are null and ints are 0 when their key is
 * missing, so a news entry without btn2 has a null second button.
 */
package com.galrania.wetouch.webservice.task.invite.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新消息的Entity
 */
public class NewEntity implements Serializable
{

    /**
     * btn1
     */
    @SerializedName("btn1")
    private String button1;
    
    /**
     * btn1_url
     */
    @SerializedName("btn1_url")
    private String button1Url;
    
    /**
     * btn2
     */
    @SerializedName("btn2")
    private String button2;
    
    /**
     * btn2_url
     */
    @SerializedName("btn2_url")
    private String button2Url;
    
    /**
     * 內容
     */
    @SerializedName("content")
    private String content;
    
    /**
     * 說明
     */
    @SerializedName("explanation")
    private String explanation;
    
    /**
     * 一般徵求-新消息推送次數
     */
    @SerializedName("newsCnt")
    private int newsCount;
    
    /**
     * 一般徵求-新消息推送上限
     */
    @SerializedName("newsMax")
    private int newsMax;
    
    /**
     * 超人氣數量
     */
    @SerializedName("superLikeCnt")
    private int superLikeCount;

    /**
     * @return the button1
     */
    public String getButton1() {
        // Returns the label from btn1. Its matching address comes from btn1_url and is returned by
        // getButton1Url.
        return button1;
    }

    /**
     * @return the button1Url
     */
    public String getButton1Url() {
        return button1Url;
    }

    /**
     * @return the button2
     */
    public String getButton2() {
        // The second button's label comes from btn2. It and its url are stored independently of
        // the first button, and either one may be null.
        return button2;
    }

    /**
     * @return the button2Url
     */
    public String getButton2Url() {
        return button2Url;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the explanation
     */
    public String getExplanation() {
        return explanation;
    }

    /**
     * @return the newsCount
     */
    public int getNewsCount() {
        // The current push count from newsCnt. It is only stored, and nothing here compares it
        // with newsMax.
        return newsCount;
    }

    /**
     * @return the newsMax
     */
    public int getNewsMax() {
        // The push limit from newsMax. For example, a count of 3 and a max of 5 are held as-is,
        // and any comparison between them is left to the caller.
        return newsMax;
    }

    /**
     * @return the superLikeCount
     */
    public int getSuperLikeCount() {
        // Read from superLikeCnt, the same key that InviteEntity maps to superListCount.
        return superLikeCount;
    }

    /**
     * @param button1 the button1 to set
     */
    public void setButton1(final String button1) {
        this.button1 = button1;
    }

    /**
     * @param button1Url the button1Url to set
     */
    public void setButton1Url(final String button1Url) {
        this.button1Url = button1Url;
    }

    /**
     * @param button2 the button2 to set
     */
    public void setButton2(final String button2) {
        this.button2 = button2;
    }

    /**
     * @param button2Url the button2Url to set
     */
    public void setButton2Url(final String button2Url) {
        this.button2Url = button2Url;
    }

    /**
     * @param content the content to set
     */
    public void setContent(final String content) {
        this.content = content;
    }

    /**
     * @param explanation the explanation to set
     */
    public void setExplanation(final String explanation) {
        this.explanation = explanation;
    }

    /**
     * @param newsCount the newsCount to set
     */
    public void setNewsCount(final int newsCount) {
        this.newsCount = newsCount;
    }

    /**
     * @param newsMax the newsMax to set
     */
    public void setNewsMax(final int newsMax) {
        this.newsMax = newsMax;
    }

    /**
     * @param superLikeCount the superLikeCount to set
     */
    public void setSuperLikeCount(final int superLikeCount) {
        // Like every other setter here, it only assigns the value and performs no range check.
        this.superLikeCount = superLikeCount;
    }

}
