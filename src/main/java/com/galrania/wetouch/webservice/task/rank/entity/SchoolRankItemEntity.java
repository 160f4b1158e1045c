/*
 * Gson-mapped row of the school rank list, filled from the keys named in its annotations. The
 * "pic_c" key arrives as a JSON array and becomes a list of strings.
 */
package com.galrania.wetouch.webservice.task.rank.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 校等级榜
 */
public class SchoolRankItemEntity implements Serializable {
	@SerializedName("likes")
	private String likeCount;
	@SerializedName("pic_c")
	private List<String> pictureList;
	@SerializedName("school_id")
	private String schoolId;
	@SerializedName("school_name")
	private String schoolName;
	/**
	 * Not annotated, so Gson fills it only from a key spelled rankUpdate; otherwise it keeps -100
	 * until setRankUpdate is called.
	 */
	private int rankUpdate = -100;
	/**
	 * Not annotated either: the school lists use it to highlight a row, and it stays false unless
	 * the JSON carries a key spelled selected.
	 */
	private boolean selected;

	public String getLikeCount() {
		return likeCount;
	}

	public List<String> getPictureList() {
		return pictureList;
	}

	public int getRankUpdate() {
		return rankUpdate;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setPictureList(List<String> pictureList) {
		this.pictureList = pictureList;
	}

	public void setRankUpdate(int rankUpdate) {
		this.rankUpdate = rankUpdate;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
