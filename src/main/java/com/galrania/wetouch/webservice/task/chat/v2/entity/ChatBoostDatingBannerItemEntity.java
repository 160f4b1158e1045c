/*
 * Gson model for one slide of the boost-dating banner in the chat list: a picture, a title and a
 * line of text. A chat row of the banner type carries a JSON list of these in its message text.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatBoostDatingBannerItemEntity implements Serializable {

	@SerializedName("title")
	private String title;

	@SerializedName("content")
	private String content;

	@SerializedName("imageUrl")
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
