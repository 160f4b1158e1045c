/*
 * Binds chat messages into rows that show the other party's avatar, nickname, member count and
 * last message, plus a yes/no icon that marks whether the message is in a separate highlighted
 * list. As a CardListAdapter.ItemDelegate it supplies the row layout, creates ChatRoomViewHolder
 * instances and binds each position from items. Type 12 items are removed once, in the
 * constructor, and are never filtered again. Row taps go to ItemClickListener with the holder's
 * layout position, which is a direct index into items because no extra rows are inserted.
 */
package com.galrania.wetouch.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoomAdapter implements CardListAdapter.ItemDelegate {
    /**
     * Holds the same list object that was passed to the constructor, after its type 12 items are
     * removed; getItemCount and bindItem both index into it.
     */
    private List<ChatMessageItemEntity> items;
    /**
     * Only read through contains, which uses the entity's equals to pick the icon. The list is
     * kept by reference, so later changes to it show on the next bind.
     */
    private List<ChatMessageItemEntity> highlightedItems;
    /**
     * Looked up with getOtherUId. A missing key or a null value leaves the avatar URL, nickname
     * and member count as empty strings.
     */
    private HashMap<String, PPL> pplByUid;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ChatRoomAdapter(ItemClickListener listener, List<ChatMessageItemEntity> items, List<ChatMessageItemEntity> highlightedItems, HashMap<String, PPL> pplByUid) {
        this.listener = listener;
        this.highlightedItems = highlightedItems;
        this.pplByUid = pplByUid;
        filterItems(items);
    }

    private void bindItem(ChatRoomViewHolder holder, int position) {
        String imageUrl = "";
        String nickname = "";
        String memberCount = "";
        // position must be a valid index into items; nothing here checks the bounds.
        ChatMessageItemEntity item = items.get(position);
        String uid = item.getOtherUId();
        if (pplByUid.containsKey(uid)) {
            PPL ppl = pplByUid.get(uid);
            if (ppl != null) {
                imageUrl = ppl.getSmallPicture();
                nickname = ppl.getNickname();
                memberCount = ppl.getMemberCount();
            }
        }

        holder.getAvatarView().loadCircleImage(imageUrl, R.drawable.default_avatar_50, R.drawable.default_avatar_50);
        holder.getNicknameView().setText(nickname);
        holder.getNicknameView().requestLayout();

        // An empty count or "0" hides the view, and "5" is shown as "(5)". String.format here uses
        // the default locale.
        if (StringUtils.isEmpty(memberCount) || "0".equalsIgnoreCase(memberCount)) {
            holder.getMemberCountView().setVisibility(View.GONE);
        } else {
            holder.getMemberCountView().setVisibility(View.VISIBLE);
            holder.getMemberCountView().setText(String.format("(%s)", memberCount));
        }

        holder.getMessageView().setText(item.getMsg());
        if (highlightedItems.contains(item)) {
            holder.getHighlightIcon().setImageResource(R.drawable.btn_yes);
        } else {
            holder.getHighlightIcon().setImageResource(R.drawable.btn_no);
        }
    }

    /**
     * 把類型是 12 的項目都移除
     */
    private void filterItems(List<ChatMessageItemEntity> src) {
        // Matches are collected first and removed afterwards, because removing from src inside the
        // for-each would throw ConcurrentModificationException.
        List<ChatMessageItemEntity> toRemove = new ArrayList<>();
        for (ChatMessageItemEntity item : src) {
            int type = item.getType();
            if (type == 12) {
                toRemove.add(item);
            }
        }
        // removeAll works in place on the caller's list, so that list loses these items too. It
        // matches by equals, so any entry equal to a collected one is dropped as well.
        src.removeAll(toRemove);
        // items becomes the filtered list itself, not a copy of it.
        this.items = src;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChatRoomViewHolder) holder, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_room_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new ChatRoomViewHolder(itemView, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class ChatRoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 頭像
        private UrlImageView avatarView;
        // 暱稱
        private TextView nicknameView;
        private ImageView highlightIcon;
        // 討論群成員數
        private TextView memberCountView;
        // 訊息內容
        private TextView messageView;

        private ItemClickListener listener;

        private ChatRoomViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.chat_room_avatar_view);
            nicknameView = itemView.findViewById(R.id.chat_room_nickname_view);
            memberCountView = itemView.findViewById(R.id.chat_room_member_count_view);
            messageView = itemView.findViewById(R.id.chat_room_message_view);
            highlightIcon = itemView.findViewById(R.id.highlight_icon);
        }

        public ImageView getHighlightIcon() {
            return highlightIcon;
        }

        public TextView getMemberCountView() {
            return memberCountView;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public TextView getNicknameView() {
            return nicknameView;
        }

        public UrlImageView getAvatarView() {
            return avatarView;
        }

        @Override
        public void onClick(View v) {
            v.getId();
            // The layout position goes to the listener unchanged, because this adapter adds no
            // rows that would need an offset.
            listener.onItemClick(getLayoutPosition());
        }
    }
}
