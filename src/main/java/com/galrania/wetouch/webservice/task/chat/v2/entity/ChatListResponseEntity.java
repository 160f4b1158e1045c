/*
 * Gson model for a chat list reply: the shared envelope with data bound to a list of chat rows,
 * plus top-level pin, silence and date values.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Binding R to a concrete List type in the extends clause lets Gson read the element type from the
 * generic superclass, so each entry of "data" becomes a ChatMessageItemEntity.
 */
public class ChatListResponseEntity extends
	ChatResponseEntity<List<ChatMessageItemEntity>> implements Serializable {

	/**
	 * Both ints stay 0 when their keys are absent.
	 */
	@SerializedName("pin")
	private int pin;

	@SerializedName("silence")
	private int silence;

	/**
	 * The nested "date" object is parsed as a notice entity and is null when the key is missing.
	 */
	@SerializedName("date")
	private ChatBoostDatingNotifyEntity chatBoostDatingNotifyEntity;

	public ChatBoostDatingNotifyEntity getChatBoostDatingNotifyEntity() {
		return chatBoostDatingNotifyEntity;
	}

	public int getPin() {
		return pin;
	}

	public int getSilence() {
		return silence;
	}

	public void setChatBoostDatingNotifyEntity(
		ChatBoostDatingNotifyEntity chatBoostDatingNotifyEntity) {
		this.chatBoostDatingNotifyEntity = chatBoostDatingNotifyEntity;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public void setSilence(int silence) {
		this.silence = silence;
	}

}
