/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.galrania.wetouch.activity.chat;

public abstract class ChatBaseAdapter {
}
