/*
 * Shows notification rows, each with the sender's round picture, a nickname, a like-count line, a
 * relative time and a rounded picture of the related post, with an optional progress or load-more
 * footer after the last row. Item count and view type come from two caller-set flags, with the
 * footer placed after the items, so adapter positions below the footer index the list directly.
 * bindNotifyItem fills a row from a DynamicNotifyItemEntity, and formatTime turns its timestamp
 * into an age string taken from string resources. Taps on the row container, the picture and the
 * footer text reach the Listener.
 */
package com.galrania.wetouch.activity.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicNotifyItemEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DynamicNotifyAdapter extends RecyclerView.Adapter {
    private static final int baseType = 1;
    private boolean showLoadMore = false;
    private boolean showProgress = false;
    private Listener listener;
    /**
     * This is the caller-owned list of DynamicNotifyItemEntity objects, and its indices equal
     * adapter positions.
     */
    private List items;


    public DynamicNotifyAdapter(Listener listener, List items) {
        this.listener = listener;
        this.items = items;
    }


    public interface Listener {

        void onLoadMore();

        void onItemClick(int pos);

        void onProfileClick(int pos);

    }

    private class NotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Listener listener;
        private UrlImageView profileImage;
        private TextView nicknameText;
        private TextView likeCountText;
        private TextView timeText;
        private UrlImageView dynamicImage;
        private View itemContainer;


        public NotifyViewHolder(View view, Listener listener) {
            super(view);
            this.listener = listener;
            this.itemContainer = view.findViewById(R.id.item_container);
            this.itemContainer.setOnClickListener(this);
            this.profileImage = (UrlImageView) view.findViewById(R.id.notify_profile_image);
            this.profileImage.setOnClickListener(this);
            this.nicknameText = (TextView) view.findViewById(R.id.notify_nickname_text);
            this.likeCountText = (TextView) view.findViewById(R.id.like_count_text);
            this.timeText = (TextView) view.findViewById(R.id.time_text);
            this.dynamicImage = (UrlImageView) view.findViewById(R.id.dynamic_image);
        }

        @Override
        public void onClick(View view) {
            // A negative layout position means the holder is not laid out, so the tap is ignored.
            int pos = getLayoutPosition();
            if (pos < 0) {
                return;
            }

            int id = view.getId();
            // The row container and the profile picture share this handler and are told apart by
            // view id. Each reports the same position through a different callback.
            if (id == R.id.item_container) {
                this.listener.onItemClick(pos);
            } else if (id == R.id.notify_profile_image) {
                this.listener.onProfileClick(pos);
            }
        }
    }

    public static class NotifyLoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Listener listener;

        public NotifyLoadMoreViewHolder(View view, Listener listener) {
            super(view);
            this.listener = listener;

            view.findViewById(R.id.load_more_text).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            this.listener.onLoadMore();
        }
    }

    public static class NotifyProgressViewHolder extends RecyclerView.ViewHolder {
        public NotifyProgressViewHolder(View view) {
            super(view);
        }
    }

    private void bindNotifyItem(NotifyViewHolder holder, int pos) {

        DynamicNotifyItemEntity entity = (DynamicNotifyItemEntity) items.get(pos);

        // Entity type 2 picks the text_never_go string, and every other type picks the
        // text_get_like string.
        String getLikeText = (entity.getType() == 2) ? AppSettings.getInstance().getContext().getString(R.string.text_never_go) : AppSettings.getInstance().getContext().getString(R.string.text_get_like);

        holder.profileImage.loadCircleImage(entity.getProfileImageUrl(), R.drawable.img_default_background, R.drawable.img_default_background);
        holder.nicknameText.setText(entity.getNickname());
        // The ## placeholder is removed rather than filled, and the count is appended instead, so
        // a count of 12 gives the resource text followed by " 12 Likes".
        holder.likeCountText.setText(getLikeText.replace("##","") + " " + entity.getLikeCount() + " Likes");
        holder.timeText.setText(formatTime(entity.getTimeStamp()));
        // The second argument is 5 dp converted to pixels for the item's display density.
        holder.dynamicImage.loadCircleUrl(entity.getDynamicImageUrl(), DisplayUtils.dpToPx(holder.itemView.getContext(), 5));
    }


    private String formatTime(long timeStamp) {
        // The stored timestamp is passed through TimestampUtils.normalizeToThirteenDigits before
        // it is subtracted from the current time in milliseconds.
        long timeDiff = System.currentTimeMillis() - TimestampUtils.normalizeToThirteenDigits(timeStamp);

        // Each branch fills the ## placeholder of its string with the truncated whole count of its
        // unit. For example, a difference of 5,400,000 ms fails the minute test at 3,600,000 and
        // gives 5,400,000 / 3,600,000 = 1 hour.
        if (timeDiff < 60 * 1000) {
            return AppSettings.getInstance().getContext().getString(R.string.text_time_diff_s).replace("##", String.valueOf(timeDiff / 1000));
        }
        if (timeDiff < 60 * 60 * 1000) {
            return AppSettings.getInstance().getContext().getString(R.string.text_time_diff_m).replace("##", String.valueOf(timeDiff / (1000 * 60)));
        }
        if (timeDiff < 24 * 60 * 60 * 1000) {
            return AppSettings.getInstance().getContext().getString(R.string.text_time_diff_h).replace("##", String.valueOf(timeDiff / (1000 * 60 * 60)));
        }
        // Differences of three days (259,200,000 ms) or more fall through to a calendar date.
        if (timeDiff < 3 * 24 * 60 * 60 * 1000) {
            return AppSettings.getInstance().getContext().getString(R.string.text_time_diff_d).replace("##", String.valueOf(timeDiff / (1000 * 60 * 60 * 24)));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimestampUtils.normalizeToThirteenDigits(timeStamp));
        // The date is formatted in the device's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(calendar.getTime());
    }


    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // One footer position is added when either flag is true, never two.
        if (showProgress || showLoadMore) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With both flags set, the load-more footer (type 2) wins. Ordinary rows are type 0 and
        // progress is type 1.
        if (showLoadMore && position == getItemCount() - 1) {
            return 2;
        } else if (showProgress && position == getItemCount() - 1) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only notification rows are bound, because the footer layouts are static.
        if (holder instanceof NotifyViewHolder) {
            bindNotifyItem((NotifyViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                return new NotifyProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_progress, parent, false));
            }
            case 2: {
                return new NotifyLoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_load_more_with_margin, parent, false), listener);
            }
            default: {
                return new NotifyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dynamic_notify_list_item, parent, false), listener);
            }
        }
    }
}
