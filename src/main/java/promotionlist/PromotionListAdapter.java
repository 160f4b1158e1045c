/*
 * List of PromotionListActivity: one row per promotion, the invite-for-VIP entry (its description)
 * or a plain promotion (its title). The list is the activity's own, so the positions reported to
 * OnPromotionItemClickListener index into it.
 */
package promotionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.promotion.entity.InviteVipPromotionEntity;
import com.galrania.wetouch.webservice.task.promotion.entity.PromotionItemEntity;

import java.util.List;

public class PromotionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List items;
    private final OnPromotionItemClickListener listener;

    /**
     * A row of the promotion list: a PromotionItemEntity or the InviteVipPromotionEntity.
     */
    public interface PromotionRow {
    }

    public interface OnPromotionItemClickListener {
        void onItemClick(int position);
    }

    public PromotionListAdapter(List items, OnPromotionItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object row = items.get(position);
        TextView title = holder.itemView.findViewById(R.id.promotion_title);
        if (row instanceof InviteVipPromotionEntity) {
            title.setText(((InviteVipPromotionEntity) row).getDesc());
        } else {
            title.setText(((PromotionItemEntity) row).getTitle());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
