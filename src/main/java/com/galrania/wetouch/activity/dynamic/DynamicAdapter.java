/*
 * Feeds a RecyclerView with posts, optionally framed by a header row at the top and one footer or
 * loading row at the bottom. getItemCount, getItemViewType, onBindViewHolder and the row click
 * handler all shift positions by one when a header callback is set, so a data position is the
 * adapter position minus one in that case. bindItem fills each post row and records its overlay
 * and like-count views in maps keyed by data position. setLikeState, setLikeCount and
 * fadeInOverlay later reach those rows through the maps without a rebind. Row and header taps are
 * turned back into data positions and forwarded to OnItemActionListener or OnHeaderClickListener.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.dynamic.entity.DynamicAdapterItemEntity;
import com.galrania.wetouch.application.WeTouchApplication;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.DateUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.util.HashMap;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter {

    private final int defaultFlagA = 1;
    private final int defaultFlagB = 1;
    private Drawable placeholderDrawable;
    /**
     * Entries are cast to DynamicAdapterItemEntity when read; the caller's list reference is kept,
     * so later changes to it show up on the next count or bind.
     */
    private List items;
    /**
     * itemWidth sets both sides of each row's square thumbnail frame; maxLines caps the message
     * text and is never changed here, so it stays 2.
     */
    private int itemWidth, maxLines = 2;
    private OnItemActionListener listener;
    /**
     * A non-null value both supplies the header's click handler and adds the header row at adapter
     * position 0.
     */
    private OnHeaderClickListener headerCallback;
    /**
     * When both flags are true only one extra row is counted, and getItemViewType reports it as
     * the footer.
     */
    private boolean showLoading = false;
    private boolean showFooter = false;
    /**
     * Map data positions to the view most recently bound for them; a later bind of the same
     * position replaces the entry, and a view's entry under an earlier position is dropped when
     * that view is bound again.
     */
    private HashMap replyCountViews = new HashMap();
    private HashMap likeCountViews = new HashMap();
    private HashMap overlayViews = new HashMap();
    /**
     * Set by bindHeader to the header's camera button; null until a header row has been bound.
     */
    private ImageView headerImage;

    public interface OnHeaderClickListener {

        void onAlbumClick();

        void onCameraClick();

        void onTextPostClick();

    }

    public interface OnItemActionListener {

        void onAvatarClick(int dataPosition);

        void onCommentClick(int dataPosition);

        void onFooterClick();

        void onItemClick(int dataPosition);

        void onLikeClick(int dataPosition);

        void onMoreClick(int dataPosition);

        void onShareClick(int dataPosition);

        void onVideoClick(PlayerView videoPlyer, int dataPosition);

    }

    /**
     * The placeholder drawable is loaded once here and shared by every avatar as both its
     * placeholder and its failure image.
     */
    public DynamicAdapter(Context context, OnItemActionListener listener, List items, int itemWidth) {

        super();

        this.listener = listener;
        this.items = items;
        this.itemWidth = itemWidth;

        placeholderDrawable = context.getResources().getDrawable(R.drawable.image_placeholder_02);

    }

    /**
     * Takes the profile picture from the login init result, or an empty URL when there is no
     * result or its picture is empty. It loads the picture as a circle, with the same placeholder
     * for loading and for failure.
     */
    private void bindHeader(HeaderViewHolder holder) {

        InitResultEntity entity = LoginManager.getInstance().getInitResult();
        String profileImage = "";

        if (entity != null) {

            String temp = entity.getPicture();

            if (!StringUtils.isEmpty(temp)) profileImage = temp;

        }

        HeaderViewHolder.getCoverImage(holder).loadCircleImage(profileImage, R.drawable.image_placeholder_02, R.drawable.image_placeholder_02);

        // Stored so getHeaderImage can hand the camera button to callers outside the adapter.
        headerImage = HeaderViewHolder.getCameraButton(holder);

    }

    /**
     * Fills one post row from the entity at dataPosition; the caller must pass a position that
     * already has the header offset removed. Visibilities are set in every branch because holders
     * are recycled and would otherwise keep the previous post's state.
     */
    private void bindItem(ItemViewHolder holder, int dataPosition) {

        Context context = holder.itemView.getContext();
        DynamicItemEntity entity = ((DynamicAdapterItemEntity) items.get(dataPosition)).getEntity();
        // memberId is empty when there is no login data.
        String memberId = LoginManager.getInstance().getLoginData() != null ? LoginManager.getInstance().getLoginData().getMemberId() : "";
        boolean isMySelf = StringUtils.isEqual(entity.getMemberId(), memberId);

        // 發文者
        ItemViewHolder.getAvatarImage(holder)
                .setRoundAsCircle(true)
                .setPressedStateOverlayResId(R.drawable.oval_pressed_white)
                .setPlaceholderImage(placeholderDrawable)
                .setFailureImage(placeholderDrawable)
                .setImageUrl(entity.getProfileImage())
                .loadImageSource();

        // 暱稱
        ItemViewHolder.getNicknameText(holder).setText(entity.getNickname());

        // 按讚
        if (isMySelf || entity.getRelation().getMatch() == 1) {

            // The button is hidden for the user's own posts and when the relation's match value is
            // 1; otherwise its icon follows superLike, where 1 shows the "on" icon.
            ItemViewHolder.getMoreButton(holder).setVisibility(View.GONE);

        } else {

            ItemViewHolder.getMoreButton(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getMoreButton(holder).setImageResource(entity.getRelation().getSuperLike() == 1 ? R.drawable.ic_detail_like_on : R.drawable.ic_detail_like_off);

        }

        // 影片
        if (entity.getType() == 2) {

            // For video posts videoState picks the layout: 1 shows only the player, 2 shows the
            // player and the cover together, and any other value detaches the player and shows the
            // cover plus the still image.
            if (entity.getVideoState() == 1) {

                // 播放影片
                ItemViewHolder.getVideoPlayer(holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getVideoCover(holder).setVisibility(View.GONE);
                ItemViewHolder.getDynamicImage(holder).setVisibility(View.GONE);

            } else if (entity.getVideoState() == 2) {

                ItemViewHolder.getVideoPlayer(holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getVideoCover(holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getDynamicImage(holder).setVisibility(View.GONE);

            } else {

                // 影片封面
                ItemViewHolder.getVideoPlayer(holder).setPlayer(null);
                ItemViewHolder.getVideoPlayer(holder).setVisibility(View.GONE);

                ItemViewHolder.getVideoCover(holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getDynamicImage(holder).setVisibility(View.VISIBLE);

            }

        } else {

            // 一般動態圖片
            ItemViewHolder.getVideoPlayer(holder).setPlayer(null);
            // The player is detached before it is hidden, so a recycled row that last showed a
            // video no longer holds a player.
            ItemViewHolder.getVideoPlayer(holder).setVisibility(View.GONE);
            ItemViewHolder.getVideoCover(holder).setVisibility(View.GONE);
            ItemViewHolder.getDynamicImage(holder).setVisibility(View.VISIBLE);

        }

        // 動態圖片
        ItemViewHolder.getDynamicImage(holder)
                .setSquare(true)
                .setPressedStateOverlayResId(R.drawable.selector_fresco_image_view)
                .setImageUrl(entity.getDynamicImage())
                .loadImageSource();

        // Overlay
        ItemViewHolder.getOverlayView(holder).setVisibility(View.GONE);
        // The overlay starts hidden on every bind; registering it lets fadeInOverlay flash it
        // later by data position.
        overlayViews.values().remove(ItemViewHolder.getOverlayView(holder));
        overlayViews.put(dataPosition, ItemViewHolder.getOverlayView(holder));

        // 描述
        if (StringUtils.isEmpty(entity.getMessage())) {

            ItemViewHolder.getMessageText(holder).setVisibility(View.GONE);

        } else {

            ItemViewHolder.getMessageText(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getMessageText(holder).setMaxLines(maxLines);
            ItemViewHolder.getMessageText(holder).setText(entity.getMessage());

        }

        // 按讚
        ItemViewHolder.getLikeCountText(holder).setText(String.valueOf(entity.getLikeCount()));
        // The like-count view is registered so setLikeState and setLikeCount can update it without
        // a rebind.
        likeCountViews.values().remove(ItemViewHolder.getLikeCountText(holder));
        likeCountViews.put(dataPosition, ItemViewHolder.getLikeCountText(holder));

        replyCountViews.values().remove(ItemViewHolder.getLikeCountText(holder));
        replyCountViews.put(dataPosition, ItemViewHolder.getLikeCountText(holder));
        // Applies the heart icon right away from the relation's like value, through the view just
        // registered.
        setLikeState(dataPosition, entity.getRelation().getLike());

        // 文字留言型態
        switch (entity.getType()) {

            // Types 1 and 2 show the reply count, or the lock string when openReplyType is 0; type
            // 3 shows the badge instead. Any other type leaves both views as the holder last had
            // them, since there is no default branch.
            case 1: // 圖文
            case 2: // 影片
                ItemViewHolder.getTypeBadge(holder).setVisibility(View.GONE);
                ItemViewHolder.getReplyCountText(holder).setVisibility(View.VISIBLE);

                String temp = entity.getOpenReplyType() == 0 ? holder.itemView.getResources().getString(R.string.dynamic_text_comment_lock) : String.valueOf(entity.getReplyCount());
                ItemViewHolder.getReplyCountText(holder).setText(temp);
                break;

            case 3: // 留言
                ItemViewHolder.getTypeBadge(holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getReplyCountText(holder).setVisibility(View.GONE);
                break;

        }

        // The raw timestamp is normalized by TimestampUtils before DateUtils formats it as
        // relative time.
        long timestamp = TimestampUtils.normalizeToThirteenDigits(entity.getTimeStamp());
        ItemViewHolder.getTimeText(holder).setText(DateUtils.formatRelativeTime(context, timestamp));

    }

    /**
     * Returns null if no header row has been bound yet.
     */
    public ImageView getHeaderImage() {

        return headerImage;

    }

    /**
     * Swaps the heart drawable on the view registered for dataPosition: state 1 gives the filled
     * heart, any other value the empty one. Does nothing when no view is registered for that
     * position.
     */
    public void setLikeState(int dataPosition, int state) {

        TextView likeView = (TextView) likeCountViews.get(dataPosition);

        if (likeView == null) return;

        likeView.setCompoundDrawablesWithIntrinsicBounds((state == 1 ? R.drawable.ic_heart_fill : R.drawable.ic_heart_empty), 0, 0, 0);

    }

    /**
     * Writes count only into the registered view and does not touch the entity, so the next bind
     * of that row shows the entity's own count again.
     */
    public void setLikeCount(int dataPosition, long count) {

        TextView likeView = (TextView) likeCountViews.get(dataPosition);

        if (likeView == null) return;

        likeView.setText(String.valueOf(count));

    }

    @Override
    public int getItemCount() {

        // Example: with a header set, 10 items and showFooter true, the count is 1 + 10 + 1 = 12,
        // and adapter positions 1 to 10 map to data positions 0 to 9.
        int size = headerCallback != null ? 1 : 0;

        size += items.size();
        size += showLoading || showFooter ? 1 : 0;

        return size;

    }

    @Override
    public int getItemViewType(int position) {

        // The header check comes first, and footer is tested before loading, so when both flags
        // are on the last row is a footer; every other position is a post.
        if (position == 0 && headerCallback != null) return Type.HEADER;
        else if (showFooter && position == getItemCount() - 1) return Type.FOOTER;
        else if (showLoading && position == getItemCount() - 1) return Type.LOADING;

        return Type.NORMAL;

    }

    /**
     * Only stores the flag; no notify call is made here, so the row count on screen changes only
     * after the caller notifies the adapter.
     */
    public void setShowLoading(boolean showLoading) {

        this.showLoading = showLoading;

    }

    public void setShowFooter(boolean showFooter) {

        this.showFooter = showFooter;

    }

    /**
     * Setting or clearing the callback shifts every data position by one; no notify call is made
     * here.
     */
    public void setHeaderCallback(OnHeaderClickListener headerCallback) {

        this.headerCallback = headerCallback;

    }

    /**
     * Shows the overlay registered for position, which is a data position as used by bindItem, and
     * runs fade_out on it. onAnimationEnd hides it again. Returns silently if that position was
     * never bound.
     */
    public void fadeInOverlay(int position) {

        final View overlay = (View) overlayViews.get(position);

        if (overlay == null) return;

        overlay.setVisibility(View.VISIBLE);

        // The animation is loaded with the application context, so no view or activity context is
        // needed here.
        Animation anim = AnimationUtils.loadAnimation(WeTouchApplication.getInstance().getApplicationContext(), R.anim.fade_out);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                overlay.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });

        overlay.startAnimation(anim);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Computed for every row but used only for post rows; footer and loading holders need no
        // binding.
        int dataPosition = position - (headerCallback != null ? 1 : 0);

        if (holder instanceof HeaderViewHolder) bindHeader((HeaderViewHolder) holder);
        else if (holder instanceof ItemViewHolder) bindItem((ItemViewHolder) holder, dataPosition);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header holder captures the headerCallback current at creation time; item holders
        // capture listener and itemWidth the same way.
        if (viewType == Type.HEADER) return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_header, parent, false), headerCallback);
        else if (viewType == Type.FOOTER) return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_footer, parent, false), listener);
        else if (viewType == Type.LOADING) return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_loading, parent, false));
        else return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic, parent, false), listener, itemWidth);

    }

    /**
     * Routes taps on the header's text layer, camera layer and cover image to the text-post,
     * camera and album callbacks.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnHeaderClickListener callback;

        private ImageView cameraButton;

        private UrlImageView coverImage;

        private HeaderViewHolder(View itemView, OnHeaderClickListener callback) {

            super(itemView);

            this.callback = callback;

            itemView.findViewById(R.id.dynamic_header_text_layer).setOnClickListener(this);

            coverImage = (UrlImageView) itemView.findViewById(R.id.dynamic_header_image);
            coverImage.setOnClickListener(this);

            cameraButton = (ImageView) itemView.findViewById(R.id.dynamic_header_camera_layer);
            cameraButton.setOnClickListener(this);

        }

        public static ImageView getCameraButton(HeaderViewHolder controller) {

            return controller.cameraButton;

        }

        public static UrlImageView getCoverImage(HeaderViewHolder controller) {

            return controller.coverImage;

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.dynamic_header_text_layer:
                    callback.onTextPostClick();
                    break;

                case R.id.dynamic_header_camera_layer:
                    callback.onCameraClick();
                    break;

                case R.id.dynamic_header_image:
                    callback.onAlbumClick();
                    break;

            }

        }

    }

    /**
     * Only footer_more_text is clickable; it reports onFooterClick with no position.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemActionListener listener;

        private FooterViewHolder(View itemView, OnItemActionListener listener) {

            super(itemView);

            this.listener = listener;

            itemView.findViewById(R.id.footer_more_text).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            listener.onFooterClick();

        }

    }

    /**
     * Holds the loading layout and needs no binding or listeners.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        private LoadingViewHolder(View itemView) {

            super(itemView);

        }

    }

    /**
     * Finds and wires the views of one post row; every clickable view shares onClick, which
     * dispatches by view id.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemActionListener listener;

        private FrescoImageView avatarImage, dynamicImage;
        private ImageView moreButton;
        private PlayerView videoPlayer;
        private TextView timeText, nicknameText, likeCountText, replyCountText, messageText, typeBadge;
        private View overlayView, videoCover, thumbnailFrame, shareButton;

        public ItemViewHolder(View itemView, OnItemActionListener listener, int itemWidth) {

            super(itemView);

            this.listener = listener;

            // 項目
            itemView.findViewById(R.id.item_parent_layout).setOnClickListener(this);

            // 發文者
            avatarImage = (FrescoImageView) itemView.findViewById(R.id.item_avatar_image);
            avatarImage.setOnClickListener(this);

            // 暱稱
            nicknameText = (TextView) itemView.findViewById(R.id.item_user_nickname);

            // 按讚
            moreButton = (ImageView) itemView.findViewById(R.id.item_more_like);
            moreButton.setOnClickListener(this);

            // 分享
            shareButton = itemView.findViewById(R.id.item_button_share);
            shareButton.setOnClickListener(this);

            // 縮圖
            thumbnailFrame = itemView.findViewById(R.id.item_frame_layout);

            // Forces the thumbnail frame to an itemWidth by itemWidth square; the cast requires
            // the frame's layout params to be ConstraintLayout params.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) thumbnailFrame.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth;
            thumbnailFrame.setLayoutParams(lp);

            // 圖片
            dynamicImage = (FrescoImageView) itemView.findViewById(R.id.item_main_image);
            dynamicImage.setOnClickListener(this);

            // 影片
            videoPlayer = (PlayerView) itemView.findViewById(R.id.item_main_video_player);

            // The surface view can be null, so it gets the listener only when present; onClick's
            // default branch recognizes it by id.
            View temp = videoPlayer.getVideoSurfaceView();

            if (temp != null) {

                temp.setOnClickListener(this);

            }

            // 影片封面
            videoCover = itemView.findViewById(R.id.item_video_layout);

            // 文字留言型態
            typeBadge = (TextView) itemView.findViewById(R.id.item_type_badge_text);

            // Overlay
            overlayView = itemView.findViewById(R.id.item_main_overlay_view);

            // 描述內容
            messageText = (TextView) itemView.findViewById(R.id.item_dynamic_message);

            // 按讚
            likeCountText = (TextView) itemView.findViewById(R.id.item_text_like_count);
            likeCountText.setOnClickListener(this);

            // 留言
            replyCountText = (TextView) itemView.findViewById(R.id.item_text_comment_count);
            replyCountText.setOnClickListener(this);

            // 時間
            timeText = (TextView) itemView.findViewById(R.id.item_text_time);

        }

        public static TextView getTypeBadge(ItemViewHolder controller) {

            return controller.typeBadge;

        }

        public static TextView getReplyCountText(ItemViewHolder controller) {

            return controller.replyCountText;

        }

        public static View getOverlayView(ItemViewHolder controller) {

            return controller.overlayView;

        }

        public static TextView getLikeCountText(ItemViewHolder controller) {

            return controller.likeCountText;

        }

        public static TextView getMessageText(ItemViewHolder controller) {

            return controller.messageText;

        }

        public static TextView getNicknameText(ItemViewHolder controller) {

            return controller.nicknameText;

        }

        public static View getVideoCover(ItemViewHolder controller) {

            return controller.videoCover;

        }

        public static FrescoImageView getDynamicImage(ItemViewHolder controller) {

            return controller.dynamicImage;

        }

        public static PlayerView getVideoPlayer(ItemViewHolder controller) {

            return controller.videoPlayer;

        }

        public static TextView getTimeText(ItemViewHolder controller) {

            return controller.timeText;

        }

        public static FrescoImageView getAvatarImage(ItemViewHolder controller) {

            return controller.avatarImage;

        }

        public static ImageView getMoreButton(ItemViewHolder controller) {

            return controller.moreButton;

        }

        /**
         * Ignores positions outside the list. Types 1 and 3 open the item, type 2 passes this
         * holder's player to onVideoClick, and other types do nothing.
         */
        private void handleDynamicClick(int dataPosition) {

            if (dataPosition < 0 || dataPosition >= items.size()) return;

            switch (((DynamicAdapterItemEntity) items.get(dataPosition)).getEntity().getType()) {

                case 1: // 圖文
                    listener.onItemClick(dataPosition);
                    break;

                case 2: // 影片
                    listener.onVideoClick(videoPlayer, dataPosition);
                    break;

                case 3: // 留言
                    listener.onItemClick(dataPosition);
                    break;

            }

        }

        @Override
        public void onClick(View v) {

            // Layout position minus the header offset: with a header, layout position 3 gives data
            // position 2. A negative result, from the header row or from RecyclerView's
            // no-position value of -1, ends the click.
            int dataPosition = this.getLayoutPosition() - (headerCallback != null ? 1 : 0);

            if (dataPosition < 0) return;

            switch (v.getId()) {

                case R.id.item_parent_layout:
                    listener.onItemClick(dataPosition);
                    break;

                case R.id.item_avatar_image: // 暱稱與頭像
                    listener.onAvatarClick(dataPosition);
                    break;

                case R.id.item_more_like: // 按讚
                    listener.onMoreClick(dataPosition);
                    break;

                // The main image dispatches by post type instead of always opening the item.
                case R.id.item_main_image:
                    handleDynamicClick(dataPosition);
                    break;

                case R.id.item_text_like_count: // 動態下方區域
                    listener.onLikeClick(dataPosition);
                    break;

                case R.id.item_button_share: // 動態下方區域
                    listener.onShareClick(dataPosition);
                    break;

                case R.id.item_text_comment_count: // 動態下方區域
                    listener.onCommentClick(dataPosition);
                    break;

                default:

                    // Any other id counts as a tap on the video only if it matches the id of the
                    // current surface view.
                    if (videoPlayer != null && videoPlayer.getVideoSurfaceView() != null && v.getId() == videoPlayer.getVideoSurfaceView().getId()) {

                        listener.onVideoClick(videoPlayer, dataPosition);

                    }

                    break;

            }

        }

    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to be distinct.
     */
    protected static class Type {

        public static final int FOOTER = 6;
        public static final int HEADER = 0;
        public static final int LOADING = 5;
        public static final int NORMAL = 1;

    }

}
