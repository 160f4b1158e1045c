/*
 * Holds a share item that Gson fills from the JSON keys type, url and ig_url; the accessors read
 * and write the fields without any checks.
 */
package com.galrania.wetouch.webservice.task.share.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShareDataEntity implements Serializable {

	@SerializedName("type")
	private String type;

	@SerializedName("url")
	private String shareLinkUrl;

	/**
	 * Filled from the JSON key ig_url, not from a key matching the field name.
	 */
	@SerializedName("ig_url")
	private String sharePhotoUrl;

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public String getSharePhotoUrl() {
		return sharePhotoUrl;
	}

	public String getType() {
		return type;
	}

	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}

	public void setSharePhotoUrl(String sharePhotoUrl) {
		this.sharePhotoUrl = sharePhotoUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

}
