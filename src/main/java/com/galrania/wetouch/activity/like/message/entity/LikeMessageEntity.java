/*
 * Plain serializable holder for a like message: the page it came from, its type, a member ID and a
 * photo URL, read and written only through getters and setters.
 */
package com.galrania.wetouch.activity.like.message.entity;

import java.io.Serializable;

public class LikeMessageEntity implements Serializable
{
	private int fromWherePage;
	private String likeMessageType, memberId, photoUrl;	
	
	public int getFromWherePage() {
		return fromWherePage;
	}
	public String getLikeMessageType() {
		return likeMessageType;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setFromWherePage(int fromWherePage) {
		this.fromWherePage = fromWherePage;
	}
	public void setLikeMessageType(String likeMessageType) {
		this.likeMessageType = likeMessageType;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}	
}
