/*
 * Generic Gson envelope shared by the chat replies: a return code, a message, a payload of type R,
 * a nextKey string and a ppl map. Subclasses either bind R to a concrete type or add their own
 * top-level fields beside these.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;

import java.io.Serializable;
import java.util.HashMap;

public class ChatResponseEntity<R> implements Serializable {

	/**
	 * The JSON key "s" fills returnCode, which stays 0 when the key is absent.
	 */
	@SerializedName("s")
	private int returnCode;

	@SerializedName("msg")
	private String msg;

	/**
	 * Gson can resolve R only when the target type is concrete, as in a subclass that binds it or
	 * an explicit type token. If R is unbound, a JSON object parses into Gson's generic map and
	 * list structures instead.
	 */
	@SerializedName("data")
	private R data;

	@SerializedName("nextKey")
	private String nextKey;

	/**
	 * A HashMap keyed by string, null when "ppl" is absent. The getter returns the stored map
	 * itself, so changes a caller makes show up here.
	 */
	@SerializedName("ppl")
	private HashMap<String, PPL> ppl;

	public R getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public String getNextKey() {
		return nextKey;
	}

	public HashMap<String, PPL> getPpl() {
		return ppl;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setData(R data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}

	public void setPpl(HashMap<String, PPL> ppl) {
		this.ppl = ppl;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}
