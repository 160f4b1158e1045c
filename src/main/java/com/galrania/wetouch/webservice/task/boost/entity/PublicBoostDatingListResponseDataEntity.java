/*
 * Gson-mapped card for one entry in the public boost dating list. It holds the owner's memberId,
 * nickname, age and photo, the boost's id, remark, tags and icon, the int flags realConfirm and
 * apply, a timeInterval text and a long ts. Values are stored exactly as parsed and no getter
 * converts or defaults them, so null checks fall to callers.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PublicBoostDatingListResponseDataEntity implements Serializable {
    //用户年龄
    @SerializedName("age")
    private String age;
    //刺激约会记录编号
    @SerializedName("boostId")
    private String boostId;
    //刺激约会备注
    @SerializedName("boostRemark")
    private String boostRemark;
    //当前刺激约会设置的标签列表
    @SerializedName("boostTags")
    private List<String> boostTags;
    //刺激约会的标签图标
    @SerializedName("icon")
    private String iconUrl;
    //会员帐号id
    @SerializedName("memberId")
    private String memberId;
    //用户昵称
    @SerializedName("nickname")
    private String nickname;
    //刺激约会用户照片路径
    @SerializedName("pic")
    private String picUrl;
    //是否真实头像认证
    @SerializedName("realConfirm")
    private int realConfirm;
    //用户是否报名状态
    @SerializedName("apply")
    private int registered;
    //距离时间
    @SerializedName("timeInterval")
    private String timeInterval;
    //时间戳
    @SerializedName("ts")
    private long ts;

    /**
     * age is a String here, unlike the int age in MyBoostDatingApplyEntity; Gson still accepts a
     * numeric JSON value for it and stores it as text.
     */
    public String getAge() {
        return age;
    }

    public String getBoostId() {
        return boostId;
    }

    public String getBoostRemark() {
        return boostRemark;
    }

    /**
     * Has the same List<String> shape as boostTags in MyBoostDatingStateEntity, and is null when
     * the key is absent.
     */
    public List<String> getBoostTags() {
        return boostTags;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * realConfirm is a raw int flag that reads 0 when the key is missing.
     */
    public int getRealConfirm() {
        return realConfirm;
    }

    /**
     * The JSON key apply maps to a field named registered, so getRegistered and setRegistered are
     * the only accessors for that value.
     */
    public int getRegistered() {
        return registered;
    }

    /**
     * timeInterval is a String read as sent and is independent of the numeric ts; nothing here
     * derives one from the other.
     */
    public String getTimeInterval() {
        return timeInterval;
    }

    /**
     * ts is a long and reads 0 when the key is missing.
     */
    public long getTs() {
        return ts;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBoostId(String boostId) {
        this.boostId = boostId;
    }

    public void setBoostRemark(String boostRemark) {
        this.boostRemark = boostRemark;
    }

    public void setBoostTags(List<String> boostTags) {
        this.boostTags = boostTags;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRealConfirm(int realConfirm) {
        this.realConfirm = realConfirm;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
