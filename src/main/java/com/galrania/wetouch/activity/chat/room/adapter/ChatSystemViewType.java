/*
 * Renders one system message that contains tappable links. At bind time the message JSON is parsed
 * for a "content" string and a "LinkData" array. Each entry's title is located in the content and
 * wrapped in a ClickableSpan that passes the entry's type and link to LinkClickListener. The
 * avatar, the HH:mm time and the system-account badge come from the message entity and the
 * ChatItemBase helpers.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.chat.entity.LinkDataEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatSystemViewType extends ChatItemBase {

    /**
     * One Gson instance per delegate, reused on every bind.
     */
    private Gson gson = new Gson();
    private ChatMessageItemEntity messageItem;
    private LinkClickListener listener;

    /**
     * Receives the type and link of the span that was tapped.
     */
    public interface LinkClickListener {
        void onLinkClick(String type, String url);
    }

    public ChatSystemViewType(ChatMessageItemEntity messageItem, LinkClickListener listener) {
        this.messageItem = messageItem;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the adapter having built this holder through createViewHolder.
        LinkViewHolder linkHolder = (LinkViewHolder) holder;
        Context context = linkHolder.itemView.getContext();
        LinkViewHolder.getAvatar(linkHolder).setImageURI(messageItem.getPhotoUrl());
        LinkViewHolder.getContent(linkHolder).setVisibility(View.VISIBLE);
        // Without LinkMovementMethod the spans would still render, but taps would never reach
        // ClickableSpan.onClick.
        LinkViewHolder.getContent(linkHolder).setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableMsg;
        try {
            JsonObject msgObj = gson.fromJson(messageItem.getMsg(), JsonObject.class);
            JsonElement contentElement = msgObj.get("content");
            // A missing "content" key yields empty text instead of an exception.
            String msgContent = contentElement != null ? contentElement.getAsString() : "";
            JsonArray dataArray = msgObj.getAsJsonArray("LinkData");
            List<LinkDataEntity> links;
            links = gson.fromJson(dataArray,
                    new TypeToken<ArrayList<LinkDataEntity>>() {
                    }.getType());
            spannableMsg = new SpannableString(msgContent);
            // Each iteration captures its own final link, so every span reports its own entry and
            // not the last one in the list.
            for (final LinkDataEntity link : links) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        listener.onLinkClick(link.getType(), link.getLink());
                    }
                };
                // Only the first occurrence of the title is linked. For example, with content
                // "Open Help now" and title "Help", startIndex is 5 and the span covers 5 to 9.
                int startIndex = msgContent.indexOf(link.getTitle());
                if (startIndex < 0) {
                    continue;
                }
                spannableMsg.setSpan(clickableSpan, startIndex, startIndex + link.getTitle().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from parsing or span setup leaves the bubble with empty text rather
            // than showing raw JSON.
            spannableMsg = new SpannableString("");
        }
        LinkViewHolder.getContent(linkHolder).setText(spannableMsg);
        LinkViewHolder.getTime(linkHolder).setText(formatTime(messageItem.getTs()));
        // The badge appears only when the other party's uid matches the system uid for the current
        // host.
        LinkViewHolder.getIcon(linkHolder).setVisibility(isSystemUser(context, messageItem.getOtherUId()) ?
                View.VISIBLE : View.GONE);
        // This view type always hides the extra line.
        LinkViewHolder.getExtra(linkHolder).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return 2131558544;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new LinkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Each delegate contributes exactly one row.
        return 1;
    }

    /**
     * Looks up its views once when the holder is created; the static accessors give the enclosing
     * delegate access to them.
     */
    private static class LinkViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView avatar;
        private TextView content;
        private TextView time;
        private ImageView icon;
        private TextView extra;

        private static ImageView getIcon(LinkViewHolder holder) {
            return holder.icon;
        }

        private static TextView getContent(LinkViewHolder holder) {
            return holder.content;
        }

        private static TextView getExtra(LinkViewHolder holder) {
            return holder.extra;
        }

        private static FrescoImageView getAvatar(LinkViewHolder holder) {
            return holder.avatar;
        }

        private static TextView getTime(LinkViewHolder holder) {
            return holder.time;
        }

        private LinkViewHolder(View itemView) {
            super(itemView);
            avatar = (FrescoImageView) itemView.findViewById(R.id.link_avatar);
            content = (TextView) itemView.findViewById(R.id.link_content);
            time = (TextView) itemView.findViewById(R.id.link_time);
            icon = (ImageView) itemView.findViewById(R.id.link_icon);
            extra = (TextView) itemView.findViewById(R.id.link_extra);
        }
    }
}
