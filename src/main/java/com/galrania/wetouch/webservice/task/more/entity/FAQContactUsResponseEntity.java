/*
 * Gson target for the FAQ reply: returncode carries the status, which FAQContactUsTask treats as
 * success at 0 or 1, and data carries the category list, left null when that key is absent.
 */
package com.galrania.wetouch.webservice.task.more.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FAQContactUsResponseEntity implements Serializable {

	@SerializedName("returncode")
	private int returnCode;

	@SerializedName("data")
	private List<FAQTypeListEntity> faqTypeListEntity;

	public List<FAQTypeListEntity> getFaqTypeListEntity() {
		return faqTypeListEntity;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setFaqTypeListEntity(
			final List<FAQTypeListEntity> faqTypeListEntity) {
		this.faqTypeListEntity = faqTypeListEntity;
	}

	public void setReturnCode(final int returnCode) {
		this.returnCode = returnCode;
	}
}
