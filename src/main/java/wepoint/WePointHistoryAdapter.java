/*
 * The rows of the WePoint history: each entry shows what the points were for and how many. While
 * load-more is enabled a spinner row follows the entries, for the page being fetched. setItems
 * replaces the list the rows come from; the host then calls notifyDataSetChanged.
 */
package wepoint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.purchase.entity.WePointHistoryDetailsEntity;

import java.util.List;

/**
 * Positions 0 to items.size() - 1 are entries, and the spinner, when enabled, takes the next
 * position. For example, 10 entries give getItemCount 11, and position 10 is TYPE_LOAD_MORE.
 */
public class WePointHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_LOAD_MORE = 1;

    /**
     * This is a raw List. Each element at an entry position is cast to WePointHistoryDetailsEntity
     * when bound, so every element must be of that type. A null list fails in getItemCount.
     */
    private List items;
    private boolean loadMoreEnabled;

    public WePointHistoryAdapter(List items) {
        this.items = items;
    }

    /**
     * Only the reference is swapped. Until the adapter is notified, the RecyclerView may still
     * hold positions counted from the old list.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // The refresh runs only when the flag actually changes, so repeated calls with the same
        // value do nothing.
        if (this.loadMoreEnabled != loadMoreEnabled) {
            this.loadMoreEnabled = loadMoreEnabled;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is chosen by position alone, so whichever row comes after the last entry
        // is the spinner.
        return position < items.size() ? TYPE_ENTRY : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD_MORE) {
            // The spinner row uses the same item_load_header layout that LoadHeaderHelper shows.
            return new LoadMoreViewHolder(inflater.inflate(R.layout.item_load_header, parent, false));
        }
        return new EntryViewHolder(inflater.inflate(R.layout.item_wepoint_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only entry holders are filled in; the spinner holder has nothing to bind.
        if (holder instanceof EntryViewHolder) {
            WePointHistoryDetailsEntity entry = (WePointHistoryDetailsEntity) items.get(position);
            ((EntryViewHolder) holder).typeText.setText(entry.getTypeString());
            ((EntryViewHolder) holder).pointText.setText(String.valueOf(entry.getWePoint()));
        }
    }

    /**
     * Looks up the two text views once per holder, so binding does no view searches.
     */
    static class EntryViewHolder extends RecyclerView.ViewHolder {
        final TextView typeText;
        final TextView pointText;

        EntryViewHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.wepoint_history_type);
            pointText = view.findViewById(R.id.wepoint_history_points);
        }
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        LoadMoreViewHolder(View view) {
            super(view);
        }
    }
}
