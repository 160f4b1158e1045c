/*
 * String constants naming the event types carried in the "type" field of socket messages; of
 * these, the socket code here uses only CHAT_READ, in sendChatReadEvent, while the periodic
 * heartbeat uses its own "heartbeat" literal.
 */
package com.galrania.wetouch.webservice.task.heart;

@SuppressWarnings("unused")
public class HeartBeatEventType {
  public static final String NOTHING = "nothing";
  public static final String CHAT_READ = "chatRead";
  public static final String CHAT = "chat";
  public static final String INVISIBLE = "invisible";
  public static final String UPDATE_COIN = "updateCoin";       // 更新金幣
  public static final String GROUP_DELETE = "groupDelete";     //"groupDelete"， 取消募集同好

  public static final String GROUP_LEAVE = "groupLeave";       //"groupLeave"， 退出同好
  public static final String GROUP_JOIN = "groupJoin";         //"groupJoin"， 加入同好
  public static final String MATCH = "match";                  //"match"， 配對成功
  public static final String CALL = "call";                    //"call"， 來電事件
  public static final String FEED_LIKE = "feedLike";           //"feedLike"， 貼文button
}
