/*
 * Declares another empty abstract type with no members or behavior.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

public abstract class ChatRoomDelegateBase {

}
