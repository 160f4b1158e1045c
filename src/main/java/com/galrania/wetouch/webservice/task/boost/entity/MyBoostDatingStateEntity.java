/*
 * Gson-mapped state of one published boost dating: its id, remark, tag strings, icon url, publish
 * ts and expireTs. The two timestamps are stored independently, and the class never checks that
 * expireTs comes after ts.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyBoostDatingStateEntity implements Serializable {
    //本期刺激约会记录编号
    @SerializedName("boostId")
    private String boostId;
    //刺激约会备注说明
    @SerializedName("boostRemark")
    private String boostRemark;
    //本次刺激约会配置标签数据
    @SerializedName("boostTags")
    private List<String> boostTagList;
    //刺激约会过期结束时间戳
    @SerializedName("expireTs")
    private long expireTs;
    //刺激约会类型配置图标路径
    @SerializedName("icon")
    private String iconUrl;
    //发布刺激时间戳
    @SerializedName("ts")
    private long ts;

    public String getBoostId() {
        return boostId;
    }

    public String getBoostRemark() {
        return boostRemark;
    }

    /**
     * Tags come as plain strings, not as the keyed BoostDatingDetailTagEntity objects used in the
     * detail response; the list is null when boostTags is absent.
     */
    public List<String> getBoostTagList() {
        return boostTagList;
    }

    /**
     * expireTs and ts have no unit set here, so comparing either with a local clock depends on the
     * server's unit.
     */
    public long getExpireTs() {
        return expireTs;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getTs() {
        return ts;
    }

    /**
     * Setters store values unchecked, including null ids and lists.
     */
    public void setBoostId(String boostId) {
        this.boostId = boostId;
    }

    public void setBoostRemark(String boostRemark) {
        this.boostRemark = boostRemark;
    }

    public void setBoostTagList(List<String> boostTagList) {
        this.boostTagList = boostTagList;
    }

    public void setExpireTs(long expireTs) {
        this.expireTs = expireTs;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
