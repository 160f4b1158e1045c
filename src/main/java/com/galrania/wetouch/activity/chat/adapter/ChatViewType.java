/*
 * Builds the main chat list, where each position is one of three kinds of row drawn from the same
 * chat_item layout: an inserted advertisement, an auto-playing banner pager parsed from a type 12
 * message's JSON, or an ordinary conversation row. The constructor and updateItems copy the given
 * messages into items and then call insertAdItem, which may add one synthetic ad entry at the
 * index given by the ad config. bindViewHolder picks the kind for each position and resets the
 * visibility of the other parts, since one holder type serves all three kinds. Each bind also
 * copies the ad index into the holder, so the click handlers can shift taps back to indexes in the
 * list without the ad.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomViewPager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatBoostDatingBannerItemEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.login.entity.ChatListAdEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ChatViewType implements CardListAdapter.ItemDelegate {
    // 物件清單
    private List<ChatMessageItemEntity> items = new ArrayList<>();
    // Key 是 UId
    private HashMap<String, PPL> pplByUid;
    private ChatViewTypeListener listener;
    /**
     * Used only to pick which ad image to show each time the ad row is bound.
     */
    private Random random = new Random();
    // 廣告要在幾號位
    private int adPosition = -1;

    public interface ChatViewTypeListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onAdClick();
        void onBannerCloseClick(int position);
    }

    public ChatViewType(ChatViewTypeListener listener, List<ChatMessageItemEntity> items, HashMap<String, PPL> pplByUid) {
        this.listener = listener;
        // Copying means later changes to the caller's list cannot shift indexes under the adapter.
        this.items.clear();
        this.items.addAll(items);
        this.pplByUid = pplByUid;

        // The bound is the caller's list size, which equals the size of items at this point. An ad
        // index at or beyond the end therefore causes an append.
        insertAdItem(items.size());
    }

    /**
     * Picks one image from the ad's list at random, so the image can change each time the row is
     * rebound. A null or empty list leaves the URL empty.
     */
    private void bindAd(ChatViewHolder holder, ChatListAdEntity entity) {
        // 隱藏聊天內容的 container
        holder.getItemContainer().setVisibility(View.GONE);
        // 關閉廣告不顯示
        holder.getBannerCloseView().setVisibility(View.GONE);
        holder.getBannerView().setVisibility(View.VISIBLE);
        // Stores the ad URL as the view's tag; the banner_view branch of onClick only calls
        // onAdClick and does not read it.
        holder.getBannerView().setTag(entity.getUrl());
        List<String> urlList = entity.getImgList();
        String imageUrl = "";
        if (urlList != null && !urlList.isEmpty()) {
            int ind = random.nextInt(urlList.size());
            imageUrl = urlList.get(ind);
        }
        holder.getBannerView()
                .setImageUrl(imageUrl)
                .loadImageSource();
    }

    /**
     * Hides the ad image and the chat container and shows the close view. The close view is tagged
     * with the raw adapter position, which onClick translates back past the ad slot before
     * passing it to onBannerCloseClick.
     */
    private void bindBanner(ChatViewHolder holder, int position, List<ChatBoostDatingBannerItemEntity> banners) {
        Context context = holder.itemView.getContext();
        holder.getBannerView().setVisibility(View.GONE);
        holder.getItemContainer().setVisibility(View.GONE);
        holder.getBannerCloseView().setVisibility(View.VISIBLE);
        holder.getBannerCloseView().setTag(position);
        holder.getBannerPager().startAutoPlay(3000L);
        // A new BannerPagerAdapter is built on every bind, and auto play is set to 3000 ms.
        holder.getBannerPager().setAdapter(new BannerPagerAdapter(context, banners));
        // A limit of size minus one keeps every banner page instantiated; three banners give a
        // limit of 2.
        holder.getBannerPager().setOffscreenPageLimit(banners.size() - 1);

        ChatMessageItemEntity entity = items.get(position);
        // The indicator shows only when the banner message's unread count is above zero.
        holder.getBannerIndicator().setVisibility(entity.getUnread() <= 0 ? View.GONE : View.VISIBLE);
    }

    private void bindChatItem(ChatViewHolder holder, int position) {
        holder.getBannerView().setVisibility(View.GONE);
        holder.getBannerCloseView().setVisibility(View.GONE);
        holder.getItemContainer().setVisibility(View.VISIBLE);
        // The tag carries the adapter position, which onClick and onLongClick translate back past
        // the ad slot.
        holder.getItemContainer().setTag(position);
        ChatMessageItemEntity item = items.get(position);

        int unread;
        String uid;
        String imageUrl = "";
        String nickname = "";
        String memberCount = "";
        int relation = 0;
        Context context = holder.itemView.getContext();
        // The own account id comes from a string resource chosen by host type: DEVELOP uses the
        // debug string and every other host uses the release string. The comparison ignores case.
        String selfId = context.getString(AppSettings.getInstance().getHostType() == WebServiceHostCenter.HostType.DEVELOP ? R.string.init_self_id_debug : R.string.init_self_id_release);
        uid = item.getOtherUId();
        boolean isSelf = selfId.equalsIgnoreCase(uid);
        // Only the key's presence is checked. A uid with no entry keeps empty strings and relation
        // 0.
        if (pplByUid.containsKey(uid)) {
            PPL ppl = pplByUid.get(uid);
            imageUrl = ppl.getSmallPicture();
            nickname = ppl.getNickname();
            memberCount = ppl.getMemberCount();
            relation = ppl.getRelation();
        }

        holder.getAvatarView().loadCircleImage(imageUrl, R.drawable.default_avatar_50, R.drawable.default_avatar_50);
        int relationIcon = 0;
        // Relations 2 and 3 each have their own icon and take precedence over the heart icon for
        // the own account. Any other case leaves relationIcon at 0, which hides the view.
        if (relation == 2) {
            relationIcon = R.drawable.chat_list_good_friend;
        } else if (relation == 3) {
            relationIcon = R.drawable.chat_list_lime_getacross;
        } else if (isSelf) {
            relationIcon = R.drawable.chat_list_heart_icon;
        }

        holder.getRelationIcon().setVisibility(relationIcon != 0 ? View.VISIBLE : View.GONE);
        holder.getRelationIcon().setImageResource(relationIcon);

        // Relations 1 through 4 hide the avatar container and the status view. Relation 0, which
        // includes an unknown uid, and relations of 5 or more keep them visible.
        boolean isLimitAI = relation > 0 && relation < 5;

        holder.getAvatarContainer().setVisibility(isLimitAI ? View.GONE : View.VISIBLE);
        holder.getStatusView().setVisibility(isLimitAI ? View.GONE : View.VISIBLE);

        boolean isPin = item.getPin() > 0;
        boolean isSilence = item.getSilence() > 0;
        holder.getPinIcon().setVisibility(isPin ? View.VISIBLE : View.GONE);
        // The silence icon never shows on the own account's row, even when silence is set.
        holder.getSilenceIcon().setVisibility(isSilence && !isSelf ? View.VISIBLE : View.GONE);

        holder.getNicknameView().setText(nickname);
        // The own account's nickname is drawn in cornflower blue; every other nickname is black.
        holder.getNicknameView().setTextColor(context.getResources().getColor(isSelf ? R.color.cornflower_blue : R.color.black));
        holder.getNicknameView().requestLayout();
        // An empty count or "0" hides the view, and "8" becomes "(8)". Locale.US keeps the format
        // independent of the device locale.
        if (StringUtils.isEmpty(memberCount) || "0".equalsIgnoreCase(memberCount)) {
            holder.getMemberCountView().setVisibility(View.GONE);
        } else {
            holder.getMemberCountView().setVisibility(View.VISIBLE);
            holder.getMemberCountView().setText(String.format(Locale.US, "(%s)", memberCount));
        }

        unread = item.getUnread();
        holder.getMessageView().setText(item.getMsg());
        holder.getUnreadBadge().setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The cap applies to the text only: 150 shows "99+" and 42 shows "42". At zero or below,
        // the badge is hidden but the text is still set.
        holder.getUnreadCountView().setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    /**
     * The TypeToken subclass keeps the generic element type, so Gson builds
     * ChatBoostDatingBannerItemEntity objects rather than maps.
     */
    private List<ChatBoostDatingBannerItemEntity> parseBanners(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<ChatBoostDatingBannerItemEntity>>() {}.getType());
    }

    /**
     * Nothing is added when the init result, its ad entity or the chat list ad entity is missing,
     * or when showAdType is not positive.
     */
    private void insertAdItem(int bound) {
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if (initResultEntity != null && initResultEntity.getInitAdEntity() != null) {
            ChatListAdEntity entity = initResultEntity.getInitAdEntity().getChatListAdEntity();
            if (entity != null && entity.getShowAdType() > 0) {
                // 在哪一個位置有廣告
                adPosition = entity.getsIndex();
                // 把廣告項目加到 items 裡面
                ChatMessageItemEntity item = new ChatMessageItemEntity();
                item.setChatListAdEntity(entity);
                item.setAdView(true);
                // 放到指定的位置
                if (bound > adPosition) {
                    // Example: with 10 messages and sIndex 3, the ad becomes item 3 and old items
                    // 3 to 9 move to 4 to 10. With 2 messages the ad is appended at index 2, while
                    // adPosition stays 3.
                    items.add(adPosition, item);
                } else {
                    items.add(item);
                }
            }
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder chatHolder = (ChatViewHolder) holder;
        // Every bind refreshes the holder's copy of the ad index, because a reused holder may
        // carry an older value.
        chatHolder.setPosition(adPosition);
        if (items.get(position).isAdView()) {
            // The ad entity is read again from LoginManager at bind time, not from the entity
            // stored in the item.
            bindAd(chatHolder, LoginManager.getInstance().getInitResult().getInitAdEntity().getChatListAdEntity());
        } else if (items.get(position).getType() == 12 && !StringUtils.isEmpty(items.get(position).getMsg())) {
            bindBanner(chatHolder, position, parseBanners(items.get(position).getMsg()));
        } else {
            bindChatItem(chatHolder, position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new ChatViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents and inserts the ad again. Nothing here notifies the RecyclerView, so
     * the list is redrawn only when the caller triggers it.
     */
    public void updateItems(List<ChatMessageItemEntity> items) {
        adPosition = -1;
        this.items.clear();
        this.items.addAll(items);
        insertAdItem(this.items.size());
    }

    /**
     * Declared as an inner class so the click handlers can reach the outer listener. Every row
     * holds the views for all three kinds.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View itemContainer;
        private View avatarContainer;
        // 未讀數量背景
        private View unreadBadge;
        // 置頂圖示
        private ImageView pinIcon;
        // 靜音圖示
        private ImageView silenceIcon;
        // 友情 / Getacross 狀態圖示
        private ImageView relationIcon;
        // 頭像
        private UrlImageView avatarView;
        // 暱稱
        private TextView nicknameView;
        // 聊天群成員數
        private TextView memberCountView;
        private TextView statusView;
        // 最後一則聊天內容
        private TextView messageView;
        // 未讀訊息數
        private TextView unreadCountView;
        // 廣告圖片
        private FrescoImageView bannerView;
        // 關閉廣告
        private View bannerCloseView;
        // 內建 Banner
        private CustomViewPager bannerPager;
        // Banner 未讀提示
        private View bannerIndicator;

        /**
         * Holds the ad index copied in by setPosition on each bind, not this row's own position.
         */
        private int position;

        private ChatViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_container);
            itemContainer.setOnClickListener(this);
            itemContainer.setOnLongClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar_view);
            avatarContainer = itemView.findViewById(R.id.avatar_container);
            pinIcon = itemView.findViewById(R.id.pin_icon);
            silenceIcon = itemView.findViewById(R.id.silence_icon);
            relationIcon = itemView.findViewById(R.id.relation_icon);
            nicknameView = itemView.findViewById(R.id.nickname_view);
            memberCountView = itemView.findViewById(R.id.member_count_view);
            statusView = itemView.findViewById(R.id.status_view);
            messageView = itemView.findViewById(R.id.chat_item_message_view);
            unreadBadge = itemView.findViewById(R.id.unread_badge);
            unreadCountView = itemView.findViewById(R.id.unread_count_view);
            bannerView = itemView.findViewById(R.id.banner_view);
            bannerView.setOnClickListener(this);
            bannerCloseView = itemView.findViewById(R.id.banner_close);
            bannerCloseView.setOnClickListener(this);
            bannerPager = itemView.findViewById(R.id.banner_pager);
            bannerPager.setCanTouch(false);
            bannerIndicator = itemView.findViewById(R.id.banner_indicator);
        }

        public ImageView getRelationIcon() {
            return relationIcon;
        }

        public FrescoImageView getBannerView() {
            return bannerView;
        }

        public View getBannerIndicator() {
            return bannerIndicator;
        }

        public View getBannerCloseView() {
            return bannerCloseView;
        }

        public CustomViewPager getBannerPager() {
            return bannerPager;
        }

        public View getItemContainer() {
            return itemContainer;
        }

        public TextView getMemberCountView() {
            return memberCountView;
        }

        public TextView getUnreadCountView() {
            return unreadCountView;
        }

        public View getUnreadBadge() {
            return unreadBadge;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public TextView getNicknameView() {
            return nicknameView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public ImageView getPinIcon() {
            return pinIcon;
        }

        public View getAvatarContainer() {
            return avatarContainer;
        }

        public UrlImageView getAvatarView() {
            return avatarView;
        }

        public ImageView getSilenceIcon() {
            return silenceIcon;
        }

        public void setPosition(int ad) {
            position = ad;
        }

        @Override
        public void onClick(View v) {
            Integer tag;
            switch (v.getId()) {
                case R.id.item_container:
                    tag = (Integer) v.getTag();
                    // 扣掉廣告佔的位置
                    if (position >= 0 && position < tag) {
                        tag = tag - 1;
                    }
                    listener.onItemClick(tag);
                    break;
                case R.id.banner_close:
                    tag = (Integer) v.getTag();
                    // 扣掉廣告佔的位置
                    if (position >= 0 && position < tag) {
                        tag = tag - 1;
                    }
                    listener.onBannerCloseClick(tag);
                    break;
                case R.id.banner_view:
                    // Ad taps carry no position.
                    listener.onAdClick();
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Integer tag = (Integer) v.getTag();
            // 扣掉廣告佔的位置
            if (position >= 0 && position < tag) {
                tag = tag - 1;
            }
            listener.onItemLongClick(tag);
            // Returning true consumes the long press.
            return true;
        }
    }
}
