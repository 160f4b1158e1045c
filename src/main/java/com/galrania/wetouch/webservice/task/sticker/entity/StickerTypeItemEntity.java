/*
 * Holds the summary of one sticker set as listed by StickerTypeListTask; Gson fills it from the
 * keys sID, name, total, obtain, payWePoints, iconURL and type, and the accessors only read and
 * write those fields.
 */
package com.galrania.wetouch.webservice.task.sticker.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StickerTypeItemEntity implements Serializable {

	/**
	 * Read from the key sID, the same name the sticker tasks send in their request body, so this
	 * value can be passed to StickerTypeInfoTask or PurchaseStickerTask.
	 */
	@SerializedName("sID")
	private String stickerId;

	@SerializedName("name")
	private String name;

	@SerializedName("total")
	private int total;

	@SerializedName("obtain")
	private int obtain;

	@SerializedName("payWePoints")
	private String payWePoints;

	public String getPayWePoints() {
		return payWePoints;
	}

	@SerializedName("iconURL")
	private String iconUrl;

	@SerializedName("type")
	private int type;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public int getObtain() {
		return obtain;
	}

	public String getStickerId() {
		return stickerId;
	}

	public int getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObtain(int obtain) {
		this.obtain = obtain;
	}

	public void setPayWePoints(String payWePoints) {
		this.payWePoints = payWePoints;
	}

	public void setStickerId(String stickerId) {
		this.stickerId = stickerId;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setType(int type) {
		this.type = type;
	}

}
