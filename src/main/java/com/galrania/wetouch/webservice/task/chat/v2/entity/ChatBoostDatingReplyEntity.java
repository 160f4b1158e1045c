/*
 * Gson model for a reply to a dating notice: it carries every notice field and adds the
 * applicant's id and message. Gson also reads superclass fields, so one JSON object fills both
 * levels.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatBoostDatingReplyEntity extends ChatBoostDatingNotifyEntity
	implements Serializable {

	/**
	 * The key "applyUId" fills this field, separate from the inherited "uId".
	 */
	@SerializedName("applyUId")
	private String applyMemberId;

	@SerializedName("applyMsg")
	private String applyMsg;

	public String getApplyMemberId() {
		return applyMemberId;
	}

	public String getApplyMsg() {
		return applyMsg;
	}

	public void setApplyMemberId(String applyMemberId) {
		this.applyMemberId = applyMemberId;
	}

	public void setApplyMsg(String applyMsg) {
		this.applyMsg = applyMsg;
	}

}
