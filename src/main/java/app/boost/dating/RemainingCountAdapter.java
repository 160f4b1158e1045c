/*
 * Supplies a one-row section for a CardListAdapter that shows a localized label followed by a
 * count in parentheses. The constructor or setCount sets the count field, and it is read only when
 * the row is bound, so a new count appears only after the row is bound again.
 */
package app.boost.dating;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;

import adapter.CardListAdapter;

public class RemainingCountAdapter implements CardListAdapter.Section {

    private int count;

    public RemainingCountAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_countlist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new CountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        CountViewHolder countViewHolder = (CountViewHolder) holder;
        // With a count of 3 the label string is followed by " (3)".
        String text = context.getString(R.string.yayakingTimes) + " (" + count + ")";
        countViewHolder.countText.setText(text);
    }

    public void setCount(int count) {
        this.count = count;
    }

    private class CountViewHolder extends RecyclerView.ViewHolder {
        TextView countText;

        private CountViewHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.count_msg_txv);
        }
    }
}
