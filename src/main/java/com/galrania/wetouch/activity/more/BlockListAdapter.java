/*
 * Backs a block list whose first row is a header and whose blocked users start at adapter position
 * 1, with an optional loading footer after them. Rows read each entry's other-user id and look it
 * up in userInfoMap for avatar, nickname and age. The header shows either an icon hint or an
 * empty-list hint, plus the number of entries. Tapping a row's reset button reports the entry's
 * index in items, not its adapter position, to the listener. The setters only replace fields, so
 * callers refresh the list themselves.
 */
package com.galrania.wetouch.activity.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.block.entity.BlockItemEntity;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter {

    /**
     * Receives an index into items (adapter position minus the header) when a row's reset button
     * is tapped.
     */
    protected interface OnBlockClickListener {
        void onBlockClick(int position);
    }

    /**
     * Entries cast to BlockItemEntity when bound, so every element must be of that type.
     */
    private List items = new ArrayList();
    /**
     * Keyed by the other user's id, with PPL values; a missing or null entry leaves that row's
     * picture, nickname and age empty.
     */
    private HashMap userInfoMap = new HashMap();
    private boolean showFooter = false;
    private OnBlockClickListener listener;

    public BlockListAdapter(OnBlockClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the header hint with the group icon drawn in place of the "##" marker in the
     * block_hint string. The icon's bounds are set to its intrinsic size so the ImageSpan has
     * something to measure.
     */
    private SpannableString buildHintText(Context context) {
        String text = context.getString(R.string.block_hint);
        Drawable groupIcon = context.getResources().getDrawable(R.drawable.half_groupicon);
        groupIcon.setBounds(0, 0, groupIcon.getIntrinsicWidth(), groupIcon.getIntrinsicHeight());

        // the "##" placeholder is replaced by the icon
        int replacementIndex = text.indexOf("##");
        // The two-character marker becomes a single space, so the span covers just that space at
        // replacementIndex; e.g. "Tap ## here" gives index 4 and "Tap   here", with the icon over
        // position 4.
        text = text.replace("##", " ");

        SpannableString spannableString = new SpannableString(text);
        // INCLUSIVE_EXCLUSIVE marks the span's start as inclusive and its end as exclusive, so it
        // covers exactly one character.
        spannableString.setSpan(new ImageSpan(groupIcon, ImageSpan.ALIGN_BASELINE), replacementIndex, replacementIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setUserInfoMap(HashMap userInfoMap) {
        this.userInfoMap = userInfoMap;
    }

    @Override
    public int getItemCount() {
        // One header row is always counted, plus a footer when shown; e.g. 3 entries with the
        // footer on gives 5 rows: header 0, entries 1 to 3, footer 4.
        return items.size() + (isShowFooter() ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 header, 1 entry and 2 footer must match the branches in onCreateViewHolder.
        if (position == 0) {
            return 0; // header
        } else if (position == items.size() + 1) {
            return 2; // footer
        } else {
            return 1; // item
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BlockViewHolder) {
            // Position 3 binds items.get(2), because position 0 is the header.
            BlockItemEntity item = (BlockItemEntity) items.get(position - 1); // header is position 0
            String uid = item.getOtherUId();
            String picture = "";
            String nickname = "";
            String age = "";
            // The empty-string defaults give a placeholder avatar and the text ", " when no info
            // is known; with nickname "Amy" and age "25" the text is "Amy, 25".
            if (userInfoMap.containsKey(uid)) {
                PPL user = (PPL) userInfoMap.get(uid);
                if (user != null) {
                    picture = user.getPicture();
                    nickname = user.getNickname();
                    age = user.getAge();
                }
            }
            ((BlockViewHolder) holder).avatar.loadCircleImage(picture, R.drawable.others_pic9, R.drawable.others_pic9);
            ((BlockViewHolder) holder).nicknameText.setText(nickname + ", " + age);
        } else if (holder instanceof HeaderViewHolder) {
            Context context = ((HeaderViewHolder) holder).hintText.getContext();
            // A non-empty list shows the icon hint; a null or empty list shows the empty-list hint
            // instead.
            if (items != null && !items.isEmpty()) {
                SpannableString hintText = buildHintText(context);
                ((HeaderViewHolder) holder).hintText.setText(hintText);
            } else {
                String hintText = context.getString(R.string.block_list_empty_hint);
                ((HeaderViewHolder) holder).hintText.setText(hintText);
            }
            // With 2 entries this is "2 " followed by the count label.
            String countText = items.size() + " " + context.getString(R.string.block_list_block_count_text);
            ((HeaderViewHolder) holder).countText.setText(countText);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 or 0 falls through to the footer layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block, parent, false);
            return new BlockViewHolder(v);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_block, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_footer, parent, false);
            return new FooterViewHolder(v);
        }
    }

    /**
     * Inner, not static, so onClick can reach the adapter's listener.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        UrlImageView avatar;
        TextView nicknameText;

        public BlockViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            avatar = rootView.findViewById(R.id.avatar);
            nicknameText = rootView.findViewById(R.id.nicknameText);
            rootView.findViewById(R.id.resetButton).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.resetButton:
                    // Subtracts the header row so the listener gets an index into items.
                    listener.onBlockClick(getAdapterPosition() - 1); // header is position 0
                    break;
            }
        }

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView hintText;
        TextView countText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            hintText = rootView.findViewById(R.id.hintText);
            countText = rootView.findViewById(R.id.blockCountText);
        }

    }

    /**
     * The footer binds no data; onBindViewHolder ignores it.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

}
