/*
 * A card-list section that shows interest groups, one row each: the group's icon and title and
 * its tags on one line. Used by the profile screens for shared, travel and target interests.
 */
package app.ui.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.profile.entity.InterestEntity;

import java.util.List;

import adapter.CardListAdapter;

public class InterestGroup implements CardListAdapter.ItemDelegate {

    /**
     * InterestEntity elements; a null list shows no rows.
     */
    private final List items;

    public InterestGroup(List items) {
        this.items = items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_interest_group;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new GroupViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InterestEntity entity = (InterestEntity) items.get(position);
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.iconView.loadImage(entity.getIconUrl(), 0, 0);
        viewHolder.titleView.setText(entity.getTitle());
        List<String> tags = entity.getTags();
        viewHolder.tagsView.setText(tags == null ? "" : String.join("  ", tags));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        private final UrlImageView iconView;
        private final TextView titleView;
        private final TextView tagsView;

        GroupViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.interest_icon);
            titleView = view.findViewById(R.id.interest_title);
            tagsView = view.findViewById(R.id.interest_tags);
        }
    }
}
