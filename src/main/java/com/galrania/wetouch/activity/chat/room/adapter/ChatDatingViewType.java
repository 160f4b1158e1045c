/*
 * Renders a dating-reply message. The constructor parses the message JSON once into
 * ChatBoostDatingReplyEntity and builds the tag strings. Binding then fills either the self
 * section (title, apply message, read status and tag list) or the other-party section (avatar,
 * apply message, time, description and info list), and hides the section that does not apply. Both
 * lists get a new CardListAdapter that wraps a TagListAdapter over the shared tags, laid out by a
 * wrapping flexbox manager set once per holder.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatBoostDatingReplyEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.ArrayList;
import java.util.List;

import app.boost.dating.TagListAdapter;
import adapter.CardListAdapter;

public class ChatDatingViewType extends ChatItemBase {

    private ChatMessageItemEntity messageItem;
    private ChatBoostDatingReplyEntity datingReply;
    private ChatItemListener listener;
    /**
     * Raw list of tag values in this order: time, action type, city (only when present), then pay
     * with budget.
     */
    private List tags;

    public ChatDatingViewType(ChatMessageItemEntity item, ChatItemListener listener) {
        this.messageItem = item;
        this.listener = listener;
        // Parsing in the constructor means the JSON is read once per delegate, not on every bind.
        datingReply = new Gson().fromJson(item.getMsg(), ChatBoostDatingReplyEntity.class);
        tags = datingReply != null ? buildTags(datingReply) : new ArrayList();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DatingViewHolder datingHolder = (DatingViewHolder) holder;
        // Both binders run on every bind, and each hides its own section for the opposite side, so
        // a recycled holder never keeps the wrong section visible.
        bindApplyInfo(datingHolder);
        bindSummary(datingHolder);
    }

    private void bindApplyInfo(DatingViewHolder datingHolder) {
        if (messageItem.getSelf() == 1) {
            Context context = datingHolder.itemView.getContext();
            DatingViewHolder.getContainer(datingHolder).setVisibility(View.VISIBLE);
            String apply = datingReply.getApplyMsg();
            // The apply message and the read status are hidden together when the apply message is
            // empty, although the read status text is still set below.
            DatingViewHolder.getApplyMsg(datingHolder).setVisibility(
                    StringUtils.isEmpty(apply) ? View.GONE : View.VISIBLE);
            DatingViewHolder.getReadStatus(datingHolder).setVisibility(
                    StringUtils.isEmpty(apply) ? View.GONE : View.VISIBLE);
            DatingViewHolder.getApplyMsg(datingHolder).setText(apply);
            DatingViewHolder.getReadStatus(datingHolder).setText(
                    formatTimeAndRead(context, messageItem.getRead(), messageItem.getTs()));
            DatingViewHolder.getTitle(datingHolder).setText(datingReply.getDescription());
            bindTagList(context, DatingViewHolder.getTagList(datingHolder));
        } else {
            DatingViewHolder.getContainer(datingHolder).setVisibility(View.GONE);
        }
    }

    /**
     * A new CardListAdapter is built on every bind, but it wraps the same tags list created in the
     * constructor.
     */
    private void bindTagList(Context context, RecyclerView tagView) {
        List viewTypes = new ArrayList();
        TagListAdapter tagAdapter = new TagListAdapter(tags, true);
        viewTypes.add(tagAdapter);
        CardListAdapter tagListAdapter = new CardListAdapter(context, viewTypes);
        tagView.setAdapter(tagListAdapter);
    }

    /**
     * On the other-party side, statusText shows the apply message, descText shows the HH:mm time,
     * and timeText shows the description.
     */
    private void bindSummary(DatingViewHolder datingHolder) {
        if (messageItem.getSelf() == 1) {
            DatingViewHolder.getStatusLayout(datingHolder).setVisibility(View.GONE);
        } else {
            Context context = datingHolder.itemView.getContext();
            DatingViewHolder.getStatusLayout(datingHolder).setVisibility(View.VISIBLE);
            String apply = datingReply.getApplyMsg();
            // The status text and the time text disappear together when there is no apply message.
            DatingViewHolder.getStatusText(datingHolder).setVisibility(
                    StringUtils.isEmpty(apply) ? View.GONE : View.VISIBLE);
            DatingViewHolder.getDescText(datingHolder).setVisibility(
                    StringUtils.isEmpty(apply) ? View.GONE : View.VISIBLE);
            DatingViewHolder.getStatusText(datingHolder).setText(apply);
            DatingViewHolder.getDescText(datingHolder).setText(formatTime(messageItem.getTs()));
            DatingViewHolder.getAvatar(datingHolder).setImageURI(messageItem.getPhotoUrl());
            DatingViewHolder.getTimeText(datingHolder).setText(datingReply.getDescription());
            bindTagList(context, DatingViewHolder.getInfoList(datingHolder));
        }
    }

    /**
     * Empty city names are skipped, so the list has three or four entries. The last entry joins
     * pay and budget; for example, pay P with budget 300 gives "P (300) " with a trailing space.
     */
    private List buildTags(ChatBoostDatingReplyEntity apply) {
        List tags = new ArrayList();
        tags.add(apply.getTime());
        tags.add(apply.getActionType());
        if (!StringUtils.isEmpty(apply.getCityName())) {
            tags.add(apply.getCityName());
        }
        tags.add(apply.getPay() + " (" + apply.getBudget() + ") ");
        return tags;
    }

    @Override
    public int getLayoutId() {
        return 2131558534;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new DatingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when parsing produced no entity, so the adapter shows no row for this message.
        return datingReply != null ? 1 : 0;
    }

    /**
     * Static accessor used by the inner holder's click handler to reach the enclosing delegate's
     * message.
     */
    private static ChatMessageItemEntity getMessageItem(ChatDatingViewType datingViewType) {
        return datingViewType.messageItem;
    }

    private static ChatItemListener getListener(ChatDatingViewType datingViewType) {
        return datingViewType.listener;
    }

    /**
     * An inner class, so its onClick can reach the enclosing delegate's listener and message.
     */
    private class DatingViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private View container;
        private TextView title;
        private TextView applyMsg;
        private TextView readStatus;
        private RecyclerView tagList;
        private View statusLayout;
        private TextView timeText;
        private TextView statusText;
        private TextView descText;
        private FrescoImageView avatar;
        private RecyclerView infoList;

        private static View getContainer(DatingViewHolder holder) {
            return holder.container;
        }

        private static TextView getTitle(DatingViewHolder holder) {
            return holder.title;
        }

        private static TextView getApplyMsg(DatingViewHolder holder) {
            return holder.applyMsg;
        }

        private static TextView getReadStatus(DatingViewHolder holder) {
            return holder.readStatus;
        }

        private static RecyclerView getTagList(DatingViewHolder holder) {
            return holder.tagList;
        }

        private static View getStatusLayout(DatingViewHolder holder) {
            return holder.statusLayout;
        }

        private static TextView getTimeText(DatingViewHolder holder) {
            return holder.timeText;
        }

        private static TextView getStatusText(DatingViewHolder holder) {
            return holder.statusText;
        }

        private static FrescoImageView getAvatar(DatingViewHolder holder) {
            return holder.avatar;
        }

        private static TextView getDescText(DatingViewHolder holder) {
            return holder.descText;
        }

        private static RecyclerView getInfoList(DatingViewHolder holder) {
            return holder.infoList;
        }

        private DatingViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.dating_container);
            title = (TextView) itemView.findViewById(R.id.dating_title);
            tagList = (RecyclerView) itemView.findViewById(R.id.dating_tag_list);
            // Layout managers are assigned once per holder. Only the adapters are replaced on each
            // bind.
            tagList.setLayoutManager(createFlexLayoutManager(itemView.getContext()));
            applyMsg = (TextView) itemView.findViewById(R.id.dating_apply_msg);
            readStatus = (TextView) itemView.findViewById(R.id.dating_read_status);
            statusLayout = itemView.findViewById(R.id.dating_status_layout);
            infoList = (RecyclerView) itemView.findViewById(R.id.dating_info_list);
            infoList.setLayoutManager(createFlexLayoutManager(itemView.getContext()));
            timeText = (TextView) itemView.findViewById(R.id.dating_time_text);
            statusText = (TextView) itemView.findViewById(R.id.dating_status_text);
            descText = (TextView) itemView.findViewById(R.id.dating_desc_text);
            avatar = (FrescoImageView) itemView.findViewById(R.id.dating_avatar);
            // The holder itself handles avatar taps, which go through onClick below.
            avatar.setOnClickListener(this);
        }

        /**
         * Arranges tags left to right, wrapping onto new lines and aligned to the start.
         */
        private FlexboxLayoutManager createFlexLayoutManager(Context context) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setAlignItems(AlignItems.FLEX_START);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            return layoutManager;
        }

        @Override
        public void onClick(View v) {
            // Reports the other party's uid as the avatar that was tapped.
            getListener(ChatDatingViewType.this).onAvatarClick(getMessageItem(ChatDatingViewType.this).getOtherUId());
        }
    }
}
