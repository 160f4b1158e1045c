/*
 * Holds the full description of one sticker set as Gson decodes it for StickerTypeInfoTask,
 * including the stickers it contains. It repeats the fields of StickerTypeItemEntity and adds
 * status, directText, bought and the sticker list. Keys absent from the JSON leave the int fields
 * at 0 and the others at null.
 */
package com.galrania.wetouch.webservice.task.sticker.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class StickerTypeInfoEntity implements Serializable {

	@SerializedName("sID")
	private String stickerId;

	@SerializedName("name")
	private String name;

	@SerializedName("total")
	private int total;

	@SerializedName("status")
	private int status;

	@SerializedName("obtain")
	private int obtain;

	@SerializedName("directText")
	private String directText;

	/**
	 * Kept as a String, unlike the long wePoint in PurchaseStickerEntity, so callers that need a
	 * number must parse it themselves.
	 */
	@SerializedName("payWePoints")
	private String payWePoints;

	@SerializedName("iconURL")
	private String iconUrl;

	/**
	 * Read from the JSON key imgURL, whose value is an array of objects, each decoded into a
	 * StickerItemEntity with an id and URL.
	 */
	@SerializedName("imgURL")
	private List<StickerItemEntity> stickerList;

	@SerializedName("type")
	private int type;

	@SerializedName("bought")
	private int bought;

	public int getBought() {
		return bought;
	}

	public String getDirectText() {
		return directText;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public int getObtain() {
		return obtain;
	}

	public String getPayWePoints() {
		return payWePoints;
	}

	public int getStatus() {
		return status;
	}

	public String getStickerId() {
		return stickerId;
	}

	public List<StickerItemEntity> getStickerList() {
		return stickerList;
	}

	public int getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}

	public void setBought(int bought) {
		this.bought = bought;
	}

	public void setDirectText(String directText) {
		this.directText = directText;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStickerId(String stickerId) {
		this.stickerId = stickerId;
	}

	public void setStickerList(List<StickerItemEntity> stickerList) {
		this.stickerList = stickerList;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setType(int type) {
		this.type = type;
	}

}
