/*
 * The fans grid's header for members who are not VIP (VIP level 0 or 1): one full-width row that
 * tells them the fans are VIP only. For VIP members it has no row.
 */
package fanitem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;

public class PlaceholderItem implements CardListAdapter.ItemDelegate
{
	@Override
	public int getLayoutId()
	{
		return R.layout.item_fan_placeholder;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(View view)
	{
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
	}

	@Override
	public int getItemCount()
	{
		return LoginManager.getInstance().getInitResult() == null || LoginManager.getInstance().getInitResult().getVip() <= 1 ? 1 : 0;
	}
}
