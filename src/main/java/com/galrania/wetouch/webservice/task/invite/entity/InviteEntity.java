/*
 * Holds the data of an invite status reply, as Gson fills it: several invite and ranking counters,
 * a ranking hour value, a task timestamp, lists of invited members, news items and task strings,
 * and a url. Each field maps to one JSON key through SerializedName, and some Java names differ
 * from their keys. Int fields default to 0 and the long to 0L when a key is missing, while the
 * lists and the url stay null. InviteTask hands the parsed object to its listener unchanged.
 */
package com.galrania.wetouch.webservice.task.invite.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 分享徵求任務結果的data
 */
public class InviteEntity implements Serializable
{

    /**
     * facebook徵求次數
     */
    @SerializedName("inviteFbCnt")
    private int inviteFacebookCount;

    /**
     * 徵求的成員列表
     */
    @SerializedName("inviteMember")
    private List<InviteMemberEntity> inviteMemberEntityList;

    /**
     * 一般徵求次數
     */
    @SerializedName("inviteOneCnt")
    private int inviteOneCount;

    /**
     * 徵求階段次數
     */
    @SerializedName("invitePeriodCnt")
    private int invitePeriodCount;

    /**
     * like fb page 次數
     */
    @SerializedName("LikeFbPageCnt")
    private int likeFansClubCount;

    /**
     * 新消息列表
     */
    @SerializedName("news")
    private List<NewEntity> newList;

    /**
     * 排名次數
     */
    @SerializedName("shareRankCnt")
    private int shareRankCount;

    /**
     * 徵求任務 小時閥值
     */
    @SerializedName("shareRankHour")
    private int shareRankHour;

    /**
     * 一般徵求任務 排名次數
     */
    @SerializedName("shareRankOneCnt")
    private int shareRankOneCount;

    /**
     * 徵求階段 排名次數
     */
    @SerializedName("shareRankPeriodCnt")
    private int shareRankPeriodCount;

    /**
     * 徵求任務 排名次數
     */
    @SerializedName("shareRankTaskCnt")
    private int shareRankTaskCount;

    /**
     * 人氣數量
     */
    @SerializedName("superLikeCnt")
    private int superListCount;

    /**
     * 任務排程次數
     */
    @SerializedName("taskPeriodCnt")
    private int taskPeriodCount;

    /**
     * 任務時間戳記
     */
    @SerializedName("task_ts")
    private long taskTs;

    /**
     * 執行的任務
     */
    @SerializedName("task")
    private List<String> tasks;

    /**
     * 連結網址
     */
    @SerializedName("url")
    private String url;

    /**
     * @return the inviteFacebookCount
     */
    public int getInviteFacebookCount()
    {
        // Read from the inviteFbCnt key. It is 0 both when the key is absent and when the server
        // sends 0, so those two cases look the same here.
        return inviteFacebookCount;
    }

    /**
     * @return the inviteMemberEntityList
     */
    public List<InviteMemberEntity> getInviteMemberEntityList()
    {
        // Returns the stored list reference itself, not a copy, so changes made through it show in
        // this object. It is null when the inviteMember key was missing.
        return inviteMemberEntityList;
    }

    /**
     * @return the inviteOneCount
     */
    public int getInviteOneCount()
    {
        return inviteOneCount;
    }

    /**
     * @return the invitePeriodCount
     */
    public int getInvitePeriodCount()
    {
        return invitePeriodCount;
    }

    /**
     * @return the likeFansClubCount
     */
    public int getLikeFansClubCount()
    {
        // Filled from the key LikeFbPageCnt, which starts with an upper-case L. A reply whose key
        // is spelled with a lower-case l leaves this field at 0.
        return likeFansClubCount;
    }

    /**
     * Returns the list parsed from the news key, or null when that key was absent. The reference
     * is shared, not copied.
     */
    public List<NewEntity> getNewList()
    {
        return newList;
    }

    /**
     * @return the shareRankCount
     */
    public int getShareRankCount()
    {
        return shareRankCount;
    }

    /**
     * @return the shareRankHour
     */
    public int getShareRankHour()
    {
        // shareRankHour is a plain int taken as sent. This class applies no bounds to it and does
        // no time arithmetic with it.
        return shareRankHour;
    }

    /**
     * @return the shareRankOneCount
     */
    public int getShareRankOneCount()
    {
        return shareRankOneCount;
    }

