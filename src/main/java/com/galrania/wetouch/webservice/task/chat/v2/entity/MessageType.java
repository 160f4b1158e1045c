/*
 * Int codes for chat message kinds, numbered 1 to 12 with no gaps.
 */
package com.galrania.wetouch.webservice.task.chat.v2.entity;

/**
 * Interface fields are implicitly public static final compile-time constants, so callers inline
 * their values and must be recompiled if a number changes.
 */
public interface MessageType {
	/**
	 * 发送文本
	 */
	int SEND_TEXT = 1;
	/**
	 * 发送贴图
	 */
	int SEND_STICKER = 2;
	/**
	 * 发送图片
	 */
	int SEND_PHOTO = 3;
	/**
	 * 发送语音
	 */
	int SEND_AUDIO = 4;
	/**
	 * 系统发送连接
	 */
	int SYSTEM_LINK = 5;
	/**
	 * 群聊邀请
	 */
	int GROUP_INVITE = 6;
	/**
	 * 群聊成员加入
	 */
	int GROUP_JOIN = 7;
	/**
	 * 通知
	 */
	int NOTIFY = 8;
	/**
	 * 炸弹
	 */
	int BOMB = 9;
	/**
	 * Feed 回复消息
	 */
	int FEED_REPLY_MSG = 10;
	/**
	 * Dating 回复消息
	 */
	int DATING_REPLY_MSG = 11;
	/**
	 * Dating 新的消息
	 */
	int NEW_DATING_MSG = 12;
}
