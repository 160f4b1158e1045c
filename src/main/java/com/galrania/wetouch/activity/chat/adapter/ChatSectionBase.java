/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.galrania.wetouch.activity.chat.adapter;

public abstract class ChatSectionBase
{
}
