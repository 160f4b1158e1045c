/*
 * Shows a selectable list of school names as a CardListAdapter item delegate. Binding sets each
 * row's text and selected state from its entity. A tap on the row bar passes both the previously
 * tapped item and the new one to the SchoolSelectListener, then stores the new one. The adapter
 * never changes an entity's selected flag itself, so the highlight follows whatever isSelected
 * returns at the next bind.
 */
package app.ui.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.rank.entity.SchoolRankItemEntity;

import java.util.List;

import adapter.CardListAdapter;

public class SchoolAdapter implements CardListAdapter.ItemDelegate {
    private SchoolSelectListener listener;
    private List items;

    private static class SchoolViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View container;

        private SchoolViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.card_school_name);
            container = v.findViewById(R.id.card_school_bar);
        }
    }

    /**
     * The last item reported to the listener; it is null until the first tap, so the first
     * callback receives null as lastSelected.
     */
    private SchoolRankItemEntity selectedItem;

    public SchoolAdapter(SchoolSelectListener listener, List schools) {
        this.listener = listener;
        items = schools;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_school_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new SchoolViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolViewHolder school = (SchoolViewHolder) holder;

        // Declared final so the click listener captures this bind's entity; a recycled holder gets
        // a fresh listener when it is rebound.
        final SchoolRankItemEntity item = (SchoolRankItemEntity) items.get(position);
        school.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSchoolSelected(selectedItem, item);
                    // Updated only after the listener has run and only when a listener exists, so
                    // without a listener no selection is tracked.
                    selectedItem = item;
                }
            }
        });
        school.nameView.setSelected(item.isSelected());
        school.nameView.setText(item.getSchoolName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SchoolSelectListener {
        void onSchoolSelected(SchoolRankItemEntity lastSelected, SchoolRankItemEntity currentItem);
    }

}
