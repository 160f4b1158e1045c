/*
 * Holds one chat list row, filled in one of three ways: parsed by Gson, built from an
 * EventItemEntity through create, or refreshed in place by one of the two update methods. Fields
 * marked transient are skipped by Gson and by Java serialization and hold view state only: display
 * name and photo, audio playback progress, send progress and an ad slot. Only the annotated
 * non-transient fields, plus oldTs, travel through JSON, so anything set only on a transient field
 * is gone after a round trip.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.chat.entity.EventItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;
import com.galrania.wetouch.webservice.task.login.entity.ChatListAdEntity;

import java.io.Serializable;

/**
 * 聊天列表对象
 */
public class ChatMessageItemEntity implements Serializable {

	@SerializedName("ts")
	private long ts;

	@SerializedName("uId")
	private String uId;

	@SerializedName("unread")
	private int unread;

	@SerializedName("msg")
	private String msg;

	@SerializedName("type")
	private int type;

	@SerializedName("self")
	private int self;

	private long oldTs;

	@SerializedName("otherUId")
	private String otherUId;

	@SerializedName("read")
	private int read;

	/**
	 * The JSON key "status" fills matchStatus. Only create sets it; neither update method copies
	 * it.
	 */
	@SerializedName("status")
	private int matchStatus;

	@SerializedName("pin")
	private int pin;

	@SerializedName("silence")
	private int silence;

	/**
	 * Not part of the JSON, so a parsed row has both of these null until the caller fills them.
	 */
	private transient String nickname;
	private transient String photoUrl;

	/**
	 * Starts true for rows built by Gson or create, because both run the field initialiser. A row
	 * restored by Java deserialization gets false instead, since the initialiser does not run for
	 * transient fields.
	 */
	private transient boolean isInitState = true;

	/**
	 * Audio playback state kept per row; totalDuration and currentPosition are longs and start at
	 * 0.
	 */
	private transient boolean isPlayingAudio;
	private transient long totalDuration;
	private transient long currentPosition;
	/**
	 * The sending and send-error flags are separate booleans, so a caller can have both true at
	 * once unless it clears one.
	 */
	private transient boolean isSending;
	private transient boolean isSendError;
	private transient long dateValue;

	/**
	 * Marks a row that shows chatListAdEntity instead of a conversation.
	 */
	private transient boolean isAdView;

	private transient ChatListAdEntity chatListAdEntity;

	/**
	 * Adds the event's unread count to the current one instead of replacing it: 2 unread plus an
	 * event with 3 gives 5. The message text comes from the msg argument, not from the event. Pin,
	 * silence, read and matchStatus keep their old values. A null event throws
	 * NullPointerException.
	 */
	public void update(HBChatEventEntity event, String msg) {
		this.uId = event.getuId();
		this.unread += event.getUnread();
		this.ts = event.getTs();
		this.msg = msg;
		this.self = event.getSelf();
		this.type = event.getType();
		this.otherUId = event.getOtherUId();
	}

	/**
	 * Unlike the event overload, this replaces unread outright and also copies pin and silence.
	 * The matchStatus, read and oldTs values and all transient view state are kept, so a row being
	 * displayed keeps its name, photo and playback state.
	 */
	public void update(ChatMessageItemEntity entity) {
		this.uId = entity.getuId();
		this.unread = entity.getUnread();
		this.ts = entity.getTs();
		this.msg = entity.getMsg();
		this.self = entity.getSelf();
		this.type = entity.getType();
		this.otherUId = entity.getOtherUId();
		this.pin = entity.getPin();
		this.silence = entity.getSilence();
	}

	/**
	 * 通过EventItemEntity对象转换ChatItem的方法
	 */
	public static ChatMessageItemEntity create(EventItemEntity entity) {
		ChatMessageItemEntity item = new ChatMessageItemEntity();
		item.setMatchStatus(entity.getStatus());
		item.setMsg(entity.getRoomMsg());
		item.setOtherUId(entity.getOtherUId());
		item.setSelf(entity.getSelf());
		item.setTs(entity.getTs());
		item.setuId(entity.getuId());
		item.setType(entity.getType());
		item.setUnread(entity.getUnread());
		return item;
	}

	public ChatListAdEntity getChatListAdEntity() {
		return chatListAdEntity;
	}

	public long getCurrentPosition() {
		return currentPosition;
	}

	public long getDateValue() {
		return dateValue;
	}

	public int getMatchStatus() {
		return matchStatus;
	}

	public String getMsg() {
		return msg;
	}

	public String getNickname() {
		return nickname;
	}

	public long getOldTs() {
		return oldTs;
	}

	public String getOtherUId() {
		return otherUId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getPin() {
		return pin;
	}

	public int getRead() {
		return read;
	}

	public int getSelf() {
		return self;
	}

	public int getSilence() {
		return silence;
	}

	public long getTotalDuration() {
		return totalDuration;
	}

	public long getTs() {
		return ts;
	}

	public int getType() {
		return type;
	}

	public int getUnread() {
		return unread;
	}

	public String getuId() {
		return uId;
	}

	public boolean isAdView() {
		return isAdView;
	}

	public boolean isInitState() {
		return isInitState;
	}

	public boolean isPlayingAudio() {
		return isPlayingAudio;
	}

	public boolean isSendError() {
		return isSendError;
	}

	public boolean isSending() {
		return isSending;
	}

	public void setAdView(boolean isAdView) {
		this.isAdView = isAdView;
	}

	public void setChatListAdEntity(ChatListAdEntity chatListAdEntity) {
		this.chatListAdEntity = chatListAdEntity;
	}

	public void setCurrentPosition(long currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setDateValue(long dateValue) {
		this.dateValue = dateValue;
	}

	public void setInitState(boolean isInitState) {
		this.isInitState = isInitState;
	}

	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOldTs(long oldTs) {
		this.oldTs = oldTs;
	}

	public void setOtherUId(String otherUId) {
		this.otherUId = otherUId;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public void setPlayingAudio(boolean isPlayingAudio) {
		this.isPlayingAudio = isPlayingAudio;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setSelf(int self) {
		this.self = self;
	}

	public void setSendError(boolean isSendError) {
		this.isSendError = isSendError;
	}

	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}

	public void setSilence(int silence) {
		this.silence = silence;
	}

	public void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

}
