/*
 * Gson maps one customer-service feedback record from JSON into this Serializable bean, using the
 * short keys shown and keeping every value as a raw string. Each field has a plain getter and
 * setter, and nothing here checks or converts the values.
 */
package com.galrania.wetouch.webservice.task.other.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerServiceReplyItemEntity implements Serializable{
	
	/**
	 * The "ts" key lands here and "re_ts" below; both stay strings, so any date parsing happens in
	 * the code that reads them.
	 */
	@SerializedName("ts")
	private String issueTimeStamp;
	
	@SerializedName("re_ts")
	private String replyTimeStamp;
	
	/**
	 * "re_suggest" holds the reply text, while "suggest" further down holds the user's own text.
	 */
	@SerializedName("re_suggest")
	private String responseSuggest;
	
	@SerializedName("status")
	private String status;

	@SerializedName("suggest")
	private String suggest;

	public String getIssueTimeStamp() {
		return issueTimeStamp;
	}

	public String getReplyTimeStamp() {
		return replyTimeStamp;
	}

	public String getResponseSuggest() {
		return responseSuggest;
	}

	public String getStatus() {
		return status;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setIssueTimeStamp(String issueTimeStamp) {
		this.issueTimeStamp = issueTimeStamp;
	}

	public void setReplyTimeStamp(String replyTimeStamp) {
		this.replyTimeStamp = replyTimeStamp;
	}

	public void setResponseSuggest(String responseSuggest) {
		this.responseSuggest = responseSuggest;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
	
}
