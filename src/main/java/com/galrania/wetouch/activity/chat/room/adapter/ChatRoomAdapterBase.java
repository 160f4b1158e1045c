/*
 * Declares an empty abstract type that holds no state or behavior.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

public abstract class ChatRoomAdapterBase {

}
