/*
 * Models a whole heartbeat reply as parsed by Gson: a status code, a list of pending events,
 * unread counts, a map of string keys to PPL entries, and the next heartbeat time stamp. It does
 * no work itself, and callers read each part through its getter.
 */
package com.galrania.wetouch.webservice.task.heart.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.chat.entity.EventItemEntity;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.other.entity.UnreadEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class HeartBeatResponseEntity implements Serializable{
    /**
     * The short key "s" fills status. A reply that leaves out a key leaves its field at 0 or null,
     * so getEventList() and getPersonHashMap() can return null.
     */
    @SerializedName("s")
    private int status;
    @SerializedName("data")
    private List<EventItemEntity> eventList;
    /**
     * 未读消息数量
     */
    @SerializedName("unread")
    private UnreadEntity unread;
    /**
     * The field is declared as a HashMap rather than a Map, so Gson builds a HashMap for the JSON
     * object and the setter accepts only that type.
     */
    @SerializedName("ppl") 
	private HashMap<String, PPL> personHashMap;
    /**
     * 下一次心跳的时间戳
     */
    @SerializedName("nxtTs")
    private String nextTimeStamp;
    public List<EventItemEntity> getEventList() {
		return eventList;
	}
	/**
	 * Returns the raw string from "nxtTs"; a caller that needs a number must parse it.
	 */
	public String getNextTimeStamp() {
		return nextTimeStamp;
	}
	public HashMap<String, PPL> getPersonHashMap() {
		return personHashMap;
	}
	public int getStatus() {
		return status;
	}
	public UnreadEntity getUnread() {
		return unread;
	}
	public void setEventList(List<EventItemEntity> eventList) {
		this.eventList = eventList;
	}
	public void setNextTimeStamp(String nextTimeStamp) {
		this.nextTimeStamp = nextTimeStamp;
	}
	public void setPersonHashMap(HashMap<String, PPL> personHashMap) {
		this.personHashMap = personHashMap;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUnread(UnreadEntity unread) {
		this.unread = unread;
	}
}
