/*
 * The visitor rows of the "who looked at me" list, as one section of a CardListAdapter. Each row
 * shows the visitor's nickname and whether the visitor is online; a tap on the avatar reports
 * onItemProfileClick and a tap elsewhere on the row onItemClick, both with the row's index in the
 * list. The list is read as it is, so the host notifies the adapter after appending to it.
 */
package visitors;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.friend.entity.WhoLookAtMeEntity;

import java.util.List;

import adapter.CardListAdapter;

public class WhoLookAtMeAdapter implements CardListAdapter.ItemDelegate {
    private final List<WhoLookAtMeEntity> items;
    private final OnVisitorClickListener listener;

    public WhoLookAtMeAdapter(List<WhoLookAtMeEntity> items, OnVisitorClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_who_look_at_me;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new VisitorViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VisitorViewHolder visitorHolder = (VisitorViewHolder) holder;
        WhoLookAtMeEntity entity = items.get(position);
        visitorHolder.nicknameText.setText(entity.getNickName());
        visitorHolder.onlineView.setVisibility(entity.getOnline() == 1 ? View.VISIBLE : View.GONE);
        visitorHolder.itemView.setOnClickListener(v -> listener.onItemClick(position));
        visitorHolder.avatarView.setOnClickListener(v -> listener.onItemProfileClick(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class VisitorViewHolder extends RecyclerView.ViewHolder {
        private final View avatarView;
        private final TextView nicknameText;
        private final View onlineView;

        VisitorViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.who_look_at_me_item_avatar);
            nicknameText = itemView.findViewById(R.id.who_look_at_me_item_nickname);
            onlineView = itemView.findViewById(R.id.who_look_at_me_item_online);
        }
    }

    public interface OnVisitorClickListener {
        void onItemClick(int position);

        void onItemProfileClick(int position);
    }
}
