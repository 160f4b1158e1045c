/*
 * The invite-for-free-VIP promotion ("inviteVIP" object). It uses the same invite keys as
 * InviteEntity (inviteMember, invitePeriodCnt, taskPeriodCnt, url) and adds a description and the
 * sort value that places it in the promotion list. It travels to FreeDiamondVipActivity as a
 * Serializable extra.
 */
package com.galrania.wetouch.webservice.task.promotion.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.invite.entity.InviteMemberEntity;

import java.io.Serializable;
import java.util.List;

public class InviteVipPromotionEntity implements Serializable, promotionlist.PromotionListAdapter.PromotionRow {

    @SerializedName("desc")
    private String desc;
    @SerializedName("inviteMember")
    private List<InviteMemberEntity> inviteMemberEntityList;
    @SerializedName("invitePeriodCnt")
    private int invitePeriodCount;
    @SerializedName("sort")
    private int sort;
    @SerializedName("taskPeriodCnt")
    private int taskPeriodCount;
    @SerializedName("url")
    private String url;

    public String getDesc() {
        return desc;
    }

    public List<InviteMemberEntity> getInviteMemberEntityList() {
        return inviteMemberEntityList;
    }

    public int getInvitePeriodCount() {
        return invitePeriodCount;
    }

    public int getSort() {
        return sort;
    }

    public int getTaskPeriodCount() {
        return taskPeriodCount;
    }

    public String getUrl() {
        return url;
    }
}
