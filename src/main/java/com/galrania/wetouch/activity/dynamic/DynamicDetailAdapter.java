/*
 * Feeds a RecyclerView that shows one post's detail screen. The rows are a header for the post, an
 * optional add-reply row, an optional footer or spacer row, and then one row per reply.
 * getItemCount, getItemViewType and replyIndex all derive from the same three flags
 * (hasMoreReplies, hasFooter, hasSpacer) and the size of replyList, so their arithmetic must stay
 * in step. View holders turn taps into calls on DynamicDetailListener, and every reply position
 * they pass is an index into replyList, not an adapter position. The setters change the row layout
 * without notifying the RecyclerView, so the caller has to refresh it afterwards.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DateUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.ReplyItemEntity;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.util.Collections;
import java.util.List;

/**
 * Row layout example: with 3 replies and hasMoreReplies and hasFooter both set, the count is
 * 1+3+1+1=6. Position 0 is the header, 1 the add-reply row, 2 the footer, and 3 to 5 are replies 0
 * to 2.
 */
public class DynamicDetailAdapter extends RecyclerView.Adapter {
    /**
     * Returned by getItemViewType for position 0 and matched in onCreateViewHolder to build the
     * header; being a compile-time constant is what lets it serve as a switch case label.
     */
    private final int dynamicItemType = 1;
    private final int replyItemType = 1;
    private final int loadingItemType = 1;
    private DynamicDetailListener listener;
    private Drawable placeholderDrawable;
    /**
     * Replies in display order, which is the reverse of the order the entity supplied them; raw
     * type, so each element is cast to ReplyItemEntity when bound. When null, no reply rows are
     * counted.
     */
    private List replyList;
    /**
     * When true, the add-reply row takes position 1 and the header's divider is hidden.
     */
    private boolean hasMoreReplies = false;
    /**
     * hasSpacer and hasFooter share a single slot after the add-reply row; if both are set,
     * getItemViewType gives that slot to the footer.
     */
    private boolean hasSpacer = false;
    private boolean hasFooter = false;
    private DynamicItemEntity dynamicItem;
    /**
     * Side length applied to both width and height of the header's cover frame, making it square.
     */
    private int imageWidth;

    /**
     * Reverses the post's reply list for display and decides from the entity whether the add-reply
     * row starts out shown.
     */
    public DynamicDetailAdapter(Context context, DynamicDetailListener listener, DynamicItemEntity dynamicItem, int imageWidth) {
        this.listener = listener;
        this.dynamicItem = dynamicItem;
        replyList = dynamicItem.getReplyItemEntityList();
        if (replyList != null && !replyList.isEmpty()) {
            // Collections.reverse reorders the list object it is given, so the list obtained from
            // the entity is flipped in place rather than copied.
            Collections.reverse(replyList);
        }

        this.imageWidth = imageWidth;
        if (replyList != null) {
            // True only when the entity has a next-page marker and the reported total differs from
            // what was loaded; for example, getReplyCount 12 with 5 loaded replies gives true,
            // while 5 of 5 gives false even with a marker.
            hasMoreReplies = dynamicItem.getReplyNextEntity() != null && dynamicItem.getReplyCount() != replyList.size();
        }

        // One drawable serves as both placeholder and failure image for every avatar, in the
        // header and in reply rows.
        placeholderDrawable = context.getResources().getDrawable(R.drawable.default_avatar);
    }

    /**
     * Swaps in a new post and reverses its reply list the same way the constructor does;
     * hasMoreReplies, the other flags and imageWidth keep their current values.
     */
    public void setDynamicItem(DynamicItemEntity dynamicItem) {
        this.dynamicItem = dynamicItem;
        replyList = dynamicItem.getReplyItemEntityList();
        if (replyList != null && !replyList.isEmpty()) {
            Collections.reverse(replyList);
        }
    }

