/*
 * Renders a notice line in the chat list. It is a CardListAdapter.ItemDelegate, not a ChatItemBase, so
 * it has no own/other split, time, avatar or callbacks: bindViewHolder just puts the message's raw
 * text into the single TextView that NoticeViewHolder caches. The same layout and text appear no
 * matter who sent the message.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import adapter.CardListAdapter;

public class NoticeMessageItem implements CardListAdapter.ItemDelegate {
    private ChatMessageItemEntity message;

    public NoticeMessageItem(ChatMessageItemEntity item) {
        this.message = item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new NoticeViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_chat_message;
    }

    @Override
    public int getItemCount() {
        // Like the other message items, a notice counts as one row.
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
        // getMsg() is shown as stored, with no JSON parsing or link detection.
        holder.messageText.setText(this.message.getMsg());
    }

    private static class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText;

        private NoticeViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_viewholder_chat);
        }
    }
}
