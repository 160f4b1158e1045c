/*
 * Gson maps the unread-count JSON object into this Serializable bean, one int per kind of
 * notification. Every count starts at -1. With the implicit no-arg constructor, Gson keeps that
 * initializer for any key the server leaves out, so -1 means "not sent" while 0 means "sent, and
 * none".
 */
package com.galrania.wetouch.webservice.task.other.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnreadEntity implements Serializable {

	@SerializedName("chat")
	private int chat = -1;

	/**
	 * The "feed" key is stored as dynamic, and "feedLike" below as dynamicLike.
	 */
	@SerializedName("feed")
	private int dynamic = -1;

	@SerializedName("feedLike")
	private int dynamicLike = -1;

	@SerializedName("fan")
	private int fans = -1;

	/**
	 * The total is stored exactly as the server sends it. It is never computed from the other
	 * counts, so it can disagree with their sum.
	 */
	@SerializedName("total")
	private int total = -1;

	@SerializedName("match")
	private int match = -1;

	@SerializedName("newDate")
	private int newDate = -1;

	/**
	 * "dateApply" maps to applyDate. The field name differs from the key, so renaming it does not
	 * change the JSON mapping.
	 */
	@SerializedName("dateApply")
	private int applyDate = -1;

	@SerializedName("superLike")
	private int superLike = -1;

	public int getApplyDate() {
		return applyDate;
	}

	public int getChat() {
		return chat;
	}

	public int getDynamic() {
		return dynamic;
	}

	public int getDynamicLike() {
		return dynamicLike;
	}

	public int getFans() {
		return fans;
	}

	public int getMatch() {
		return match;
	}

	public int getNewDate() {
		return newDate;
	}

	public int getSuperLike() {
		return superLike;
	}

	public int getTotal() {
		return total;
	}

	public void setApplyDate(int applyDate) {
		this.applyDate = applyDate;
	}

	public void setChat(int chat) {
		this.chat = chat;
	}
	public void setDynamic(int dynamic) {
		this.dynamic = dynamic;
	}

	public void setDynamicLike(int dynamicLike) {
		this.dynamicLike = dynamicLike;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public void setMatch(int match) {
		this.match = match;
	}

	public void setNewDate(int newDate) {
		this.newDate = newDate;
	}
	public void setSuperLike(int superLike) {
		this.superLike = superLike;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
