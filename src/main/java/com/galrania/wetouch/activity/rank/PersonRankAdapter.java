/*
 * Feeds a RecyclerView with one footer view at adapter position 0 followed by one row per rank
 * item, so item i sits at position i+1 and every lookup subtracts one. Rows show the rank number,
 * with special badges for the top three, plus a rank-change marker, avatar, nickname, age and
 * likes. An item whose rank change is -100 has it worked out from its index in previousMemberIds,
 * and the result is written back into the entity. Row clicks and long clicks pass the matching
 * entity to RankItemListener.
 */
package com.galrania.wetouch.activity.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.rank.entity.PersonRankItemEntity;

import java.util.List;

public class PersonRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private RankItemListener listener;
	
	public enum Type {
		Male, Female, SchoolPerson
	}
	
	private Type rankType;
	
	private List<PersonRankItemEntity> rankItems;
	
	/**
	 * Member ids from the earlier ranking, in order. A member's index here is their previous
	 * zero-based rank.
	 */
	private List<String> previousMemberIds;
	
	public interface RankItemListener {
		void onItemClick(PersonRankItemEntity rankItem);
		
		void onItemLongClick(PersonRankItemEntity rankItem);
		
	}
	
	public PersonRankAdapter(RankItemListener listener,
							 Type rankType,
							 List<PersonRankItemEntity> rankItems,
							 List<String> previousMemberIds) {
		
		this.listener = listener;
		
		this.rankType = rankType;
		
		this.rankItems = rankItems;
		
		this.previousMemberIds = previousMemberIds;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// getItemViewType returns 0 only for position 0, which is the footer layout.
		if (viewType == 0) {
			//footer
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_person_rank, parent, false);

			return new FooterViewHolder(v);
			
		}
		
		//rank item
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_rank, parent, false);

		return new RankItemViewHolder(v, listener);
	}
	
	@Override
	public int getItemCount() {
		int footer = 1;
		
		// Always one more than the item count, so an empty list still shows the footer. rankItems
		// must not be null.
		return rankItems.size() + footer;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RankItemViewHolder) {
			bindRankItem((RankItemViewHolder)holder, position);
		}
		else {
			bindFooterText((FooterViewHolder)holder);
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			//footer
			return 0;
		}
		//rank item
		return 1;
	}
	
	private class FooterViewHolder extends RecyclerView.ViewHolder {
		private TextView footerText;
		
		public FooterViewHolder(View itemView) {
			super(itemView);
			footerText = (TextView)itemView.findViewById(R.id.person_rank_footer_text);
		}
		
	}
	
	private void bindFooterText(FooterViewHolder holder) {

		// Fills the #1# and #2# placeholders. SchoolPerson uses the fixed values 14 and 30; the
		// other types use 7 and the item count, so 25 items turn #2# into "25".
		if (rankType == Type.SchoolPerson) {

			String footerText = holder.itemView.getContext().getString(R.string.rank_footer_text);
			footerText = footerText.replace("#1#", "14");
			footerText = footerText.replace("#2#", "30");
			
			holder.footerText.setText(footerText);
			
		} else {
	
			String footerText = holder.itemView.getContext().getString(R.string.rank_footer_text);
			footerText = footerText.replace("#1#", "7");
			footerText = footerText.replace("#2#", String.valueOf(rankItems.size()));
			
			holder.footerText.setText(footerText);
		
		}
	}
	
	private class RankItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		//the listener
		private RankItemListener listener;
		
        //排行Item原生view
		private View rowView;

		//排行
		private TextView rankText;
		
		//排行升降
		private ImageView rankChangeIcon;
		private TextView rankChangeText;
		
		//头像
		private UrlImageView avatarImage;
		
		//呢称
		private TextView nicknameText;

		//年龄
		private TextView ageText;

		//赞好
		private TextView likesText;
		
		public RankItemViewHolder(View itemView, RankItemListener listener) {
			super(itemView);
			
			this.listener = listener;
			
			this.rowView = itemView.findViewById(R.id.rank_item_row);
			this.rowView.setOnClickListener(this);
			this.rowView.setOnLongClickListener(this);
			
			this.rankText = (TextView) itemView.findViewById(R.id.rank_item_rank_text);
			
			this.rankChangeIcon = (ImageView)itemView.findViewById(R.id.rank_item_rank_update_icon);
			this.rankChangeText = (TextView) itemView.findViewById(R.id.rank_item_rank_update_text);
			
			//头像
			this.avatarImage = (UrlImageView)itemView.findViewById(R.id.rank_item_avatar);
			
			//呢称
			this.nicknameText = (TextView) itemView.findViewById(R.id.rank_item_nickname_text);

			//年龄
			this.ageText = (TextView)itemView.findViewById(R.id.rank_item_age_text);

			//赞好
			this.likesText = (TextView)itemView.findViewById(R.id.rank_item_likes_text);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rank_item_row:
					// Subtracts one to skip the footer. Only rank rows have this listener, so the
					// index is never negative.
					listener.onItemClick(rankItems.get(getLayoutPosition() - 1));
					
					break;
			}
		}
		
		@Override
		public boolean onLongClick(View v) {
			// Returns true, so the long press is reported as consumed.
			listener.onItemLongClick(rankItems.get(getLayoutPosition() - 1));
			
			return true;
		}
	}
	
	private void bindRankItem(RankItemViewHolder holder, int position) {
		// The displayed rank equals position, which is realIndex plus one. Position 1 shows "1"
		// with the first badge.
		int realIndex = position - 1;
		
		PersonRankItemEntity rankItem = rankItems.get(realIndex);

		//rank
		holder.rankText.setText(String.valueOf(position));
		
		//根据不同名次设置背景
		if (realIndex == 0) {
			holder.rankText.setBackgroundResource(R.drawable.icon_rank_1);
			holder.rankText.setTextColor(holder.rankText.getContext().getResources().getColor(R.color.white_FF));
		} else if (realIndex == 1) {
			holder.rankText.setBackgroundResource(R.drawable.icon_rank_2);
			holder.rankText.setTextColor(holder.rankText.getContext().getResources().getColor(R.color.white_FF));
		} else if (realIndex == 2) {
			holder.rankText.setBackgroundResource(R.drawable.icon_rank_3);
			holder.rankText.setTextColor(holder.rankText.getContext().getResources().getColor(R.color.white_FF));
		} else {
			// The badge and colour are reset here because holders are recycled and may still carry
			// a top-three badge.
			holder.rankText.setBackgroundDrawable(null);
			holder.rankText.setTextColor(holder.rankText.getContext().getResources().getColor(R.color.black_33));
		}
		
		//rank change
		int rankChange = rankItem.getRankUpdate();
		
		// -100 asks for the change to be computed: a member missing from the previous list gets
		// 150, otherwise previous index minus current index. For example, previous index 5 and
		// current index 2 give +3. previousMemberIds must not be null when this marker appears.
		if (rankChange == -100) {
			String memberId = rankItem.getMemberId();
			
			int preRanking = previousMemberIds.indexOf(memberId);
			
			if (preRanking == -1) {
				rankChange = 150;
			} else {
				rankChange = preRanking - realIndex;
			}
			
		}
	
		// Written back so that later rebinds of this item skip the lookup.
		rankItem.setRankUpdate(rankChange);
		
		if (rankChange > 0) {
			holder.rankChangeIcon.setImageResource(R.drawable.rank_up_icon);
			holder.rankChangeText.setVisibility(View.VISIBLE);
			
			// 150 is shown as "New" instead of a number. Other positive values show the size of
			// the rise.
			if (rankChange == 150) {
				holder.rankChangeText.setText("New");
			}
			else {
				holder.rankChangeText.setText(String.valueOf(rankChange));
			}
		}
		else if (rankChange == 0) {
			holder.rankChangeIcon.setImageResource(R.drawable.rank_keep_icon);
			// Unchanged and falling ranks show only an icon; the count text is hidden.
			holder.rankChangeText.setVisibility(View.GONE);
			
		}
		else {
			holder.rankChangeIcon.setImageResource(R.drawable.rank_down_icon);
			holder.rankChangeText.setVisibility(View.GONE);
		}
			
		//avatar
		if (rankItem.getPicture() != null) {
			String picture = rankItem.getPicture();
			
			holder.avatarImage.loadImage(picture, R.drawable.error08, R.drawable.error08);
		}
		else {
			// A recycled row must not keep the previous member's avatar.
			holder.avatarImage.loadImage(null, R.drawable.error08, R.drawable.error08);
		}
			
		//likes
		String likes = rankItem.getLikes();
		
		// The "##" placeholder in the likes template is replaced with the likes string as it is.
		String likesText = holder.likesText.getContext().getString(R.string.rank_likes_count)
								   .replace("##", likes);
		holder.likesText.setText(likesText);
			
		//nickname
		String nickname = rankItem.getNickname();
		
		holder.nicknameText.setText(nickname);
		holder.nicknameText.requestLayout();

		//age
		String age = rankItem.getAge();
		
		holder.ageText.setText(", " + age);
		
		return;
	}

}
