/*
 * Gson maps a tag's "title" and "titleColor" JSON keys into this Serializable bean, storing both
 * as plain strings.
 */
package com.galrania.wetouch.webservice.task.other.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagEntity implements Serializable{

	@SerializedName("title")
	private String tag;

	@SerializedName("titleColor")
	private String tagColor;

	public String getTag() {
		return tag;
	}

	public String getTagColor() {
		return tagColor;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

}
