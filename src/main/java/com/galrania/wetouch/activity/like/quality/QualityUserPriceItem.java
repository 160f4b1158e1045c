/*
 * The one card of NextPageQualityUserDialogActivity: how many more quality members can be opened,
 * then one row per price option (how many members it opens, for how many WePoints). A tap on a row
 * reports the option's position to the QualityUserPriceListener.
 */
package com.galrania.wetouch.activity.like.quality;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.like.entity.QualityUserPriceItemEntity;

import java.util.List;

public class QualityUserPriceItem implements CardListAdapter.ItemDelegate
{
	private final QualityUserPriceListener listener;
	/** The price options (QualityUserPriceItemEntity). */
	private final List items;
	private final int canOpenCount;

	public QualityUserPriceItem(QualityUserPriceListener listener, List items, int canOpenCount)
	{
		this.listener = listener;
		this.items = items;
		this.canOpenCount = canOpenCount;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.item_quality_user_price;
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
		View card = holder.itemView;
		((TextView) card.findViewById(R.id.quality_user_price_count)).setText(
				card.getContext().getString(R.string.quality_user_can_open, canOpenCount));
		ViewGroup options = card.findViewById(R.id.quality_user_price_options);
		options.removeAllViews();
		for (int i = 0; items != null && i < items.size(); i++)
		{
			QualityUserPriceItemEntity item = (QualityUserPriceItemEntity) items.get(i);
			TextView row = (TextView) LayoutInflater.from(card.getContext()).inflate(R.layout.item_quality_user_price_option, options, false);
			row.setText(card.getContext().getString(R.string.quality_user_price_option,
					item.getOpenQualityUserCount(), item.getOpenQualityUserWePoints()));
			final int option = i;
			row.setOnClickListener(v -> listener.onPriceItemClick(option));
			options.addView(row);
		}
	}

	@Override
	public int getItemCount()
	{
		return 1;
	}

	public interface QualityUserPriceListener
	{
		void onPriceItemClick(int position);
	}
}
