/*
 * Shows a selectable list of country code entries, using the same row layout and view ids as the
 * school list. Binding fills each row's label from the entity's value and its selected state from
 * isSelected. A tap on the row bar reports the previously tapped entry and the new one to the
 * CountryCodeSelectListener and then remembers the new one. The highlight is changed only by
 * whoever updates the entities' selected flags before a rebind.
 */
package app.ui.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import java.util.List;

import adapter.CardListAdapter;

public class CountryCodeAdapter implements CardListAdapter.ItemDelegate {
    private CountryCodeSelectListener listener;
    private List items;

    private static class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View container;

        private CountryCodeViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.card_school_name);
            container = v.findViewById(R.id.card_school_bar);
        }
    }

    /**
     * Null until the first tap, so the first onCountrySelected call receives null as lastSelected.
     */
    private CountryCodeDataEntity selectedItem;

    public CountryCodeAdapter(CountryCodeSelectListener listener, List schools) {
        this.listener = listener;
        items = schools;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_school_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new CountryCodeViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryCodeViewHolder c = (CountryCodeViewHolder) holder;

        // Captured by the click listener below; each rebind of a recycled holder replaces that
        // listener with one for the new entity.
        final CountryCodeDataEntity item = (CountryCodeDataEntity) items.get(position);
        c.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCountrySelected(selectedItem, item);
                    // Recorded only when a listener exists, and only after it has seen the old
                    // value.
                    selectedItem = item;
                }
            }
        });
        // Reflects the entity's own flag; nothing in this adapter sets it.
        c.nameView.setSelected(item.isSelected());
        c.nameView.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface CountryCodeSelectListener {
        void onCountrySelected(CountryCodeDataEntity lastSelected, CountryCodeDataEntity currentItem);
    }
}
