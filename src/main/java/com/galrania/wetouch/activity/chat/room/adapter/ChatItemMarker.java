/*
 * Empty abstract class with no members and no behaviour.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

public abstract class ChatItemMarker {
}
