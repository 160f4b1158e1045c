/*
 * Renders one chat sticker message as a RecyclerView row, either on the sender's own side or on
 * the other user's side. The message body is JSON with id, size and url fields. bindViewHolder
 * picks the image in a fixed order: a bundled drawable resource, then an item from a downloaded
 * sticker type, then the message's own url. The lookup tables come from the ChatStickerManager
 * singleton when the delegate is built, and the constructor gathers the downloaded items before
 * any binding. Taps on the sticker, avatar and blocked icon go to the ChatRoomListener.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.ChatStickerManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerItemEntity;

import java.util.HashMap;
import java.util.List;

public class StickerMessageDelegate extends ChatItemBase {

    private Gson gson = new Gson();
    /**
     * Field initializers run before the constructor body, so both tables are filled by the time
     * loadStickers runs. They are read once per delegate and not refreshed on later binds.
     */
    private HashMap<String, Integer> resourceMap = ChatStickerManager.getInstance().getStickerResIds();
    private List<String> stickerPrefixes = ChatStickerManager.getInstance().getDownloadedStickerTypes();

    private ChatMessageItemEntity message;
    private ChatRoomListener listener;
    /**
     * Stays null when there are no downloaded sticker types, because loadStickers only assigns it
     * inside its loop.
     */
    private List<StickerItemEntity> stickerItems;

    public interface ChatRoomListener extends ChatItemListener {
        /**
         * Receives the id, size and url parsed from the message JSON, each of them "" when
         * missing.
         */
        void onStickerClick(String stickerId, String size, String url);
    }

    public StickerMessageDelegate(ChatMessageItemEntity message, ChatRoomListener listener) {
        this.message = message;
        this.listener = listener;

        this.loadStickers();
    }

    // Collects the sticker items of every downloaded sticker type into one list.
    private void loadStickers() {
        for (String type : this.stickerPrefixes) {
            // The first type's list becomes stickerItems itself, and the items of later types are
            // appended to that same list with addAll.
            if (this.stickerItems == null) {
                this.stickerItems = ChatStickerManager.getInstance().getStickerItems(type);
            } else {
                this.stickerItems.addAll(ChatStickerManager.getInstance().getStickerItems(type));
            }
        }
    }

    /**
     * Scans every downloaded item in turn, and when several items share the id the last match
     * wins. Returns "" when nothing matches.
     */
    private String findStickerUrl(String stickerId) {
        String stickerUrl = "";
        for (StickerItemEntity item : this.stickerItems) {
            if (StringUtils.isEqual(item.getStickerId(), stickerId)) {
                stickerUrl = item.getUrl();
            }
        }

        return stickerUrl;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder viewHolder = (StickerViewHolder) holder;
        final Context context = viewHolder.itemView.getContext();
        boolean isSelf = this.message.getSelf() == 1;

        String messageText = this.message.getMsg();
        // jobj stays null when the text is not valid JSON, so the three lookups below all fall
        // back to "".
        JsonObject jobj = null;
        try {
            jobj = this.gson.fromJson(messageText, JsonObject.class);
        } catch (JsonSyntaxException e) {
            //do nothing...
        }

        JsonElement jstickerId;
        // Each field is "" when the JSON is unparsed or lacks the key, and otherwise the element's
        // string form, so a numeric id 12 becomes "12". These effectively final locals are
        // captured by the click listeners below.
        String stickerId = !(jobj != null && (jstickerId = jobj.get("id")) != null)?"":jstickerId.getAsString();

        JsonElement jsize;
        String size = !(jobj != null && (jsize = jobj.get("size")) != null)?"":jsize.getAsString();

        JsonElement jstickerUrl;
        String url = !(jobj != null && (jstickerUrl = jobj.get("url")) != null)?"":jstickerUrl.getAsString();

        // The self and other branches choose the image the same way and differ only in which view
        // they fill.
        if (isSelf) {
            // The order is: bundled drawable by exact id, then a downloaded type matched by the
            // text before the first "_", then the url field, and otherwise an empty URI. For
            // example, "cat_3" that is not bundled but whose "cat" type is downloaded uses
            // findStickerUrl("cat_3").
            if (resourceMap.containsKey(stickerId)) {
                int drawableId;
                drawableId = resourceMap.get(stickerId);
                viewHolder.getSelfImage().setImageURI(UriUtil.getUriForResourceId(drawableId));
            } else {
                // An empty id splits into a single empty string, so indexing element 0 needs no
                // length guard.
                if (stickerPrefixes.contains((stickerId.split("_"))[0])) {
                    viewHolder.getSelfImage().setImageURI(findStickerUrl(stickerId));
                } else {
                    if (!StringUtils.isEmpty(url)) {
                        viewHolder.getSelfImage().setImageURI(url);
                    } else {
                        viewHolder.getSelfImage().setImageURI("");
                    }
                }
            }
        } else {
            if (resourceMap.containsKey(stickerId)) {
                int drawableId;
                drawableId = resourceMap.get(stickerId);
                viewHolder.getOtherImage().setImageURI(UriUtil.getUriForResourceId(drawableId));
            } else {
                if (stickerPrefixes.contains((stickerId.split("_"))[0])) {
                    viewHolder.getOtherImage().setImageURI(findStickerUrl(stickerId));
                } else {
                    if (!StringUtils.isEmpty(url)) {
                        viewHolder.getOtherImage().setImageURI(url);
                    } else {
                        viewHolder.getOtherImage().setImageURI("");
                    }
                }
            }
        }

        // Only one of selfImage and otherImage is visible, but both get listeners that report the
        // same id, size and url.
        viewHolder.getSelfImage().setVisibility(isSelf ? View.VISIBLE : View.GONE);
        viewHolder.getSelfImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClick(stickerId, size, url);
                }
            }
        });

        // 显示时间与已读未读
        viewHolder.getTimeText().setText(isSelf ? formatTimeAndRead(context, message.getRead(), message.getTs()) : "");
        viewHolder.getTimeText().setVisibility(isSelf ? View.VISIBLE : View.GONE);

        // 显示对方的图像
        viewHolder.getOtherAvatar().setVisibility(isSelf ? View.GONE : View.VISIBLE);
        viewHolder.getOtherAvatar().setImageURI(isSelf ? "" : message.getPhotoUrl());
        viewHolder.getOtherAvatar().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The avatar is visible only on the other user's rows, so this reports the other
                // user's id.
                listener.onAvatarClick(message.getOtherUId());
            }
        });

        // 显示对方的发送时间
        viewHolder.getOtherTime().setVisibility(isSelf ? View.GONE : View.VISIBLE);
        // Self rows show the time in timeText together with the read state instead, so this field
        // is blanked and hidden for them.
        viewHolder.getOtherTime().setText(isSelf ? "" : formatTime(this.message.getTs()));

        viewHolder.getOtherImage().setVisibility(isSelf ? View.GONE : View.VISIBLE);
        viewHolder.getOtherImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClick(stickerId, size, url);
                }
            }
        });

        // Shown only for the user's own messages that failed to send, and a tap hands the whole
        // message back through onItemClick.
        viewHolder.getBlockedIcon().setVisibility(!isSelf || !this.message.isSendError() ? View.GONE : View.VISIBLE);
        viewHolder.getBlockedIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(message);
                }
            }
        });

        // Visibility depends only on whether the other user's id is a system user, whatever the
        // value of isSelf.
        viewHolder.getErrorIcon().setVisibility(!isSystemUser(context, this.message.getOtherUId()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chat_room_sticker_list;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new StickerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Each delegate wraps exactly one message, so it contributes a single row.
        return 1;
    }

    /**
     * Looks up the row's views once at creation so that each bind reuses them instead of searching
     * again.
     */
    private class StickerViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView selfImage, otherImage;
        private FrescoImageView otherAvatar;
        private TextView otherTime;
        private ImageView errorIcon;
        private TextView timeText;
        private ImageView blockedIcon;

        private StickerViewHolder(View itemView) {
            super(itemView);
            selfImage = (FrescoImageView)itemView.findViewById(R.id.image_item_chat_room_sticker_self);
            otherImage = (FrescoImageView)itemView.findViewById(R.id.image_item_chat_room_sticker_other);
            otherTime = (TextView)itemView.findViewById(R.id.text_item_chat_room_time_other);
            blockedIcon = (ImageView)itemView.findViewById(R.id.image_item_chat_room_sticker_error);
            otherAvatar = (FrescoImageView)itemView.findViewById(R.id.image_item_chat_room_sticker_user);
            errorIcon = (ImageView)itemView.findViewById(R.id.image_item_chat_room_sticker_blocked_icon);
            timeText = (TextView)itemView.findViewById(R.id.text_item_chat_room_sticker_time);
        }

        public FrescoImageView getSelfImage() {
            return selfImage;
        }

        public FrescoImageView getOtherImage() {
            return otherImage;
        }

        public FrescoImageView getOtherAvatar() {
            return otherAvatar;
        }

        public TextView getOtherTime() {
            return otherTime;
        }

        public ImageView getErrorIcon() {
            return errorIcon;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public ImageView getBlockedIcon() {
            return blockedIcon;
        }
    }

}
