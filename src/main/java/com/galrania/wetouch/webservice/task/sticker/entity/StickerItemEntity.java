/*
 * Holds one sticker inside a set, its id and image URL, decoded by Gson from the stickerId and url
 * keys of each entry in the imgURL array of StickerTypeInfoEntity.
 */
package com.galrania.wetouch.webservice.task.sticker.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StickerItemEntity implements Serializable {

	@SerializedName("stickerId")
	private String stickerId;

	public String getStickerId() {
		return stickerId;
	}

	@SerializedName("url")
	private String url;

	public String getUrl() {
		return url;
	}

	public void setStickerId(String stickerId) {
		this.stickerId = stickerId;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
