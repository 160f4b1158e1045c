/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

public abstract class AbstractStatusItem {}
