/*
 * Holds the purchase result Gson decodes from bought and wePoint; PurchaseStickerTask treats
 * bought 1 as already purchased and wePoint -1 as insufficient points, and otherwise passes
 * wePoint on.
 */
package com.galrania.wetouch.webservice.task.sticker.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PurchaseStickerEntity implements Serializable {

	@SerializedName("bought")
	private int bought;

	public int getBought() {
		return bought;
	}

	@SerializedName("wePoint")
	private long wePoint;

	public long getWePoint() {
		return wePoint;
	}
	
	public void setBought(int bought) {
		this.bought = bought;
	}


	public void setWePoint(long wePoint) {
		this.wePoint = wePoint;
	}
}
