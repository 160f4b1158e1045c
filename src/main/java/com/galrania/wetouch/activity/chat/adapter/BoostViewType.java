/*
 * Draws a single boost row with a count, subtitle and action text, plus a wave panel that shows a
 * rate. bindViewHolder fills the texts from boostCount first, then sets up the panel from the
 * boost entity held by LoginManager. The entity is read again on every bind. boostCount and
 * visible change only through setters and take effect on the next bind. A negative count removes
 * the row through getItemCount.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.ui.WaveView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;

import java.util.Locale;

public class BoostViewType implements CardListAdapter.ItemDelegate {
    private BoostClickListener listener;
    private int boostCount;
    /**
     * Drives progressContainer: VISIBLE when true and INVISIBLE, still taking space, when false.
     * It starts as false.
     */
    private boolean visible;

    public interface BoostClickListener {
        void onBoostClick();
    }

    public BoostViewType(BoostClickListener listener, int boostCount) {
        this.listener = listener;
        this.boostCount = boostCount;
    }

    private void bindBoostCount(BoostViewHolder holder) {
        // Above 99 the count view shows "99+", but the subtitle keeps the exact number: 150 gives
        // "99+" and replaces "##" with "150". replaceAll reads "##" as a regex, which matches the
        // two characters literally.
        if (boostCount > 99) {
            holder.getCountView().setText("99+");
            String countString1 = holder.itemView.getResources().getString(R.string.chat_boost_count_1);
            holder.getSubtitleView().setText(countString1.replaceAll("##", String.valueOf(boostCount)));
            holder.getActionView().setText(R.string.chat_list_boost_more);
        } else if (boostCount > 0) {
            holder.getCountView().setText(String.valueOf(boostCount));
            String countString1 = holder.itemView.getResources().getString(R.string.chat_boost_count_1);
            holder.getSubtitleView().setText(countString1.replaceAll("##", String.valueOf(boostCount)));
            holder.getActionView().setText(R.string.chat_list_boost_more);
        } else {
            // At zero, boost types 2 and 3 get their own subtitle (type 3 the no-boost one, type 2
            // the lock one) and the open action. A missing entity or any other type gets the
            // count-0 subtitle and the see action.
            holder.getCountView().setText(String.valueOf(boostCount));
            if (LoginManager.getInstance().getInitBoost() != null && (LoginManager.getInstance().getInitBoost().getBoostType() == 2 || LoginManager.getInstance().getInitBoost().getBoostType() == 3)) {
                InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();
                int subtitle = boostEntity.getBoostType() == 3 ? R.string.chat_noboost_count_1 : R.string.chat_lock_count_1;
                holder.getSubtitleView().setText(subtitle);
                holder.getActionView().setText(R.string.chat_list_boost_open);
            } else {
                holder.getSubtitleView().setText(R.string.chat_boost_count_0);
                holder.getActionView().setText(R.string.chat_list_boost_see);
            }
        }

        holder.getProgressContainer().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The badge text is fixed to "N" on every bind.
        holder.getBadgeView().setText("N");
    }

    private void bindProgress(BoostViewHolder holder) {
        // With no boost entity, or a type other than 2 or 3, the animation stops, the panel is
        // removed and the hint shows in its place.
        if (LoginManager.getInstance().getInitBoost() == null) {
            holder.getWaveView().stopAnimation();
            holder.getPanelView().setVisibility(View.GONE);
            holder.getBoostHint().setVisibility(View.VISIBLE);
        } else {
            InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();
            if (boostEntity.getBoostType() == 2 || boostEntity.getBoostType() == 3) {
                // The rate string is scaled by 10 into an int: "1.5" becomes 15 and "0.25" becomes
                // 2 after truncation. An empty rate uses 20, and a non-numeric rate makes
                // Float.valueOf throw NumberFormatException.
                holder.getWaveView().updateProgress(StringUtils.isEmpty(boostEntity.getRate()) ? 20 : (int)(Float.valueOf(boostEntity.getRate()) * 10), false);
                // A new listener is attached on every bind. It shows max divided by 10 with one
                // decimal, so a max of 15 shows "1.5x".
                holder.getWaveView().setOnProgressChangeListener(new WaveView.ProgressListener() {
                    @Override
                    public void onProgress(int max, int progress, float percentage) {
                        holder.getRateText().setText(String.format(Locale.US, "%.1fx", max / 10.f));
                    }
                });
                holder.getWaveView().startAnimation();
                holder.getPanelView().setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hint's space in the layout while the panel
                // is showing.
                holder.getBoostHint().setVisibility(View.INVISIBLE);
            } else {
                holder.getWaveView().stopAnimation();
                holder.getPanelView().setVisibility(View.GONE);
                holder.getBoostHint().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BoostViewHolder viewHolder = (BoostViewHolder) holder;
        bindBoostCount(viewHolder);
        bindProgress(viewHolder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_list_boost;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new BoostViewHolder(itemView, listener);
    }

    public void setBoostCount(int boostCount) {
        this.boostCount = boostCount;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getItemCount() {
        // One row while the count is zero or more. A negative count hides the row, so the negative
        // branch of bindBoostCount is never bound.
        return boostCount >= 0 ? 1 : 0;
    }

    private static class BoostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private UrlImageView avatarView;
        private View boostHint;
        private TextView countView;
        private TextView subtitleView;
        private TextView actionView;
        private View progressContainer;
        private TextView badgeView;
        private View panelView;
        private WaveView waveView;
        private TextView rateText;

        private BoostClickListener listener;

        private BoostViewHolder(View itemView, BoostClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.boost_avatar_view);
            boostHint = itemView.findViewById(R.id.boost_hint_layout);
            countView = itemView.findViewById(R.id.count_view);
            subtitleView = itemView.findViewById(R.id.subtitle_view);
            actionView = itemView.findViewById(R.id.action_view);
            progressContainer = itemView.findViewById(R.id.progress_container);
            badgeView = itemView.findViewById(R.id.badge_view);
            panelView = itemView.findViewById(R.id.panel_layout);
            waveView = itemView.findViewById(R.id.sinwave_view);
            rateText = itemView.findViewById(R.id.rate_view);
        }

        public TextView getCountView() {
            return countView;
        }

        public TextView getBadgeView() {
            return badgeView;
        }

        public View getProgressContainer() {
            return progressContainer;
        }

        public TextView getActionView() {
            return actionView;
        }

        public View getBoostHint() {
            return boostHint;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public TextView getRateText() {
            return rateText;
        }

        public WaveView getWaveView() {
            return waveView;
        }

        public View getPanelView() {
            return panelView;
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere on the row fires the same callback, with no position.
            listener.onBoostClick();
        }
    }
}
