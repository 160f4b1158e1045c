/*
 * Displays a list of users, each row with a round profile picture, a nickname and an icon showing
 * the relation, plus an optional footer row for progress or loading more. The two caller-set flags
 * decide whether the item count includes that footer and which view type the last position gets,
 * and onCreateViewHolder then builds the holder for that type. Row holders report taps on the
 * picture or the icon to the Listener with the row position, and the icon also plays a pulse
 * animation.
 */
package com.galrania.wetouch.activity.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicLikeItemEntity;

import java.util.List;

public class DynamicLikeAdapter extends RecyclerView.Adapter {
    private boolean showProgress = false;
    private boolean showLoadMore = false;
    private Listener listener;
    /**
     * This is the caller-owned list of DynamicLikeItemEntity objects, indexed directly by adapter
     * position since any footer comes last.
     */
    private List items;


    public DynamicLikeAdapter(Listener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    private class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Listener listener;
        private UrlImageView profileImage;
        private TextView nicknameText;
        private ImageView likeButton;


        private LikeViewHolder(View view, Listener listener) {
            super(view);
            this.listener = listener;
            this.profileImage = (UrlImageView) view.findViewById(R.id.profile_image);
            this.profileImage.setOnClickListener(this);
            this.nicknameText = (TextView) view.findViewById(R.id.nickname_text);
            this.likeButton = (ImageView) view.findViewById(R.id.like_button);
            this.likeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps that arrive while the holder has no layout position, shown by a negative value,
            // are ignored.
            int pos = getLayoutPosition();
            if (pos < 0) {
                return;
            }

            int id = view.getId();
            if (id == R.id.like_button) {
                // The listener is told first, and then a pulse animation, loaded through the
                // application context held by AppSettings, plays on the tapped button itself.
                this.listener.onLikeClick(pos);

                //显示动画
                Animation anim = AnimationUtils.loadAnimation(AppSettings.getInstance().getContext(), R.anim.scale_pulse);
                view.startAnimation(anim);
            } else if (id == R.id.profile_image) {
                this.listener.onImageClick(pos);
            }
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Listener listener;

        private LoadMoreViewHolder(View view, Listener listener) {
            super(view);
            this.listener = listener;

            view.findViewById(R.id.load_more_text).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This is reached only through the load_more_text child, the one view given this
            // handler.
            this.listener.onLoadMore();
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressViewHolder(View view) {
            super(view);
        }
    }

    private void bindLikeItem(LikeViewHolder holder, int pos) {

        DynamicLikeItemEntity entity = (DynamicLikeItemEntity) items.get(pos);
        // The same default drawable is passed for both fallback images.
        holder.profileImage.loadCircleImage(entity.getProfileImage(), R.drawable.img_default_background, R.drawable.img_default_background);
        holder.nicknameText.setText(entity.getNickname());
        // A match takes priority over the like kind. A match of 1 shows the match icon whatever
        // superLike holds; otherwise superLike 0 shows the heart and any other value, such as 1,
        // shows the star.
        if (entity.getRelation().getMatch() == 1) {
            holder.likeButton.setImageResource(R.drawable.ic_like_match);
        } else {
            holder.likeButton.setImageResource((entity.getRelation().getSuperLike() == 0) ? R.drawable.ic_like_heart : R.drawable.ic_like_star);
        }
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
        // One extra position is reserved for the footer when either flag is set.
        if (showProgress || showLoadMore) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Load-more is checked first, so with both flags set the footer is type 2. Ordinary rows
        // are type 0 and progress is type 1.
        if (showLoadMore && position == getItemCount() - 1) {
            return 2;
        } else if (showProgress && position == getItemCount() - 1) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress and load-more holders show static layouts and are not bound.
        if (holder instanceof LikeViewHolder) {
            bindLikeItem((LikeViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_progress, parent, false));
            }
            case 2: {
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_load_more_with_margin, parent, false), listener);
            }
            default: {
                return new LikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dynamic_like_list_item, parent, false), listener);
            }
        }
    }


    public interface Listener {

        void onLoadMore();

        void onLikeClick(int pos);

        void onImageClick(int pos);

    }
}
