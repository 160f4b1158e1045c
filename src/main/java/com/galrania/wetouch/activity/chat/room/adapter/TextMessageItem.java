/*
 * Renders a plain-text chat message. bindViewHolder finds http(s) URLs in the raw text, wraps each
 * one in a clickable span that reports to the TextItemCallback, and shows the result in the
 * own-message bubble or in the other-sender text, hiding the unused views. Own messages also show
 * a read-status time and, after a failed send, an icon that asks the callback to resend. Others'
 * messages show a time and the sender avatar. TextViewHolder is an inner class because its
 * constructor reads this item's message to choose the other-sender text color.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class TextMessageItem extends ChatItemBase {
    private ChatMessageItemEntity message;
    private TextItemCallback callback;

    public TextMessageItem(ChatMessageItemEntity item, TextItemCallback callback) {
        this.message = item;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new TextViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_chat_message_text;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextViewHolder holder = (TextViewHolder) viewHolder;

        final Context context = holder.itemView.getContext();
        // Only getSelf() == 1 counts as an own message.
        final boolean isMine = message.getSelf() == 1;

        String msg = message.getMsg();
        CharSequence text = msg;

        // Collect web URLs in the message so they can be made clickable
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        final List<String> urls = new ArrayList<>();
        final List<Integer> starts = new ArrayList<>();
        while (matcher.find()) {
            String url = matcher.group();
            if (URLUtil.isNetworkUrl(url)) {
                urls.add(url);
                starts.add(matcher.start());
            }
        }

        if (!urls.isEmpty()) {
            Spannable spannable = new SpannableString(text);

            int index = 0;
            for (final String link : urls) {
                // Each URL's span starts where the matcher found it in msg, the same string that text
                // was built from.
                int offset = starts.get(index++);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Link taps report an empty budId together with the URL.
                        callback.onLinkClick("", link);
                    }
                };
                spannable.setSpan(clickableSpan, offset, offset + link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text = spannable;
        }

        // Link handling is turned on only for the visible view when links exist; otherwise it is
        // cleared to null on the reused holder.
        holder.bubbleText.setMovementMethod(isMine && !urls.isEmpty() ? LinkMovementMethod.getInstance() : null);
        holder.bubbleText.setText(isMine ? text : "");
        holder.bubbleText.setVisibility(isMine ? View.VISIBLE : View.GONE);

        holder.timeText.setText(isMine ? formatTimeAndRead(context, this.message.getRead(), this.message.getTs()) : "");
        holder.timeText.setVisibility(isMine ? View.VISIBLE : View.GONE);

        // Despite its name, errorText shows the send time for others' messages.
        holder.errorText.setText(isMine ? "" : formatTime(this.message.getTs()));
        holder.errorText.setVisibility(isMine ? View.GONE : View.VISIBLE);

        // nameText carries the other sender's message text, including its link spans.
        holder.nameText.setMovementMethod(!isMine && !urls.isEmpty() ? LinkMovementMethod.getInstance() : null);
        holder.nameText.setText(isMine ? "" : text);
        holder.nameText.setVisibility(isMine ? View.GONE : View.VISIBLE);

        holder.avatarImage.setImageURI(!isMine ? message.getPhotoUrl() : "");
        // An empty photo URL makes the avatar INVISIBLE rather than GONE, so it keeps its space
        // and others' messages stay aligned.
        holder.avatarImage.setVisibility(isMine ? View.GONE : StringUtils.isEmpty(message.getPhotoUrl()) ? View.INVISIBLE : View.VISIBLE);
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAvatarClick(message.getOtherUId());
            }
        });

        // The resend icon appears only on own messages whose isSendError() is true; a tap passes
        // the whole entity to onResendClick.
        holder.photoImage.setVisibility(isMine && message.isSendError() ? View.VISIBLE : View.GONE);
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(message);
                }
            }
        });

        // Visibility depends only on isSystemUser for the other user id.
        holder.statusIcon.setVisibility(isSystemUser(context, message.getOtherUId()) ? View.VISIBLE : View.GONE);
    }

    // Compares the given user id with the id string configured for the current host type
    private boolean confirmHostAction(final Context context, final String hostCode) {
        // Under the DEVELOP host type, hostCode is compared with the title_developer_option
        // string; under any other host type it is compared with title_settings.
        String actionTitle;
        if (AppSettings.getInstance().getHostType() == WebServiceHostCenter.HostType.DEVELOP) {
            actionTitle = context.getString(R.string.title_developer_option);
        } else {
            actionTitle = context.getString(R.string.title_settings);
        }
        return StringUtils.isEqual(actionTitle, hostCode);
    }

    /**
     * Non-static so the constructor can read message and call confirmHostAction.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView bubbleText;
        private TextView timeText;
        private ImageView photoImage;

        private ImageView statusIcon;
        private TextView nameText;
        private FrescoImageView avatarImage;

        private TextView errorText;

        private TextViewHolder(View itemView) {
            super(itemView);
            bubbleText = itemView.findViewById(R.id.tv_chat_text_message);
            timeText = itemView.findViewById(R.id.tv_chat_text_status);
            nameText = itemView.findViewById(R.id.tv_chat_text_other_message);
            // The color is chosen here, when the holder is created, from the message of the item
            // whose createViewHolder ran: text_default if confirmHostAction matches or
            // LoginManager reports canChatFree, disable_text otherwise. bindViewHolder does not
            // touch it.
            nameText.setTextColor(
                    itemView.getResources().getColor(
                            confirmHostAction(itemView.getContext(), message.getOtherUId())
                                    || LoginManager.getInstance().canChatFree()
                                    ? R.color.text_default : R.color.disable_text));
            errorText = itemView.findViewById(R.id.tv_chat_text_time);
            statusIcon = itemView.findViewById(R.id.iv_chat_text_link);
            avatarImage = itemView.findViewById(R.id.view_chat_text_icon);
            photoImage = itemView.findViewById(R.id.iv_chat_text_send_error);
        }
    }

    /**
     * Only link taps are added; avatar and resend taps come from ChatItemListener.
     */
    public interface TextItemCallback extends ChatItemListener {
        void onLinkClick(String budId, String url);
    }
}