    /**
     * @return the shareRankPeriodCount
     */
    public int getShareRankPeriodCount()
    {
        return shareRankPeriodCount;
    }

    /**
     * @return the shareRankTaskCount
     */
    public int getShareRankTaskCount()
    {
        return shareRankTaskCount;
    }

    /**
     * @return the superListCount
     */
    public int getSuperListCount()
    {
        // Despite the getter's name, this value comes from the superLikeCnt key, the same key that
        // NewEntity reads into superLikeCount.
        return superListCount;
    }

    /**
     * @return the taskPeriodCount
     */
    public int getTaskPeriodCount()
    {
        return taskPeriodCount;
    }

    /**
     * @return the taskTs
     */
    public long getTaskTs()
    {
        // The task_ts key is read into a long, so values beyond the int range still fit. Its unit
        // is not fixed by this class.
        return taskTs;
    }

    /**
     * @return the tasks
     */
    public List<String> getTasks()
    {
        // Each entry is a raw string from the task array. The list is null when that key is
        // absent.
        return tasks;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @param inviteFacebookCount the inviteFacebookCount to set
     */
    public void setInviteFacebookCount(final int inviteFacebookCount)
    {
        this.inviteFacebookCount = inviteFacebookCount;
    }

    /**
     * @param inviteMemberEntityList the inviteMemberEntityList to set
     */
    public void setInviteMemberEntityList(final List<InviteMemberEntity> inviteMemberEntityList)
    {
        // Stores the caller's list reference, so later changes to that list show through the
        // getter.
        this.inviteMemberEntityList = inviteMemberEntityList;
    }

    /**
     * @param inviteOneCount the inviteOneCount to set
     */
    public void setInviteOneCount(final int inviteOneCount)
    {
        this.inviteOneCount = inviteOneCount;
    }

    /**
     * @param invitePeriodCount the invitePeriodCount to set
     */
    public void setInvitePeriodCount(final int invitePeriodCount)
    {
        this.invitePeriodCount = invitePeriodCount;
    }

    /**
     * @param likeFansClubCount the likeFansClubCount to set
     */
    public void setLikeFansClubCount(final int likeFansClubCount)
    {
        this.likeFansClubCount = likeFansClubCount;
    }

    /**
     * Replaces the news list reference, and null is accepted.
     */
    public void setNewList(final List<NewEntity> newList)
    {
        this.newList = newList;
    }

    /**
     * @param shareRankCount the shareRankCount to set
     */
    public void setShareRankCount(final int shareRankCount)
    {
        this.shareRankCount = shareRankCount;
    }

    /**
     * @param shareRankHour the shareRankHour to set
     */
    public void setShareRankHour(final int shareRankHour)
    {
        this.shareRankHour = shareRankHour;
    }

    /**
     * @param shareRankOneCount the shareRankOneCount to set
     */
    public void setShareRankOneCount(final int shareRankOneCount)
    {
        this.shareRankOneCount = shareRankOneCount;
    }

    /**
     * @param shareRankPeriodCount the shareRankPeriodCount to set
     */
    public void setShareRankPeriodCount(final int shareRankPeriodCount)
    {
        this.shareRankPeriodCount = shareRankPeriodCount;
    }

    /**
     * @param shareRankTaskCount the shareRankTaskCount to set
     */
    public void setShareRankTaskCount(final int shareRankTaskCount)
    {
        this.shareRankTaskCount = shareRankTaskCount;
    }

    /**
     * @param superListCount the superListCount to set
     */
    public void setSuperListCount(final int superListCount)
    {
        this.superListCount = superListCount;
    }

    /**
     * @param taskPeriodCount the taskPeriodCount to set
     */
    public void setTaskPeriodCount(final int taskPeriodCount)
    {
        this.taskPeriodCount = taskPeriodCount;
    }

    /**
     * @param taskTs the taskTs to set
     */
    public void setTaskTs(final long taskTs)
    {
        // Takes a long, which matches the type Gson uses for task_ts.
        this.taskTs = taskTs;
    }

    /**
     * @param tasks the tasks to set
     */
    public void setTasks(final List<String> tasks)
    {
        this.tasks = tasks;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(final String url)
    {
        // Stores the url text as given, with no parsing or checking.
        this.url = url;
    }

}
