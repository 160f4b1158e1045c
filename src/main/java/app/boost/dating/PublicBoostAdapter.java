/*
 * Lists public boost posts as cards, each bound field by field from a response entity: avatar,
 * circular photo, nickname with age, remark, time text, tags and registration markers. A
 * registered flag of 1 dims the card and shows the registered label, and a realConfirm of 0 hides
 * the more button. Taps on the card, including the nested tag list, reach onItemClick with the row
 * position, while the more button hands its own View to onActionClick. setItems swaps the list for
 * the next bind.
 */
package app.boost.dating;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.boost.entity.PublicBoostDatingListResponseDataEntity;

import java.util.ArrayList;
import java.util.List;

import adapter.CardListAdapter;

public class PublicBoostAdapter implements CardListAdapter.Section {

    private List items;
    private PublicBoostListener listener;

    public PublicBoostAdapter(PublicBoostListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_public_boost_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new PublicBoostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PublicBoostViewHolder mPublicBoostViewHolder = (PublicBoostViewHolder) holder;
        // The list is a raw List, so the element is cast, and position is used directly as its
        // index.
        PublicBoostDatingListResponseDataEntity  item = (PublicBoostDatingListResponseDataEntity) items.get(position);
        bindContainerAlpha(mPublicBoostViewHolder, item);
        bindAvatar(mPublicBoostViewHolder, item);
        bindPhoto(mPublicBoostViewHolder, item);
        bindNickname(mPublicBoostViewHolder, item);
        bindConfirm(mPublicBoostViewHolder, item);
        bindRemark(mPublicBoostViewHolder, item);
        bindTime(mPublicBoostViewHolder, item);
        bindRegisteredBadge(mPublicBoostViewHolder, item);
        bindTags(mPublicBoostViewHolder, item);
    }

    public void setItems(List items) {
        this.items = items;
    }

    private void bindContainerAlpha(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        // A registered flag of 1 gives an alpha of 0.3; any other value leaves the card fully
        // opaque at 1.
        holder.container.setAlpha(item.getRegistered() == 1 ? 0.3F : 1F);
    }

    private void bindAvatar(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        holder.avatar.setImageUrl(item.getIconUrl()).loadImageSource();
    }

    private void bindPhoto(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        holder.photo.setRoundAsCircle(true).setImageUrl(item.getPicUrl()).loadImageSource();
    }

    private void bindNickname(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        // The nickname and age are joined by a comma; an age of 25 gives the nickname followed by
        // ",25".
        String nameAge = item.getNickname() + "," + item.getAge();
        holder.nicknameText.setText(nameAge);
    }

    private void bindConfirm(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        // The more button is hidden only when realConfirm is 0; every other value shows it.
        holder.moreButton.setVisibility(item.getRealConfirm() == 0 ? View.GONE : View.VISIBLE);
    }

    private void bindRemark(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        holder.remarkText.setText(item.getBoostRemark());
    }

    private void bindTime(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        // The time text is shown exactly as the entity supplies it, with no formatting here.
        holder.timeText.setText(item.getTimeInterval());
    }

    private void bindRegisteredBadge(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        holder.registeredText.setVisibility(item.getRegistered() == 1 ? View.VISIBLE : View.GONE);
    }

    private void bindTags(PublicBoostViewHolder holder, PublicBoostDatingListResponseDataEntity item) {
        List tags = item.getBoostTags();
        // A new layout manager and nested adapter are made on every bind. The tags wrap onto new
        // rows and pack toward the start edge.
        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(holder.itemView.getContext());
        mFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        mFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mFlexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        mFlexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        holder.tagList.setLayoutManager(mFlexboxLayoutManager);
        List adapters = new ArrayList();
        adapters.add(new TagListAdapter(tags, false));
        holder.tagList.setAdapter(new CardListAdapter(holder.itemView.getContext(), adapters));
    }

    public interface PublicBoostListener {
        void onItemClick(int position);

        /**
         * This callback receives the tapped View itself, not a row position.
         */
        void onActionClick(View v);
    }

    private class PublicBoostViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener , View.OnClickListener {

        View container;
        FrescoImageView avatar;
        TextView remarkText;
        TextView timeText;
        TextView registeredText;
        TextView nicknameText;
        ImageView moreButton;
        FrescoImageView photo;
        RecyclerView tagList;

        private PublicBoostViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.public_custom_container_view);
            avatar = view.findViewById(R.id.public_custom_avatar_img);
            remarkText = view.findViewById(R.id.public_custom_remark_txv);
            timeText = view.findViewById(R.id.public_custom_time_txv);
            registeredText = view.findViewById(R.id.public_custom_registered_txv);
            nicknameText = view.findViewById(R.id.public_custom_nickname_txv);
            moreButton = view.findViewById(R.id.public_custom_more_btn);
            moreButton.setOnClickListener(this);
            photo = view.findViewById(R.id.public_custom_photo_img);
            tagList = view.findViewById(R.id.public_custom_tag_list);
            // Paired with the whole-view click listener below, so taps on the tag area and taps on
            // the card both end in onItemClick.
            tagList.setOnTouchListener(this);
            view.setOnClickListener(this);
        }

        // Taps on the tag list are passed on as a click on the whole item
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event triggers the click, so one tap yields one click. Returning
            // false leaves the event to the tag list for its own handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                itemView.performClick();
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.public_custom_more_btn) {
                listener.onActionClick(v);
            } else {
                // The row position comes from getLayoutPosition at the time of the tap.
                listener.onItemClick(getLayoutPosition());
            }
        }
    }
}
