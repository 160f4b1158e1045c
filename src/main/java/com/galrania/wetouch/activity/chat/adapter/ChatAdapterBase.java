/*
 * Declares an empty abstract class that adds no fields or methods.
 */
package com.galrania.wetouch.activity.chat.adapter;

public abstract class ChatAdapterBase
{
}
