/*
 * Renders a chat message that replies to a feed post. bindViewHolder parses the message's JSON
 * payload into a feed id, an image URL and reply text, and turns http(s) URLs in the reply into
 * clickable spans. It then shows one of two view groups, chosen by whether the message is the
 * user's own (getSelf() == 1). Own messages use the bubble, read-status text, avatar image and
 * panel; others' messages use the feed image, feed text, time, reply layout, sender photo and
 * footer. Taps on links, images and photos go to the FeedItemCallback given at construction, and
 * every bind resets the text and visibility of each view, so a recycled FeedViewHolder keeps
 * nothing from an earlier message.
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class FeedMessageItem extends ChatItemBase {
    private ChatMessageItemEntity message;
    private Gson gson = new Gson();
    /**
     * Image taps check this for null before using it.
     */
    private FeedItemCallback callback;

    public FeedMessageItem(ChatMessageItemEntity item, FeedItemCallback callback) {
        this.message = item;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new FeedViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_chat_message_feed;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeedViewHolder holder = (FeedViewHolder) viewHolder;

        final Context context = holder.itemView.getContext();
        // Only a value of exactly 1 counts as an own message; any other value, such as 0, takes
        // the other-sender layout.
        final boolean isMine = message.getSelf() == 1;

        String feedId = "";
        String feedImage = "";
        String replyMsg = "";

        // Gson turns the raw payload string into a JsonObject whose keys are read below.
        JsonObject msg = gson.fromJson(message.getMsg(), JsonObject.class);
        // All four keys are read in one try block: if any of them is missing, or holds a JSON null,
        // object or array, get or getAsString throws and all three values fall back to empty
        // together.
        try {
            feedId = msg.get("feedId").getAsString();
            // The value is discarded, but the read still matters: a non-string feedMsg sends every
            // field to the empty fallback.
            msg.get("feedMsg").getAsString();
            feedImage = msg.get("feedImage").getAsString();
            replyMsg = msg.get("replyMsg").getAsString();
        } catch (UnsupportedOperationException | NullPointerException e) {
            feedId = "";
            feedImage = "";
            replyMsg = "";
        }

        // text starts as the plain reply and is replaced by a Spannable only when links are found.
        CharSequence text = replyMsg;

        // Collect web URLs in the reply so they can be made clickable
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
                // Each span is placed where the matcher found the URL in replyMsg, which is the
                // same string as text at this point, so the offsets line up.
                int offset = starts.get(index++);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Link taps report an empty budId and only the URL.
                        callback.onLinkClick("", link);
                    }
                };
                spannable.setSpan(clickableSpan, offset, offset + link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text = spannable;
        }

        // A movement method is set only on the visible text view and only when it holds links;
        // null removes link handling left on a recycled holder.
        holder.messageText.setMovementMethod(isMine && !urls.isEmpty() ? LinkMovementMethod.getInstance() : null);
        holder.messageText.setText(isMine ? text : "");
        holder.messageText.setVisibility(isMine ? View.VISIBLE : View.GONE);

        holder.readStatusText.setText(isMine ? formatTimeAndRead(context, this.message.getRead(), this.message.getTs()) : "");
        holder.readStatusText.setVisibility(isMine ? View.VISIBLE : View.GONE);

        holder.replyBubble.setVisibility(isMine ? View.VISIBLE : View.GONE);

        // The avatar and the feed image both load the feedImage URL, with a 25 dp corner radius
        // converted to pixels.
        holder.avatarImage.setCornersRadius(DisplayUtils.dpToPx(holder.itemView.getContext(), 25))
                .setImageUrl(feedImage)
                .loadImageSource();
        // The anonymous listeners need a final copy, since feedId is reassigned in the catch
        // block.
        final String finalFeedId = feedId;
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The avatar tap passes the other user's id with the feed id.
                    callback.onFeedClick(message.getOtherUId(), finalFeedId);
                }
            }
        });
        holder.avatarImage.setVisibility(isMine ? View.VISIBLE : View.GONE);

        holder.avatarPanel.setVisibility(isMine ? View.VISIBLE : View.GONE);
        holder.timeText.setText(isMine ? "" : formatTime(this.message.getTs()));
        holder.timeText.setVisibility(isMine ? View.GONE : View.VISIBLE);

        holder.replyLayout.setVisibility(isMine ? View.GONE : View.VISIBLE);

        holder.feedImage.setCornersRadius(DisplayUtils.dpToPx(holder.itemView.getContext(), 25))
                .setImageUrl(feedImage)
                .loadImageSource();
        holder.feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The feed image tap passes the logged-in member's id instead of the other
                    // user's.
                    callback.onFeedClick(LoginManager.getInstance().getLoginData().getMemberId(), finalFeedId);
                }
            }
        });
        holder.feedImage.setVisibility(isMine ? View.GONE : View.VISIBLE);

        holder.feedMsgText.setMovementMethod(!isMine && !urls.isEmpty() ? LinkMovementMethod.getInstance() : null);
        holder.feedMsgText.setText(isMine ? "" : text);
        holder.feedMsgText.setVisibility(isMine ? View.GONE : View.VISIBLE);

        // The sender photo gets a URL only for others' messages; own messages clear it to an empty
        // string.
        holder.replyImage.setImageURI(!isMine ? message.getPhotoUrl() : "");
        holder.replyImage.setVisibility(isMine ? View.GONE : View.VISIBLE);
        holder.replyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAvatarClick(message.getOtherUId());
            }
        });

        holder.footerLayout.setVisibility(isMine ? View.GONE : View.VISIBLE);

        // The link icon depends only on isSystemUser for the other user id, not on whether the
        // message is one's own.
        holder.linkIcon.setVisibility(isSystemUser(context, message.getOtherUId()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Caches view lookups once per holder so bindViewHolder needs no findViewById calls.
     */
    private static class FeedViewHolder extends RecyclerView.ViewHolder {
        private View replyBubble;
        private FrescoImageView avatarImage;
        private TextView messageText;
        private TextView readStatusText;

        private View avatarPanel;
        private FrescoImageView feedImage;
        private View replyLayout;

        private TextView feedMsgText;
        private TextView timeText;
        private ImageView linkIcon;
        private FrescoImageView replyImage;

        private View footerLayout;

        FeedViewHolder(View itemView) {
            super(itemView);
            replyBubble = itemView.findViewById(R.id.view_chat_reply_bubble);
            avatarImage = itemView.findViewById(R.id.view_main_icon);
            messageText = itemView.findViewById(R.id.tv_view_chat_message);
            readStatusText = itemView.findViewById(R.id.tv_viewholder_chat_status);

            avatarPanel = itemView.findViewById(R.id.view_main_panel);
            feedImage = itemView.findViewById(R.id.view_view_feed_image);
            replyLayout = itemView.findViewById(R.id.rl_viewholder_feed_reply);
            feedMsgText = itemView.findViewById(R.id.tv_view_feed_msg);
            timeText = itemView.findViewById(R.id.tv_view_main_time);
            linkIcon = itemView.findViewById(R.id.iv_view_main_link);
            replyImage = itemView.findViewById(R.id.view_reply_node);
            footerLayout = itemView.findViewById(R.id.rl_reply_layout);
        }
    }

    /**
     * Adds feed and link taps to ChatItemListener; onAvatarClick, which the sender photo uses,
     * comes from ChatItemListener.
     */
    public interface FeedItemCallback extends ChatItemListener {
        void onFeedClick(String budId, String feedId);

        void onLinkClick(String budId, String url);
    }
}
