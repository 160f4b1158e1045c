/*
 * Renders a photo chat message. bindViewHolder takes the image URL from the message's JSON payload
 * and fills either the own-message views (thumbnail, read-status time) or the other-sender views
 * (photo, time, sender avatar), hiding the other set. Taps and long presses on either photo pass
 * the URL to the ImageItemCallback, but the own thumbnail ignores them while the message is still
 * sending. The progress bar follows message.isSending() on both sides, and ImageViewHolder only
 * caches views that each bind fully resets.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

public class ImageMessageItem extends ChatItemBase {
    private ChatMessageItemEntity message;
    private Gson gson = new Gson();
    private ImageItemCallback callback;

    public ImageMessageItem(ChatMessageItemEntity item, ImageItemCallback callback) {
        this.message = item;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ImageViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_chat_message_image;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;

        final Context context = holder.itemView.getContext();
        final boolean isMine = message.getSelf() == 1;

        // Stays empty when the url key is missing or its value is a JSON null, object or array,
        // because the catch below swallows the exception get or getAsString throws.
        String url = "";
        JsonObject photo = gson.fromJson(message.getMsg(), JsonObject.class);
        try {
            url = photo.get("url").getAsString();
        } catch (UnsupportedOperationException | NullPointerException e) {
            // no-op
        }
        // Converts a 25 dp radius to pixels; both photo views use it.
        int iconCornerRadius = DisplayUtils.dpToPx(holder.itemView.getContext(), 25);
        // Clears the drawable first so a recycled view does not show the previous message's image
        // while the new one loads; the hidden side is given an empty URL.
        holder.thumbnail.setImageDrawable(null);
        holder.thumbnail.loadCircleUrl(isMine ? url : "", iconCornerRadius);
        holder.thumbnail.setVisibility(isMine ? View.VISIBLE : View.GONE);
        // The listeners need a final copy of the URL that was parsed.
        final String imageUrl = url;
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the own thumbnail are dropped while isSending() is true; the other
                // sender's photo has no such check.
                if (callback != null && !message.isSending()) {
                    callback.onImageClick(imageUrl);
                }
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null && !message.isSending()) {
                    callback.onImageLongClick(v, imageUrl);
                }
                // Returning true reports the long press as consumed.
                return true;
            }
        });

        // Shown for any message that is still sending, whichever side it belongs to.
        holder.sendProgress.setVisibility(message.isSending() ? View.VISIBLE : View.GONE);

        // Own messages show the time together with read state; others get the plain time in
        // sentTimeText.
        holder.timeText.setText(isMine ? formatTimeAndRead(context, this.message.getRead(), this.message.getTs()) : "");
        holder.timeText.setVisibility(isMine ? View.VISIBLE : View.GONE);

        holder.sentTimeText.setText(isMine ? "" : formatTime(this.message.getTs()));
        holder.sentTimeText.setVisibility(isMine ? View.GONE : View.VISIBLE);

        holder.photoImage.setImageDrawable(null);
        holder.photoImage.loadCircleUrl(isMine ? "" : url, iconCornerRadius);
        holder.photoImage.setVisibility(isMine ? View.GONE : View.VISIBLE);
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onImageClick(imageUrl);
                }
            }
        });
        holder.photoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onImageLongClick(v, imageUrl);
                }
                return true;
            }
        });

        // The sender avatar loads only for others' messages and passes the other user id when
        // tapped.
        holder.avatarImage.setImageURI(!isMine ? message.getPhotoUrl() : "");
        holder.avatarImage.setVisibility(isMine ? View.GONE : View.VISIBLE);
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAvatarClick(message.getOtherUId());
                }
            }
        });

        // Visibility comes only from isSystemUser for the other user id.
        holder.failIcon.setVisibility(isSystemUser(context, this.message.getOtherUId()) ? View.VISIBLE : View.GONE);
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private UrlImageView thumbnail;
        private TextView timeText;
        private ProgressBar sendProgress;
        private UrlImageView photoImage;
        private TextView sentTimeText;
        private FrescoImageView avatarImage;
        private ImageView failIcon;

        private ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.view_chat_thumbnail);
            timeText = itemView.findViewById(R.id.tv_viewholder_chat_image_status);
            sendProgress = itemView.findViewById(R.id.pb_image_send_progress);
            photoImage = itemView.findViewById(R.id.view_chat_image_other);
            sentTimeText = itemView.findViewById(R.id.tv_chat_image_time);
            avatarImage = itemView.findViewById(R.id.view_chat_image_icon);
            failIcon = itemView.findViewById(R.id.iv_chat_image_link);
        }
    }

    /**
     * Adds photo tap and long-press events to the ChatItemListener callbacks; the long press also
     * passes the pressed view.
     */
    public interface ImageItemCallback extends ChatItemListener {
        void onImageClick(String url);

        void onImageLongClick(View view, String imageUrl);
    }
}
