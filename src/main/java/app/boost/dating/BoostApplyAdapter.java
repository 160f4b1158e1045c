/*
 * Builds a CardListAdapter section listing applicants, one row per entity, or a single placeholder
 * row when the list is null or empty. mShowActions is fixed in the constructor from the login
 * state. Every bind step checks it to decide whether the full image source, VIP badge, real apply
 * message and like button appear, and holder creation checks it to size the avatar. setEntities
 * swaps the list and recomputes the empty flag. Clicks go back through ApplyActionListener with
 * the row position read from the item view's tag.
 */
package app.boost.dating;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingApplyEntity;

import java.util.List;

import adapter.CardListAdapter;

/**
 * 已申請名單
 **/
public class BoostApplyAdapter implements CardListAdapter.Section {

    private ApplyActionListener listener;
    /**
     * True when LoginManager reports a non-empty VIP level or isVip. It is set only in the
     * constructor, so later login changes do not reach this instance.
     */
    private boolean mShowActions;
    private List entities;
    /**
     * Kept in step with entities by updateEmptyState; getItemCount and onBindViewHolder both
     * branch on it, so the row count and the bound content always agree.
     */
    private boolean emptyState;

    public BoostApplyAdapter(ApplyActionListener listener, List entities) {
        this.listener = listener;
        this.entities = entities;
        mShowActions = StringUtils.isNotEmpty(LoginManager.getInstance().getVipLevel()) || LoginManager.getInstance().isVip();
        updateEmptyState(entities);
    }

    @Override
    public int getItemCount() {
        // An empty or null list still yields one row so the empty text can be shown: 0 entities
        // give 1 row, and 3 entities give 3 rows.
        if (emptyState) {
            return 1;
        } else {
            return entities.size();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_boost_apply_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new ApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ApplyViewHolder vieWHolder = (ApplyViewHolder) holder;
        // The position is stored as the row's tag because ApplyViewHolder.onClick reads it back to
        // report which row was tapped, so a row must be bound before its clicks mean anything.
        vieWHolder.itemView.setTag(Integer.valueOf(position));
        if (emptyState) {
            vieWHolder.contentView.setVisibility(View.GONE);
            vieWHolder.emptyText.setVisibility(View.VISIBLE);
        } else {
            // The list is a raw List, so each element is cast to the entity type, and position is
            // used directly as its index.
            MyBoostDatingApplyEntity entity = (MyBoostDatingApplyEntity) entities.get(position);
            vieWHolder.contentView.setVisibility(View.VISIBLE);
            vieWHolder.emptyText.setVisibility(View.GONE);
            bindPhoto(vieWHolder, entity);
            bindInfo(vieWHolder, entity);
            bindMessage(vieWHolder, entity);
            bindLikeButton(vieWHolder, entity);
        }
    }

    public void setEntities(List entities) {
        this.entities = entities;
        updateEmptyState(entities);
    }

    private void updateEmptyState(List entities) {
        emptyState = entities == null || entities.isEmpty();
    }

    private void bindPhoto(ApplyViewHolder holder, MyBoostDatingApplyEntity entity) {
        holder.avatar.setRoundAsCircle(true).setImageUrl(entity.getPicUrl());
        if (mShowActions) {
            holder.avatar.loadImageSource();
        } else {
            holder.avatar.loadImage();
        }

    }

    private void bindInfo(ApplyViewHolder holder, MyBoostDatingApplyEntity entity) {
        String nameAge = entity.getNickName() + "," + entity.getAge();
        holder.vipBadge.setVisibility(mShowActions ? View.VISIBLE : View.GONE);
        holder.nameText.setText(nameAge);
        // The match label is hidden only when match equals 1 and shown for every other value.
        holder.matchText.setVisibility(entity.getMatch() == 1 ? View.GONE : View.VISIBLE);
    }

    private void bindMessage(ApplyViewHolder holder, MyBoostDatingApplyEntity entity) {
        Context context = holder.itemView.getContext();
        String message = mShowActions ? entity.getApplyMsg() : context.getString(R.string.apply_message_hint);
        holder.messageText.setText(message);
    }

    private void bindLikeButton(ApplyViewHolder holder, MyBoostDatingApplyEntity entity) {
        // The button is shown only when actions are enabled and the entity is either not yet liked
        // or already matched. For example, liked 1 with match 0 hides it, while liked 1 with match
        // 1 shows it with the matched background.
        holder.likeButton.setVisibility(mShowActions && (entity.getLiked() == 0 || entity.getMatch() == 1) ? View.VISIBLE :View.GONE);
        holder.likeButton.setBackgroundResource(entity.getMatch() == 1 ? R.drawable.btn_boost_matched : R.drawable.btn_boost_like);
    }

    public interface ApplyActionListener {
        void onActionClick(int position);
        void onItemClick(int position);
    }

    private class ApplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View contentView;
        View vipBadge;
        FrescoImageView avatar;
        TextView nameText;
        TextView matchText;
        TextView messageText;
        ImageView likeButton;
        TextView emptyText;

        private ApplyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            contentView = view.findViewById(R.id.apply_content_view);
            vipBadge = view.findViewById(R.id.apply_vip_view);
            avatar = view.findViewById(R.id.apply_avatar_img);
            nameText = view.findViewById(R.id.apply_account_txv);
            matchText = view.findViewById(R.id.apply_match_txv);
            messageText = view.findViewById(R.id.apply_message_txv);
            likeButton = view.findViewById(R.id.apply_action_btn);
            // The listener is chosen once, when the holder is created, from the emptyState and
            // mShowActions values at that moment. With neither flag set, the button gets no
            // listener, so its taps never reach onActionClick.
            likeButton.setOnClickListener(emptyState || mShowActions ? this : null);
            emptyText = view.findViewById(R.id.apply_empty_view);
            resizeAvatar(avatar);
        }

        private void resizeAvatar(View view) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    view.getLayoutParams();
            // The avatar edge is 54 dp when actions are shown and 48 dp otherwise, converted to
            // pixels for the device density. The cast requires the avatar's layout params to be
            // LinearLayout params.
            params.width = DisplayUtils.dpToPx(view.getContext(), mShowActions ? 54 : 48);
            params.height = DisplayUtils.dpToPx(view.getContext(), mShowActions ? 54 : 48);
            view.setLayoutParams(params);
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) itemView.getTag();
            // Taps on the like button go to onActionClick; any other view with this listener,
            // which is the row itself, goes to onItemClick.
            if (v.getId() == R.id.apply_action_btn) {
                listener.onActionClick(position);
            } else {
                listener.onItemClick(position);
            }
        }
    }
}
