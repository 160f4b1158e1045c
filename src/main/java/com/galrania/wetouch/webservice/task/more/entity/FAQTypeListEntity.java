/*
 * One FAQ category: a title plus its entries, which arrive under the JSON key "sub" and are parsed
 * into FAQListEntity items.
 */
package com.galrania.wetouch.webservice.task.more.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FAQTypeListEntity implements Serializable {

	@SerializedName("title")
	private String title;

	@SerializedName("sub")
	private List<FAQListEntity> faqListEntity;

	public List<FAQListEntity> getFaqListEntity() {
		return faqListEntity;
	}

	public String getTitle() {
		return title;
	}

	public void setFaqListEntity(final List<FAQListEntity> faqListEntity) {
		this.faqListEntity = faqListEntity;
	}

	public void setTitle(final String title) {
		this.title = title;
	}
}
