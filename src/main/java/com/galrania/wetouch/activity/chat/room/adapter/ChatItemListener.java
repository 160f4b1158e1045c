/*
 * Callbacks a chat row raises when its message or a sender's avatar is tapped.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

public interface ChatItemListener {
    void onItemClick(ChatMessageItemEntity item);

    void onAvatarClick(String uid);
}
