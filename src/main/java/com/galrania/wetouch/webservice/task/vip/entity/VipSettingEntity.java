/*
 * Gson fills this from the VIP settings reply that VipSettingInfoTask delivers. Each
 * @SerializedName holds the JSON key, so the Java field names may differ; for example,
 * superLikeCnt feeds superLikeCount. The hideAD, iLiked, iAge, iAgeFrom and iAgeTo keys match the
 * form fields that VipSettingSetupTask posts, so values read here can be sent back unchanged.
 * Being Serializable, the object can be passed wherever Java serialization is used.
 */
package com.galrania.wetouch.webservice.task.vip.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipSettingEntity implements Serializable
{

	@SerializedName("hideAD")
	private int  hideAd;                // 1廣告隱藏
	@SerializedName("iLiked")
	private int  iLiked;
	@SerializedName("iAge")
	private int  iAge;
	@SerializedName("iAgeFrom")
	private int  iAgeFrom;
	@SerializedName("iAgeTo")
	private int  iAgeTo;
	@SerializedName("findLikeCnt")
	private int  findLikeCount;
	@SerializedName("superLikeCnt")
	private int  superLikeCount;
	/**
	 * Its Java name keeps the abbreviated form of the JSON key, unlike superLikeCount.
	 */
	@SerializedName("superLikeCntDVIP")
	private int  superLikeCntDVIP;
	@SerializedName("findLike")
	private int  findLike;
	@SerializedName("wePoint")
	private int  wePoint;
	@SerializedName("VIP")
	private int  vip;
	/**
	 * This is the only long field; Gson reads expireTs into it, so values beyond the int range
	 * still fit.
	 */
	@SerializedName("expireTs")
	private long vipExpireTs;

	public int getFindLikeCount()
	{
		return findLikeCount;
	}

	public int getHideAd()
	{
		return hideAd;
	}

	public int getSuperLikeCntDVIP()
	{
		return superLikeCntDVIP;
	}

	public int getSuperLikeCount()
	{
		return superLikeCount;
	}

	public int getVip()
	{
		return vip;
	}

	public long getVipExpireTs()
	{
		return vipExpireTs;
	}

	public int getWePoint()
	{
		return wePoint;
	}

	public int getiAge()
	{
		return iAge;
	}

	public int getiAgeFrom()
	{
		return iAgeFrom;
	}

	public int getiAgeTo()
	{
		return iAgeTo;
	}

	public int getiLiked()
	{
		return iLiked;
	}

	public void setFindLike(int findLike)
	{
		this.findLike = findLike;
	}

	public void setFindLikeCount(int findLikeCount)
	{
		this.findLikeCount = findLikeCount;
	}

	public void setHideAd(int hideAd)
	{
		this.hideAd = hideAd;
	}

	public void setSuperLikeCntDVIP(int superLikeCntDVIP)
	{
		this.superLikeCntDVIP = superLikeCntDVIP;
	}

	public void setSuperLikeCount(int superLikeCount)
	{
		this.superLikeCount = superLikeCount;
	}

	public void setVip(int vip)
	{
		this.vip = vip;
	}

	public void setVipExpireTs(long vipExpireTs)
	{
		this.vipExpireTs = vipExpireTs;
	}

	public void setWePoint(int wePoint)
	{
		this.wePoint = wePoint;
	}

	public void setiAge(int iAge)
	{
		this.iAge = iAge;
	}

	public void setiAgeFrom(int iAgeFrom)
	{
		this.iAgeFrom = iAgeFrom;
	}

	public void setiAgeTo(int iAgeTo)
	{
		this.iAgeTo = iAgeTo;
	}

	public void setiLiked(int iLiked)
	{
		this.iLiked = iLiked;
	}

}
