/*
 * Binds one conversation row for each entry of the shared entities list and looks up the avatar
 * and nickname in the profiles map by the entry's other-user id. It plugs into
 * CardListAdapter as a Section. The host gets the cell from getLayoutId and
 * onCreateViewHolder, then calls onBindViewHolder for each position. getItemCount reads the list
 * size live. The list and map are held by reference, so the owner changes them in place and
 * notifies the host adapter. A click reads the row index back from the cell's tag and passes it to
 * MessageClickListener.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.HashMap;
import java.util.List;

import adapter.CardListAdapter;

/**
 * 聊天消息适配器
 */
public class ChatMessageAdapter implements CardListAdapter.Section
{
    private MessageClickListener listener;
    /**
     * Raw list. Each element is cast to ChatMessageItemEntity in bindItem, so any other element
     * type fails there.
     */
    private List entities;
    /**
     * Maps an other-user id to a PPL profile. An id with no entry leaves the row's name and
     * picture empty.
     */
    private HashMap profiles;

    public ChatMessageAdapter(MessageClickListener listener, List entities, HashMap profiles)
    {
        this.listener = listener;
        this.entities = entities;
        this.profiles = profiles;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindItem((MessageViewHolder) viewHolder, index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_message_cell;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new MessageViewHolder(itemView, listener);
    }

    @Override
    public int getItemCount()
    {
        return entities.size();
    }

    private void bindItem(MessageViewHolder viewHolder, int index)
    {
        // The tag is set before the null check, so a row with a null entity still reports its
        // index when clicked.
        viewHolder.itemView.setTag(index);

        ChatMessageItemEntity entity = (ChatMessageItemEntity) entities.get(index);
        if (entity == null)
            return;

        // Every bind starts from these defaults, so a recycled cell whose profile is missing never
        // keeps the previous row's name or picture.
        String pictureUrl = "";
        String nickname = "";

        String oUid = entity.getOtherUId();
        if (!StringUtils.isEmpty(oUid) && profiles.containsKey(oUid))
        {
            PPL profile = (PPL) profiles.get(oUid);
            pictureUrl = profile.getPicture();
            nickname = profile.getNickname();
        }

        // 名称
        viewHolder.getNameText().setText(nickname);

        // 头像
        viewHolder.getAvatar().loadImage(pictureUrl, R.drawable.balike, R.drawable.balike);

        // 聊天状态
        int chatStage = 0;
        // Only match status 2 and 3 have icons. Any other value leaves chatStage at 0, the icon is
        // set to GONE below, and setImageResource(0) clears the image.
        switch (entity.getMatchStatus())
        {
            case 2:
                chatStage = R.drawable.has_gift;
                break;
            case 3:
                chatStage = R.drawable.has_gift_silver;
                break;
        }
        viewHolder.getStatusIcon().setVisibility(entity.getMatchStatus() == 2 || entity.getMatchStatus() == 3 ? View.VISIBLE : View.GONE);
        viewHolder.getStatusIcon().setImageResource(chatStage);

        // 新消息条
        viewHolder.getUnreadBadge().setVisibility(entity.getUnread() > 0 ? View.VISIBLE : View.GONE);
    }
    /**
     * Looks up the cell's child views once, so each bind only sets their content.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private UrlImageView avatar;
        private View unreadBadge;
        private ImageView statusIcon;
        private TextView nameText;
        private MessageClickListener listener;

        public MessageViewHolder(View itemView, MessageClickListener listener)
        {
            super(itemView);
            this.listener = listener;

            // The whole cell is the click target, not a single child view.
            itemView.setOnClickListener(this);

            avatar = itemView.findViewById(R.id.chat_adapter_avatar);
            unreadBadge = itemView.findViewById(R.id.chat_adapter_unread_icon);
            statusIcon = itemView.findViewById(R.id.chat_adapter_status_icon);
            nameText = itemView.findViewById(R.id.chat_adapter_name);
        }

        public TextView getNameText() {
            return nameText;
        }

        public UrlImageView getAvatar() {
            return avatar;
        }

        public ImageView getStatusIcon() {
            return statusIcon;
        }

        public View getUnreadBadge() {
            return unreadBadge;
        }

        @Override
        public void onClick(View v) {
            // bindItem autoboxes the tag into an Integer. The tag stays null if the holder is
            // clicked before any bind.
            Integer index = (Integer) itemView.getTag();
            if (index == null)
                return;

            listener.onMessageClick(index);
        }
    }
    public interface MessageClickListener
    {
        public void onMessageClick(int index);
    }
}
