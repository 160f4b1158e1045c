/*
 * Gson model for the reply to a send request: the shared envelope with R bound to Void, plus the
 * stored message's uId, sortKey and ts read from top-level keys.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Binding R to Void means no payload is expected in "data"; the useful results are the three
 * fields below.
 */
public class SendMessageResponseEntity extends ChatResponseEntity<Void>
	implements Serializable {

	@SerializedName("uId")
	private String uId;

	@SerializedName("sortKey")
	private String sortKey;

	/**
	 * Stays 0 when "ts" is absent from the reply.
	 */
	@SerializedName("ts")
	private long ts;

	public String getSortKey() {
		return sortKey;
	}

	public long getTs() {
		return ts;
	}

	public String getuId() {
		return uId;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

}
