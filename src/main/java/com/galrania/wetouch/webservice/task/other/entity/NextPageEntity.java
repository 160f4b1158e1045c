/*
 * The "next" object of the customer-service reply list: the number of the page to ask for next.
 */
package com.galrania.wetouch.webservice.task.other.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NextPageEntity implements Serializable {

	@SerializedName("page")
	private int page;

	public int getPage() {
		return page;
	}

}
