/*
 * Shows one card for a boost state: icon, tags, remark, relative posting time, and an overlay once
 * the boost has expired. The same state entity feeds holder creation, which reads the expiry, and
 * binding, which reads everything else. With no state the section has no rows, and setState
 * replaces the entity for the next bind.
 */
package app.boost.dating;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DateUtils;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingStateEntity;

import java.util.ArrayList;
import java.util.List;

import adapter.CardListAdapter;

public class BoostStateAdapter implements CardListAdapter.Section {

    private MyBoostDatingStateEntity state;

    public BoostStateAdapter(MyBoostDatingStateEntity entity) {
        this.state = entity;
    }

    @Override
    public int getItemCount() {
        // A null state gives zero rows; the bind steps below dereference state without checking
        // for null.
        return state == null ? 0 : 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_boost_create_result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new BoostStateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BoostStateViewHolder mBoostStateViewHolder = (BoostStateViewHolder) holder;
        bindIcon(mBoostStateViewHolder);
        bindTags(mBoostStateViewHolder);
        bindRemark(mBoostStateViewHolder);
        bindTime(mBoostStateViewHolder);
    }

    public void setState(MyBoostDatingStateEntity state) {
        this.state = state;
    }

    private void bindIcon(BoostStateViewHolder holder) {
        holder.icon.setImageUrl(state.getIconUrl()).loadImageSource();
    }

    private void bindTags(BoostStateViewHolder holder) {
        List tagList = state.getBoostTagList();
        Context context = holder.itemView.getContext();
        // Each bind builds a new flexbox layout manager and a new nested CardListAdapter. The tags
        // run in rows that wrap, centered on both axes.
        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(context);
        mFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        mFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mFlexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        mFlexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        holder.tagList.setLayoutManager(mFlexboxLayoutManager);
        List adapters = new ArrayList();
        // Passing false selects the plain bubble background in TagListAdapter.
        adapters.add(new TagListAdapter(tagList, false));
        holder.tagList.setAdapter(new CardListAdapter(context, adapters));
    }

    private void bindRemark(BoostStateViewHolder holder) {
        holder.remarkText.setText(state.getBoostRemark());
    }

    private void bindTime(BoostStateViewHolder holder) {
        // The entity timestamp is turned into a time label relative to now by
        // DateUtils.formatRelativeTime.
        CharSequence text = DateUtils.formatRelativeTime(holder.itemView.getContext(), state.getTs());
        holder.timeText.setText(text);
    }

    private class BoostStateViewHolder extends RecyclerView.ViewHolder {

        View overlay;
        FrescoImageView icon;
        TextView remarkText;
        TextView timeText;
        RecyclerView tagList;

        private BoostStateViewHolder(View view) {
            super(view);
            // The mask is shown once the boost has expired
            boolean expired = state.getExpireTs() - System.currentTimeMillis() <= 0;
            overlay = view.findViewById(R.id.boost_create_mask_view);
            // Expiry is computed in the constructor, so the mask and the icon's enabled state
            // reflect the state and clock when the holder was created, not when it is rebound. For
            // example, an expireTs one second before now gives a difference below zero, so the
            // mask is visible.
            overlay.setVisibility(expired ? View.VISIBLE : View.GONE);
            icon = view.findViewById(R.id.boost_create_avatar_img);
            icon.setEnabled(expired);
            remarkText = view.findViewById(R.id.boost_create_remark_txv);
            timeText = view.findViewById(R.id.boost_create_time_txv);
            tagList = view.findViewById(R.id.boost_create_tag_list);
        }
    }
}
