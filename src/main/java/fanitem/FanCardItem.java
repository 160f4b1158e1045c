/*
 * The fans grid's cards (FanListFragment): one card per fan (FriendItemEntity) with the fan's photo
 * and name and greet (Like), chat (Pass) and block (Super Like) buttons. The photo asks for the fan's
 * profile; the buttons report the fan, or for a VIP's greet the card's adapter position, to the
 * FanCardListener. The greet and chat overlays fade in while a card is dragged
 * (FanListFragment.onItemSwipeProgress).
 */
package fanitem;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.friend.entity.FriendItemEntity;

import java.util.List;

public class FanCardItem implements CardListAdapter.ItemDelegate
{
	private final FanCardListener listener;
	/** The fans (FriendItemEntity), shared with the fragment. */
	private final List fans;

	public FanCardItem(FanCardListener listener, List fans)
	{
		this.listener = listener;
		this.fans = fans;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.item_fan_card;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(View view)
	{
		final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
		};
		view.findViewById(R.id.fan_card_photo).setOnClickListener(v -> listener.onAvatarClick(fan(holder)));
		view.findViewById(R.id.fan_card_block).setOnClickListener(v -> listener.onBlockClick(fan(holder)));
		// Like, Pass and Super Like are for VIPs (FanListFragment.isVip): the fan list's onChatClick and onBlockClick
		// offer the others VIP, and so Like, which has no such handler of its own, goes to onChatClick for them.
		view.findViewById(R.id.fan_card_greet).setOnClickListener(v -> {
			if (LoginManager.getInstance().getInitResult().getVip() > 1)
				listener.onGreetItemClick(holder.getBindingAdapterPosition());
			else
				listener.onChatClick(fan(holder));
		});
		view.findViewById(R.id.fan_card_chat).setOnClickListener(v -> listener.onChatClick(fan(holder)));
		return holder;
	}

	/** The fan the card shows now (kept by bindViewHolder). */
	private FriendItemEntity fan(RecyclerView.ViewHolder holder)
	{
		return (FriendItemEntity) holder.itemView.getTag();
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		FriendItemEntity fan = (FriendItemEntity) fans.get(position);
		holder.itemView.setTag(fan);
		((TextView) holder.itemView.findViewById(R.id.fan_card_name)).setText(fan.getNickname());
		holder.itemView.findViewById(R.id.fan_card_greet_container).setAlpha(0f);
		holder.itemView.findViewById(R.id.fan_card_chat_container).setAlpha(0f);
	}

	@Override
	public int getItemCount()
	{
		return fans.size();
	}

	public interface FanCardListener
	{
		void onAvatarClick(FriendItemEntity entity);

		void onBlockClick(FriendItemEntity entity);

		void onChatClick(FriendItemEntity entity);

		/** Greet the fan at this adapter position. */
		void onGreetItemClick(int position);

		/** Chat with the fan at this adapter position. */
		void onChatItemClick(int position);
	}
}
