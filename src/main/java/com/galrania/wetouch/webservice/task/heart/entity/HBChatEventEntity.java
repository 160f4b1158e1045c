/*
 * Carries one chat event parsed from JSON by Gson, with getters and setters and no logic of its
 * own. Missing keys leave the ints and the long ts at 0 and the strings at null.
 */
package com.galrania.wetouch.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HBChatEventEntity implements Serializable {
	@SerializedName("task")
	private String task;
	@SerializedName("otherUId")
	private String otherUId;
	@SerializedName("uId")
	private String uId;
	@SerializedName("type")
	private int type;
	@SerializedName("roomMsg")
	private String roomMsg;
	@SerializedName("detailMsg")
	private String detailMsg;
	/**
	 * self is an int, so Gson expects a JSON number here; a JSON true or false in this key makes
	 * parsing fail rather than map to 1 or 0.
	 */
	@SerializedName("self")
	private int self;
	/**
	 * The JSON key "status" fills matchStatus, so callers read it through getMatchStatus(); the
	 * field can be renamed freely, but changing the annotation breaks parsing.
	 */
	@SerializedName("status")
	private int matchStatus;
	/**
	 * ts is a long, so values above 2,147,483,647, which would not fit an int field, are still
	 * read without error.
	 */
	@SerializedName("ts")
	private long ts;
	@SerializedName("unread")
	private int unread;
	/**
	 * 用于推送的标识
	 */
	@SerializedName("pushType")
	private String pushType;
	public String getDetailMsg() {
		return detailMsg;
	}
	public int getMatchStatus() {
		return matchStatus;
	}
	public String getOtherUId() {
		return otherUId;
	}
	public String getPushType() {
		return pushType;
	}
	public String getRoomMsg() {
		return roomMsg;
	}
	public int getSelf() {
		return self;
	}
	public String getTask() {
		return task;
	}
	public long getTs() {
		return ts;
	}
	public int getType() {
		return type;
	}
	public int getUnread() {
		return unread;
	}
	/**
	 * The getter and setter keep the lowercase u of the field name, so the property shows as
	 * getuId/setuId to callers.
	 */
	public String getuId() {
		return uId;
	}
	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}
	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}
	public void setOtherUId(String otherUId) {
		this.otherUId = otherUId;
	}
	public void setPushType(String pushType) {
		this.pushType = pushType;
	}
	public void setRoomMsg(String roomMsg) {
		this.roomMsg = roomMsg;
	}
	public void setSelf(int self) {
		this.self = self;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
}
