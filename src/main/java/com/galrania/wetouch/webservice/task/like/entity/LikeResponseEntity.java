/*
 * Holds the server's reply to a like or super like: whether it produced a match, the like and
 * super-like quotas left, the remaining wePoint balance, both users' photos and the message
 * numbers chosen. Gson fills each field from the key in its @SerializedName, and keys match
 * case-sensitively, so "LikeQuota" and "likeQuota" are different keys. The ResponseEntity type
 * argument is Void, so everything this reply adds lives in the flat fields here. A key the server
 * omits leaves its field at the Java default: 0 for numbers and null for strings.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

public class LikeResponseEntity extends ResponseEntity<Void> {

    /**
     * The match result is kept as the raw int the server sends. No constant in this class gives
     * its meaning, and a missing key reads as 0.
     */
    @SerializedName("action")
    private int                     action;             // 是否配对
    @SerializedName("LikeQuota")
    private int                     likeQuota;          // 还可以喜欢(like)的人数
    @SerializedName("SuperQuota")
    private int                     superQuota;         // 还可以超级喜欢(superlike)的人数
    @SerializedName("wePoint")
    private long                    wePoint;            // 剩余的wePoint
    @SerializedName("counterpart_pic")
    private String                  counterpartPic;     // 配对的照片
    @SerializedName("pic")
    private String                  pic;                // 自己的照片
    @SerializedName("msg")
    private String                  matchMessage;       // 配對成功後對方傳來的訊息
    /**
     * likeMsg and SuperMsg are numbers into two separate lists, so the same number can mean
     * different texts depending on which field it came from.
     */
    @SerializedName("likeMsg")
    private int                     likeMessageType;    // 傳什麼訊息(LIKLIST中數字)
    @SerializedName("SuperMsg")
    private int                     superLikeMessageType;    // 傳什麼訊息(SUPERLIST中數字)
    /**
     * The value is in whole seconds, so 125 means 2 minutes 5 seconds remain.
     */
    @SerializedName("WaitTime")
    private long                    waitTime;           // 剩幾分幾秒(單位:秒)

    public int getAction() {
        return action;
    }

    public String getCounterpartPic() {
        return counterpartPic;
    }

    public int getLikeMessageType() {
        return likeMessageType;
    }

    public int getLikeQuota() {
        return likeQuota;
    }

    public String getMatchMessage() {
        return matchMessage;
    }

    public String getPic() {
        return pic;
    }

    public int getSuperLikeMessageType() {
        return superLikeMessageType;
    }

    public int getSuperQuota() {
        return superQuota;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public long getWePoint() {
        return wePoint;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCounterpartPic(String counterpartPic) {
        this.counterpartPic = counterpartPic;
    }

    public void setLikeMessageType(int likeMessageType) {
        this.likeMessageType = likeMessageType;
    }

    public void setLikeQuota(int likeQuota) {
        this.likeQuota = likeQuota;
    }

    public void setMatchMessage(String matchMessage) {
        this.matchMessage = matchMessage;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSuperLikeMessageType(int superLikeMessageType) {
        this.superLikeMessageType = superLikeMessageType;
    }

    public void setSuperQuota(int superQuota) {
        this.superQuota = superQuota;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public void setWePoint(long wePoint) {
        this.wePoint = wePoint;
    }

}
