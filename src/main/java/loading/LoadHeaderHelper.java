/*
 * A one-row list section that shows a loading spinner while setVisible(true) holds, and no row
 * otherwise. It is added to a CardListAdapter's list; the host notifies the adapter after
 * changing it.
 */
package loading;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;

import adapter.CardListAdapter;

public class LoadHeaderHelper implements CardListAdapter.ItemDelegate {
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_load_header;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }
}
