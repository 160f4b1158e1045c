/*
 * Provides a single greeting entry cell, shown only when the init result's showSayHi value equals
 * 1. Binding picks one of two looks: a helper variant when StringUtils.isFemale accepts
 * getGender2, or else a matchmaker variant when isPrivateFeatureAllowed is true. In both variants
 * the badge is hidden and the subtitle is shown. actionVisible switches the action view between
 * VISIBLE and INVISIBLE, so its space in the layout is always kept. A tap anywhere on the cell
 * goes to SayHiClickListener.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;

import adapter.CardListAdapter;

/**
 * 招呼适配器
 */
public class SayHiAdapter implements CardListAdapter.Section
{
    private final SayHiClickListener listener;
    /**
     * Starts false. It is read only during binding, so a change shows on the next bind.
     */
    private boolean actionVisible;

    public SayHiAdapter(SayHiClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindSayHi((SayHiViewHolder) viewHolder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_sayhi_cell;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new SayHiViewHolder(itemView, listener);
    }

    public void setActionVisible(boolean visible) {
        this.actionVisible = visible;
    }

    @Override
    public int getItemCount()
    {
        // With no init result there is no row.
        if (LoginManager.getInstance().getInitResult() == null)
            return 0;

        return LoginManager.getInstance().getInitResult().getShowSayHi() == 1 ? 1 : 0;
    }

    private void bindSayHi(SayHiViewHolder viewHolder)
    {
        if (StringUtils.isFemale(LoginManager.getInstance().getGender2()))
        {
            // 角标
            vh_getBadge(viewHolder).setVisibility(View.GONE);
            // 图标
            vh_getAvatar(viewHolder).setBackgroundResource(R.drawable.chat_cell_sayhi_helper);
            // 主标题
            vh_getTitleText(viewHolder).setText(R.string.chat_sayhi_title_helper);
            // 副标题
            vh_getSubtitleText(viewHolder).setText(R.string.chat_sayhi_subtitle_helper);
            vh_getSubtitleText(viewHolder).setVisibility(View.VISIBLE);
            // 操作
            vh_getActionView(viewHolder).setVisibility(actionVisible ? View.VISIBLE : View.INVISIBLE);

            // This return keeps the matchmaker branch from being applied on top of the helper
            // variant.
            return;
        }

        // When neither branch applies, no view is set, so the cell keeps whatever it showed before
        // or the values it was inflated with.
        if (LoginManager.getInstance().isPrivateFeatureAllowed())
        {
            // 角标
            vh_getBadge(viewHolder).setVisibility(View.GONE);
            // 图标
            vh_getAvatar(viewHolder).setBackgroundResource(R.drawable.chat_cell_sayhi_matchmaker);
            // 主标题
            vh_getTitleText(viewHolder).setText(R.string.chat_sayhi_title_matchmaker);
            // 副标题
            vh_getSubtitleText(viewHolder).setText(R.string.chat_sayhi_subtitle_matchmaker);
            vh_getSubtitleText(viewHolder).setVisibility(View.VISIBLE);
            // 操作
            vh_getActionView(viewHolder).setVisibility(actionVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // viewHolder
    private TextView vh_getBadge(SayHiViewHolder viewHolder) {
        return viewHolder.badge;
    }
    private UrlImageView vh_getAvatar(SayHiViewHolder viewHolder) {
        return viewHolder.avatar;
    }
    private TextView vh_getTitleText(SayHiViewHolder viewHolder) {
        return viewHolder.titleText;
    }
    private TextView vh_getSubtitleText(SayHiViewHolder viewHolder) {
        return viewHolder.subtitleText;
    }
    private View vh_getActionView(SayHiViewHolder viewHolder) {
        return viewHolder.actionView;
    }
    // viewHolder

    private static class SayHiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * The holder class is static, so it gets the listener through its constructor instead of
         * from the adapter.
         */
        private final SayHiClickListener listener;

        private final UrlImageView avatar;
        private final TextView badge;
        private final TextView titleText;
        private final TextView subtitleText;
        private final View actionView;

        private SayHiViewHolder(View itemView, SayHiClickListener listener)
        {
            super(itemView);
            this.listener = listener;
            // The whole cell is the click target, so the action view has no handler of its own
            // here.
            itemView.setOnClickListener(this);

            avatar = itemView.findViewById(R.id.chat_sayhi_cell_avatar);
            badge = itemView.findViewById(R.id.chat_sayhi_cell_badge);
            titleText = itemView.findViewById(R.id.chat_sayhi_cell_title);
            subtitleText = itemView.findViewById(R.id.chat_sayhi_cell_subtitle);
            actionView = itemView.findViewById(R.id.chat_sayhi_cell_action);
        }

        @Override
        public void onClick(View v) {
            listener.onSayHiClick();
        }
    }

    public interface SayHiClickListener
    {
        void onSayHiClick();
    }
}
