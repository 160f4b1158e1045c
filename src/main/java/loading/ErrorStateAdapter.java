/*
 * A one-row list section that tells the list failed to load and offers a retry: while
 * setVisible(true) holds it shows the row, and a tap on it asks the listener to load again. It is
 * added to a CardListAdapter's list; the host notifies the adapter after changing it.
 */
package loading;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;

import adapter.CardListAdapter;

public class ErrorStateAdapter implements CardListAdapter.ItemDelegate {
    private final ErrorStateListener listener;
    private boolean visible;

    public ErrorStateAdapter(ErrorStateListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_error_state;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public interface ErrorStateListener {
        void onLoadMore();
    }
}
