/*
 * Holds one call event's data as read from JSON by Gson, with each field filled from the key named
 * in its SerializedName annotation and plain getters and setters around them. Gson leaves any
 * field whose key is missing at its Java default: 0 for the ints, and null for the strings and the
 * UserInfo. Because the class is Serializable, serializing an instance also serializes its
 * UserInfo, which must itself be serializable or Java serialization throws
 * NotSerializableException.
 */
package com.galrania.wetouch.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.call.entity.UserInfo;

import java.io.Serializable;

public class HBCallEventDataEntity implements Serializable{
	/**
	 * 通话类型
	 */
	@SerializedName("callType") 
	private int callType;
	/**
	 * 通话ID 
	 */
	@SerializedName("callId") 
	private String callId;
	/**
	 * 通话任务
	 */
	@SerializedName("callTask") 
	private String callTask;
	/**
	 * 用户基本资料信息
	 */
	@SerializedName("userInfo") 
	private UserInfo userInfo;
	/**
	 * 声网 token
	 */
	@SerializedName("agoraToken") 
	private String agoraToken;
	/**
	 * voiceCall, videoCall and chat are plain ints that are only stored and returned here; the
	 * shown code gives no meaning to their values.
	 */
	@SerializedName("voiceCall") 
	private int voiceCall;
	@SerializedName("videoCall") 
	private int videoCall;
	@SerializedName("chat") 
	private int chat;
	/**
	 * payCoins arrives as a string rather than a number, so any arithmetic on it needs parsing
	 * first, and it is null when the key is absent.
	 */
	@SerializedName("payCoins") 
	private String payCoins;
	/**
	 * timeOutSec, nextPaySec and nextHeartSec are taken as sent, with no range check, so a missing
	 * key gives 0 rather than an error.
	 */
	@SerializedName("timeOutSec") 
	private int timeOutSec;
	/**
	 * 扣费的间隔秒数
	 */
	@SerializedName("nextPaySec") 
	private int nextPaySec;
	/**
	 * 心跳检测的间隔时间
	 */
	@SerializedName("nextHeartSec")
	private int nextHeartSec;
	/**
	 * Gson matches keys case-sensitively, so only the exact key "userNO" fills this field; a key
	 * such as "userNo" would leave it null.
	 */
	@SerializedName("userNO") 
	private String userNO;
	public String getAgoraToken(){
		return agoraToken;
	}
	public String getCallId() {
		return callId;
	}
	public String getCallTask() {
		return callTask;
	}
	public int getCallType() {
		return callType;
	}
	public int getChat() {
		return chat;
	}
	public int getNextHeartSec() {
		return nextHeartSec;
	}
	public int getNextPaySec() {
		return nextPaySec;
	}
	public String getPayCoins() {
		return payCoins;
	}
	public int getTimeOutSec() {
		return timeOutSec;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public String getUserNO(){
		return userNO;
	}
	public int getVideoCall() {
		return videoCall;
	}
	public int getVoiceCall() {
		return voiceCall;
	}
	public void setAgoraToken(String agoraToken){
		this.agoraToken = agoraToken;
	}
	public void setCallId(String callId) {
		this.callId = callId;
	}
	public void setCallTask(String callTask) {
		this.callTask = callTask;
	}
	public void setCallType(int callType) {
		this.callType = callType;
	}
	public void setChat(int chat) {
		this.chat = chat;
	}
	public void setNextHeartSec(int nextHeartSec) {
		this.nextHeartSec = nextHeartSec;
	}
	public void setNextPaySec(int nextPaySec) {
		this.nextPaySec = nextPaySec;
	}
	public void setPayCoins(String payCoins) {
		this.payCoins = payCoins;
	}
	public void setTimeOutSec(int timeOutSec) {
		this.timeOutSec = timeOutSec;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public void setUserNO(String userNO){
		this.userNO = userNO;
	}
	public void setVideoCall(int videoCall) {
		this.videoCall = videoCall;
	}
	public void setVoiceCall(int voiceCall) {
		this.voiceCall = voiceCall;
	}
}