    @Override
    public int getItemCount() {
        int count = 1;// Header item count
        if (replyList != null && !replyList.isEmpty()) {
            count = count + replyList.size();
        }

        if (hasMoreReplies) {// Load more item
            count++;
        }

        // Counted once even if both flags are set, because both share the same slot.
        if (hasSpacer || hasFooter) {// Spacer or more-replies item
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example without the add-reply row but with a spacer: position 0 gives type 1, position 1
        // gives 4, and positions 2 onward give 2 (reply rows).
        if (position == 0) {
            return dynamicItemType;
        } else if (hasMoreReplies && position == 1) {
            return 3;
        } else if (hasFooter && (hasMoreReplies && position == 2 || !hasMoreReplies && position == 1)) {
            return 5;
        } else if (hasSpacer && (hasMoreReplies && position == 2 || !hasMoreReplies && position == 1)) {
            return 4;
        } else {
            // Type 2 matches no case in onCreateViewHolder and so falls to the default, which
            // builds a ReplyViewHolder.
            return 2;
        }
    }

    public void setHasMoreReplies(boolean hasMore) {
        hasMoreReplies = hasMore;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setHasSpacer(boolean hasSpacer) {
        this.hasSpacer = hasSpacer;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DynamicItemViewHolder) {
            bindDynamicViewHolder((DynamicItemViewHolder) holder);
        } else if (holder instanceof ReplyViewHolder) {
            bindReplyViewHolder((ReplyViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case dynamicItemType:
                return new DynamicItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_header, parent, false), imageWidth);
            case 3:
                return new AddReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_add_reply, parent, false));
            case 4:
                return new SpacerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_spacer, parent, false));
            case 5:
                return new MoreRepliesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_more_reply, parent, false));
            default:
                return new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_reply, parent, false));
        }
    }

    private void bindDynamicViewHolder(DynamicItemViewHolder holder) {
        Context context = holder.itemView.getContext();

        // Avatar is drawn as a circle with a pressed-state overlay; the shared placeholder covers
        // both loading and load failure.
        holder.avatarImage.setRoundAsCircle(true)
                .setPressedStateOverlayResId(R.drawable.avatar_pressed_overlay)
                .setPlaceholderImage(placeholderDrawable)
                .setFailureImage(placeholderDrawable)
                .setImageUrl(dynamicItem.getProfileImage()).loadImageSource();
        holder.nicknameText.setText(dynamicItem.getNickname());

        // Stays empty when nobody is logged in, which makes the ownership test below treat the
        // viewer as someone other than the poster.
        String myId = "";
        if (LoginManager.getInstance().getLoginData() != null) {
            myId = LoginManager.getInstance().getLoginData().getMemberId();
        }
        String memberId = dynamicItem.getMemberId();
        // The super-like icon appears only when the viewer is not the poster (or either id is
        // empty) and the relation's match value is not 1. Its image then reflects whether the
        // viewer has already super-liked.
        if ((StringUtils.isEmpty(memberId) || StringUtils.isEmpty(myId) || !memberId.equalsIgnoreCase(myId)) && dynamicItem.getRelation().getMatch() != 1) {
            holder.superLikeImage.setVisibility(View.VISIBLE);
            holder.superLikeImage.setImageResource(dynamicItem.getRelation().getSuperLike() == 1 ? R.drawable.dynamic_superlike_active : R.drawable.dynamic_superlike_inactive);
        } else {
            holder.superLikeImage.setVisibility(View.GONE);
        }

        // Type 2 posts are videos. State 1 shows only the player, state 2 shows the player with
        // the placeholder over it, and any other state detaches the player and shows the cover
        // with the placeholder. Non-video posts always detach the player and show only the cover.
        if (dynamicItem.getType() == 2) {
            if (dynamicItem.getVideoState() == 1) {
                holder.playerView.setVisibility(View.VISIBLE);
                holder.videoPlaceholder.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
            } else if (dynamicItem.getVideoState() == 2) {
                holder.playerView.setVisibility(View.VISIBLE);
                holder.videoPlaceholder.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.GONE);
            } else {
                holder.playerView.setPlayer(null);
                holder.playerView.setVisibility(View.GONE);
                holder.videoPlaceholder.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.playerView.setPlayer(null);
            holder.playerView.setVisibility(View.GONE);
            holder.videoPlaceholder.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.VISIBLE);
        }
        holder.coverImage.setSquare(true)
                .setPressedStateOverlayResId(R.drawable.rounded_pressed_overlay)
                .setImageUrl(dynamicItem.getDynamicImage()).loadImageSource();
        // Reset on every bind so an overlay left visible in a recycled holder does not show on the
        // new item.
        holder.likeOverlay.setVisibility(View.GONE);

        if (StringUtils.isEmpty(dynamicItem.getMessage())) {
            holder.messageText.setVisibility(View.GONE);
        } else {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageText.setText(dynamicItem.getMessage());
        }
        // When getLike is 1 the count shows the dynamic_dislike icon; otherwise it shows
        // dynamic_like, so the icon tracks the viewer's current like state.
        if (dynamicItem.getRelation().getLike() == 1) {
            holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_dislike, 0, 0, 0);
        } else {
            holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_like, 0, 0, 0);
        }
        holder.likeCountText.setText(String.valueOf(dynamicItem.getLikeCount()));

        // Types 1 and 2 disable the reply entry and show a reply count. Type 3 wires the entry to
        // this holder's onClick and shows the badge instead of the count. Other types leave these
        // views as they were.
        switch (dynamicItem.getType()) {
            case 1:
            case 2:
                holder.replyEntryView.setEnabled(false);
                holder.replyEntryView.setOnClickListener(null);
                holder.videoBadgeText.setVisibility(View.GONE);
                holder.replyCountText.setVisibility(View.VISIBLE);

                String content = "";
                // openReplyType 0 shows a fixed string resource; otherwise the count is shown only
                // when it is above zero, so a count of 0 leaves the text empty.
                if (dynamicItem.getOpenReplyType() == 0) {
                    content = holder.itemView.getResources().getString(R.string.reply_count_message);
                } else {
                    if (dynamicItem.getReplyCount() > 0) {
                        content = String.valueOf(dynamicItem.getReplyCount());
                    }
                }
                holder.replyCountText.setText(content);
                break;
            case 3:
                holder.replyEntryView.setEnabled(true);
                holder.replyEntryView.setOnClickListener(holder);
                holder.videoBadgeText.setVisibility(View.VISIBLE);
                holder.replyCountText.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The raw timestamp goes through TimestampUtils.normalizeToThirteenDigits before DateUtils
        // formats it for display.
        long timestamp = TimestampUtils.normalizeToThirteenDigits(dynamicItem.getTimeStamp());
        holder.timeText.setText(DateUtils.formatRelativeTime(context, timestamp));

        // The divider shows only when replies follow the header directly, that is, when there is
        // no add-reply row and at least one reply exists.
        holder.dividerView.setVisibility(!hasMoreReplies && replyList != null && !replyList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the adapter position to a replyList index, then fills the row. Whether the message text
     * is shown depends on the viewer being the reply's author or on LoginManager.canChatFree.
     */
    private void bindReplyViewHolder(ReplyViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        int replyPosition = replyIndex(position);
        ReplyItemEntity replyItem = (ReplyItemEntity) replyList.get(replyPosition);

        boolean self = false;
        if (LoginManager.getInstance().getLoginData() != null) {
            // Stays false when nobody is logged in; the reply's member id must be non-null here,
            // because equalsIgnoreCase is called on it.
            self = replyItem.getMemberId().equalsIgnoreCase(LoginManager.getInstance().getLoginData().getMemberId());
        }

        holder.avatarImage.setRoundAsCircle(true)
                .setPressedStateOverlayResId(R.drawable.avatar_pressed_overlay)
                .setPlaceholderImage(placeholderDrawable)
                .setFailureImage(placeholderDrawable)
                .setImageUrl(replyItem.getPictureUrl()).loadImageSource();
        // Viewers cannot tap their own avatar; the click then does not reach
        // ReplyViewHolder.onClick.
        holder.avatarImage.setClickable(!self);
        holder.nicknameText.setText(replyItem.getNickName());
        holder.nicknameText.requestLayout();
        // The age is appended after a comma so it reads as a continuation of the nickname.
        holder.ageText.setText(", " + replyItem.getAge());
        // If the viewer is neither the author nor allowed to chat freely, the real message is
        // replaced by can_chat_free_message in the accent colour.
        if (self || LoginManager.getInstance().canChatFree()) {
            if (!StringUtils.isEmpty(replyItem.getToReplyNickName())) {
                // The "@name " prefix gets both a colour span and a clickable span over the same
                // range. Clicking it reports the reply index stored in the TextView's tag.
                String aiteStr = "@" + replyItem.getToReplyNickName() + " ";
                SpannableString ss = new SpannableString(aiteStr + replyItem.getMessage());
                ss.setSpan(new ForegroundColorSpan(holder.messageText.getResources().getColor(R.color.text_active)), 0, aiteStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.onReplyTextClick((int) widget.getTag());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Removes the default link underline and keeps the prefix in the same
                        // active colour as the ForegroundColorSpan.
                        ds.setUnderlineText(false);
                        ds.setColor(holder.messageText.getResources().getColor(R.color.text_active));
                    }
                }, 0, aiteStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is needed for the ClickableSpan to receive touches. The
                // transparent highlight hides the selection flash on tap.
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                holder.messageText.setHighlightColor(Color.TRANSPARENT);
                holder.messageText.setTextColor(context.getResources().getColor(R.color.text_primary));
                holder.messageText.setText(ss);
            } else {
                holder.messageText.setTextColor(context.getResources().getColor(R.color.text_primary));
                holder.messageText.setText(replyItem.getMessage());
            }
        } else {
            holder.messageText.setTextColor(context.getResources().getColor(R.color.accent_icon_pressed));
            holder.messageText.setText(R.string.can_chat_free_message);
        }
        // The tag is rewritten on every bind so the span's onClick reports the current reply's
        // index even after the holder is recycled.
        holder.messageText.setTag(replyPosition);

        // The reply id doubles as the reply's time. Long.parseLong throws NumberFormatException if
        // the id is not a plain number.
        long timestamp = TimestampUtils.normalizeToThirteenDigits(Long.parseLong(replyItem.getReplyId()));
        holder.timeText.setText(DateUtils.formatRelativeTime(context, timestamp));

        // The action view is hidden on the viewer's own replies.
        holder.actionView.setVisibility(self ? View.GONE : View.VISIBLE);
    }

    private int replyIndex(int position) {
        // Subtracts the header and any add-reply or footer/spacer rows. Example: with
        // hasMoreReplies and hasFooter set, position 3 gives 3-1-1-1 = 0, the first reply.
        return position - 1 - (hasMoreReplies ? 1 : 0) - ((hasFooter || hasSpacer ? 1 : 0));
    }

    /**
     * Holds the header row's views and handles every tap on it; lastClickTime keeps double-tap
     * state between taps on the cover.
     */
    public class DynamicItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrescoImageView avatarImage;
        private TextView nicknameText;
        private ImageView superLikeImage;
        private View replyEntryView;
        private View commentView;
        private View coverFrame;
        private FrescoImageView coverImage;
        private PlayerView playerView;
        private View videoPlaceholder;
        private TextView videoBadgeText;
        private View likeOverlay;
        private TextView messageText;
        private TextView likeCountText;
        private TextView replyCountText;
        private TextView timeText;
        private View dividerView;

        /**
         * Time of a first tap that is waiting for a second one; 0 means no tap is pending.
         */
        private long lastClickTime;

        public DynamicItemViewHolder(@NonNull View itemView, int imageWidth) {
            super(itemView);
            replyEntryView = itemView.findViewById(R.id.reply_entry_layout);

            avatarImage = itemView.findViewById(R.id.dynamic_avatar_image);
            avatarImage.setOnClickListener(this);
            nicknameText = itemView.findViewById(R.id.dynamic_nickname_text);

            superLikeImage = itemView.findViewById(R.id.super_like_image);
            superLikeImage.setOnClickListener(this);

            commentView = itemView.findViewById(R.id.comment_view);
            commentView.setOnClickListener(this);

            coverFrame = itemView.findViewById(R.id.dynamic_cover_frame);
            // Forces the cover frame to a square of imageWidth on each side, so the layout's own
            // dimensions for it are replaced.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) coverFrame.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageWidth;
            coverFrame.setLayoutParams(lp);

            coverImage = itemView.findViewById(R.id.dynamic_cover_image);
            coverImage.setOnClickListener(this);

            playerView = itemView.findViewById(R.id.player_view);
            // The player's surface view can be null, so a click listener is attached only when one
            // exists; onClick identifies it by id in its default branch.
            View videoSurfaceView = playerView.getVideoSurfaceView();
            if (videoSurfaceView != null) {
                videoSurfaceView.setOnClickListener(this);
            }

            videoPlaceholder = itemView.findViewById(R.id.video_placeholder);
            videoBadgeText = itemView.findViewById(R.id.video_badge_text);
            likeOverlay = itemView.findViewById(R.id.like_overlay);
            messageText = itemView.findViewById(R.id.dynamic_message_text);
            likeCountText = itemView.findViewById(R.id.like_count_text);
            likeCountText.setOnClickListener(this);
            replyCountText = itemView.findViewById(R.id.reply_count_text);
            timeText = itemView.findViewById(R.id.dynamic_time_text);
            dividerView = itemView.findViewById(R.id.divider_view);
        }

        /**
         * replyEntryView reaches this method only for type 3 posts, because bindDynamicViewHolder
         * sets its listener only in that case.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_entry_layout:
                    listener.onEntryClick();
                    break;
                case R.id.dynamic_avatar_image:
                    listener.onAvatarClick();
                    break;
                case R.id.super_like_image:
                    listener.onOptionsClick();
                    break;
                case R.id.like_count_text:
                    toggleLike(false);
                    break;
                case R.id.comment_view:
                    listener.onCommentClick();
                    break;
                case R.id.dynamic_cover_image:
                    handleContentClick();
                    break;
                default:
                    // Any other clicked view counts only if it has the same id as the player's
                    // current surface view, which then goes to onVideoClick.
                    if (playerView != null && playerView.getVideoSurfaceView() != null && v.getId() == playerView.getVideoSurfaceView().getId()) {
                        listener.onVideoClick(playerView);
                    }
                    break;
            }
        }

        /**
         * A cover tap likes an image post (type 1) via double tap, opens the player for a video
         * (type 2) and opens the entry for type 3.
         */
        private void handleContentClick() {
            switch (dynamicItem.getType()) {
                case 1:
                    toggleLike(true);
                    break;
                case 2:
                    listener.onVideoClick(playerView);
                    break;
                case 3:
                    listener.onEntryClick();
                    break;
                default:
                    break;
            }
        }

        /**
         * A tap on the like count (doubleTapped false) likes at once, or calls onSelfLikeClick on
         * the viewer's own post. A cover tap counts only as the second of two taps. Example: a
         * first tap at 1000 ms stores 1000, and a second tap at 1400 ms is 400 ms later, so it
         * likes and resets lastClickTime to 0.
         */
        private void toggleLike(boolean doubleTapped) {
            boolean self = false;
            long likeCount = 0;
            if (dynamicItem != null) {
                if (LoginManager.getInstance().getLoginData() != null) {
                    // Compares the poster's id with the logged-in member's id; stays false when
                    // there is no post or no login.
                    self = StringUtils.isEqual(dynamicItem.getMemberId(), LoginManager.getInstance().getLoginData().getMemberId());
                }
                likeCount = dynamicItem.getLikeCount();
            }

            if (!doubleTapped && self) {
                listener.onSelfLikeClick();
            } else {
                long clickTime = System.currentTimeMillis();
                // A second tap between 50 and 950 ms after the first counts as a double tap
                if ((lastClickTime > 0 && (clickTime - lastClickTime) > 50 && (clickTime - lastClickTime) < 950) || !doubleTapped) {
                    // On the viewer's own post a double tap still plays the animation and reports
                    // the count, but leaves it unchanged. Otherwise the count goes up by one
                    // locally and the icon switches to dynamic_dislike.
                    if (!self) {
                        likeCount++;
                        likeCountText.setText(String.valueOf(likeCount));
                        likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_dislike, 0, 0, 0);
                    }
                    showLikeAnimation(likeOverlay);
                    listener.onLikeChanged(likeCount);
                    lastClickTime = 0;
                } else {
                    // Remembers a first tap, or a tap outside the 50 to 950 ms window, as the
                    // start of a new double tap.
                    lastClickTime = clickTime;
                }
            }
        }

        /**
         * Shows the overlay for the length of the animation and hides it again when the animation
         * ends; a null target does nothing.
         */
        private void showLikeAnimation(final View target) {
            if (target == null) {
                return;
            }

            target.setVisibility(View.VISIBLE);
            // The animation is loaded with the context from AppSettings rather than the view's
            // context.
            Animation animation = AnimationUtils.loadAnimation(AppSettings.getInstance().getContext(), R.anim.dynamic_double_tap_overlay);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            target.startAnimation(animation);
        }
    }

    /**
     * Each tap on a reply row reports its replyList index by passing getLayoutPosition through
     * replyIndex, so the flags must still match the current layout when the tap arrives.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrescoImageView avatarImage;
        private TextView nicknameText;
        private TextView ageText;
        private TextView messageText;
        private TextView timeText;
        private TextView actionView;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.reply_layout).setOnClickListener(this);

            avatarImage = itemView.findViewById(R.id.avatar_image);
            avatarImage.setOnClickListener(this);
            nicknameText = itemView.findViewById(R.id.nickname_text);
            ageText = itemView.findViewById(R.id.age_text);
            messageText = itemView.findViewById(R.id.message_text);
            timeText = itemView.findViewById(R.id.time_text);

            actionView = itemView.findViewById(R.id.reply_action_view);
            actionView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_layout:
                    listener.onReplyItemClick(replyIndex(getLayoutPosition()));
                    break;
                case R.id.avatar_image:
                    listener.onReplyAvatarClick(replyIndex(getLayoutPosition()));
                    break;
                case R.id.reply_action_view:
                    listener.onReplyActionClick(replyIndex(getLayoutPosition()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row shown at position 1 while hasMoreReplies is set; a tap on its container calls
     * onAddReplyClick.
     */
    public class AddReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.reply_entry_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_entry_container:
                    listener.onAddReplyClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Footer row: gives its loading area the normal background and turns more_view into a button.
     * Only more_view is registered, so every click that arrives here calls onMoreRepliesClick.
     */
    public class MoreRepliesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MoreRepliesViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.loading_layout).setBackgroundColor(itemView.getContext().getResources().getColor(R.color.normal_background));
            itemView.findViewById(R.id.more_view).setOnClickListener(this);
            itemView.findViewById(R.id.more_view).setBackgroundDrawable(itemView.getResources().getDrawable(R.drawable.dynamic_more_button));
        }

        @Override
        public void onClick(View v) {
            listener.onMoreRepliesClick();
        }
    }

    /**
     * Spacer row with no data or clicks; only its background colour is set.
     */
    public class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.spacer).setBackgroundColor(itemView.getContext().getResources().getColor(R.color.normal_background));
        }
    }

    /**
     * Callbacks for the screen hosting the adapter. Every int position passed to it is an index
     * into the reversed replyList, not an adapter position.
     */
    public interface DynamicDetailListener {
        void onEntryClick();

        void onAvatarClick();

        void onOptionsClick();

        void onCommentClick();

        /**
         * Receives the count after a like, already raised by one unless the viewer owns the post.
         */
        void onLikeChanged(long likeCount);

        void onSelfLikeClick();

        /**
         * Receives the header's PlayerView, either from a cover tap on a video post or from a tap
         * on the player's surface.
         */
        void onVideoClick(PlayerView playerView);

        void onAddReplyClick();

        void onReplyItemClick(int position);

        void onReplyAvatarClick(int position);

        void onReplyActionClick(int position);

        void onReplyTextClick(int position);

        void onMoreRepliesClick();
    }
}
