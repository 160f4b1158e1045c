/*
 * A card-list section for editing the member's own interests: one row per interest group, with
 * the group's title and one check box per choice. Ticking a box writes the pick into the choice
 * (selected 1 or 0), where EditMyProfileActivity reads it back when saving.
 */
package app.ui.gallery;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.profile.entity.InterestEntity;

import java.util.List;

import adapter.CardListAdapter;

public class InterestItem implements CardListAdapter.ItemDelegate {

    /**
     * InterestEntity elements; a null list shows no rows.
     */
    private final List items;

    public InterestItem(List items) {
        this.items = items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_interest_edit;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InterestEntity entity = (InterestEntity) items.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.titleView.setText(entity.getTitle());
        viewHolder.conditionLayout.removeAllViews();
        List<InterestEntity.InterestConditionEntity> conditions = entity.getCondition();
        if (conditions == null) {
            return;
        }
        for (InterestEntity.InterestConditionEntity condition : conditions) {
            CheckBox checkBox = new CheckBox(holder.itemView.getContext());
            checkBox.setText(condition.getTitle());
            checkBox.setChecked(condition.getSelected() == 1);
            checkBox.setOnCheckedChangeListener((button, checked) -> condition.setSelected(checked ? 1 : 0));
            viewHolder.conditionLayout.addView(checkBox);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final LinearLayout conditionLayout;

        ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.interest_title);
            conditionLayout = view.findViewById(R.id.interest_condition_layout);
        }
    }
}
