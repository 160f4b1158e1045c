/*
 * Gson-mapped row of the personal rank list, where each field takes the JSON key named in its
 * annotation. rankUpdate has no annotation, so it keeps its -100 initial value unless the JSON has
 * a key spelled exactly rankUpdate or setRankUpdate is called. Every other value stays a string,
 * so callers must parse any counts themselves.
 */
package com.galrania.wetouch.webservice.task.rank.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 个人等级榜
 */
public class PersonRankItemEntity implements Serializable {
	@SerializedName("age")
	private String age;
	/**
	 * There are two separate count-like keys here: likeCount is read from "likesCnt" and likes
	 * from "likes", whereas the school rank row maps "likes" to its likeCount.
	 */
	@SerializedName("likesCnt")
	private String likeCount;
	@SerializedName("likes")
	private String likes;
	@SerializedName("member_id")
	private String memberId;
	@SerializedName("nickName")
	private String nickname;
	@SerializedName("pic")
	private String picture;
	@SerializedName("pic_c")
	private String smallPicture;
	@SerializedName("share")
	private String share;
	private int rankUpdate = -100;

	public String getAge() {
		return age;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getLikes() {
		return likes;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPicture() {
		return picture;
	}

	public int getRankUpdate() {
		return rankUpdate;
	}

	public String getShare() {
		return share;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setRankUpdate(int rankUpdate) {
		this.rankUpdate = rankUpdate;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

}
