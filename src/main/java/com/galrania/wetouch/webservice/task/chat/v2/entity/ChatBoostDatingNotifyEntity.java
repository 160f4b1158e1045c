/*
 * Gson model for a dating notice inside chat, used as the "date" object of a chat list response
 * and extended by the reply model. Every field is filled from a JSON key through @SerializedName,
 * and several keys differ from the Java names, so renaming a field is safe but changing an
 * annotation breaks parsing.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatBoostDatingNotifyEntity implements Serializable {

	/**
	 * The JSON key "uId" fills memberId; the reply subclass adds a separate applicant id.
	 */
	@SerializedName("uId")
	private String memberId;

	@SerializedName("dateId")
	private String dateId;

	/**
	 * Pay and budget stay as raw strings, so no number parsing or currency handling happens here.
	 */
	@SerializedName("pay")
	private String pay;

	@SerializedName("budget")
	private String budget;

	/**
	 * The key "areaName" fills cityName, "content" fills description below, and "type" fills
	 * actionType, kept as a string rather than an int.
	 */
	@SerializedName("areaName")
	private String cityName;

	@SerializedName("time")
	private String time;

	@SerializedName("content")
	private String description;

	@SerializedName("type")
	private String actionType;

	@SerializedName("imageUrl")
	private String imageUrl;

	/**
	 * The key "ts" fills this long, which stays 0 when the key is absent, while absent string keys
	 * leave their fields null.
	 */
	@SerializedName("ts")
	private long timeStamp;

	public String getActionType() {
		return actionType;
	}

	public String getBudget() {
		return budget;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDateId() {
		return dateId;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getPay() {
		return pay;
	}

	public String getTime() {
		return time;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDateId(String dateId) {
		this.dateId = dateId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
