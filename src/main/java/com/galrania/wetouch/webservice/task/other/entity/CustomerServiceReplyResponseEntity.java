/*
 * Gson maps one page of customer-service replies into this Serializable bean: a list of reply
 * items, a link to the next page, and the server's return code and description. Callers read the
 * code first, then walk the list, then use nextPage to ask for more.
 */
package com.galrania.wetouch.webservice.task.other.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomerServiceReplyResponseEntity implements Serializable{
	
	@SerializedName("next")
	private NextPageEntity nextPage;
	
	/**
	 * When the "data" key is missing, Gson leaves this null, not an empty list, so callers must
	 * check before iterating.
	 */
	@SerializedName("data")
	private List<CustomerServiceReplyItemEntity> responseList;

	/**
	 * This is a primitive int, so a response without "returncode" reads as 0.
	 */
	@SerializedName("returncode")
	private int returnCode;
	
	@SerializedName("sysDesc")
	private String systemDescription;
	
	public NextPageEntity getNextPage() {
		return nextPage;
	}

	public List<CustomerServiceReplyItemEntity> getResponseList() {
		return responseList;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getSystemDescription() {
		return systemDescription;
	}

	public void setNextPage(NextPageEntity nextPage) {
		this.nextPage = nextPage;
	}

	public void setResponseList(List<CustomerServiceReplyItemEntity> responseList) {
		this.responseList = responseList;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public void setSystemDescription(String systemDescription) {
		this.systemDescription = systemDescription;
	}

}
