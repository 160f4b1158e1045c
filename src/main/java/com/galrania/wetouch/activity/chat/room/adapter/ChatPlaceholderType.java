package com.galrania.wetouch.activity.chat.room.adapter;

public abstract class ChatPlaceholderType {
}
