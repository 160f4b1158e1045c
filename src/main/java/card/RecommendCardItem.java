/*
 * The top-pick cards of LikeSelectActivity: one card per recommended member (photo, name and age)
 * with a super-like button. A tap on the card asks for the member's profile, a tap on the button
 * for the free super like; both report the card's position to the CardActionListener.
 */
package card;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.like.entity.SuperLikeRecommendDataEntity;

import java.util.List;

public class RecommendCardItem implements CardListAdapter.ItemDelegate {

    private final CardActionListener listener;
    /** The recommended members (SuperLikeRecommendDataEntity), shared with the host. */
    private final List items;

    public RecommendCardItem(CardActionListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recommend_card;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> listener.onItemProfileClick(holder.getBindingAdapterPosition()));
        view.findViewById(R.id.recommend_card_super_like).setOnClickListener(
                v -> listener.onItemSuperLikeClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuperLikeRecommendDataEntity item = (SuperLikeRecommendDataEntity) items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.recommend_card_name)).setText(item.getNickname() + ", " + item.getAge());
        ((UrlImageView) holder.itemView.findViewById(R.id.recommend_card_photo)).loadImage(item.getPhotoUrl(),
                R.drawable.img_noimageavatar, R.drawable.img_noimageavatar);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface CardActionListener {
        void onItemProfileClick(int position);

        void onItemSuperLikeClick(int position);
    }
}
