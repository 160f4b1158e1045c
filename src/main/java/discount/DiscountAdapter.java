/*
 * The discount cards under a purchase list: one tappable row for each discount link the server
 * sent with the purchase items. A tap reports the row's position in the list given here, which
 * the host uses to open that discount's url. The list is kept, not copied, so the host changes it
 * and notifies the CardListAdapter.
 */
package discount;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.purchase.entity.DiscountWebEntity;

import java.util.List;

import adapter.CardListAdapter;

public class DiscountAdapter implements CardListAdapter.ItemDelegate {

    private final DiscountClickListener listener;
    private final List<DiscountWebEntity> discounts;

    public DiscountAdapter(DiscountClickListener listener, List<DiscountWebEntity> discounts) {
        this.listener = listener;
        this.discounts = discounts;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_purchase_discount;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new DiscountViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> listener.onDiscountClick(position));
    }

    @Override
    public int getItemCount() {
        return discounts == null ? 0 : discounts.size();
    }

    static class DiscountViewHolder extends RecyclerView.ViewHolder {
        DiscountViewHolder(View view) {
            super(view);
        }
    }

    public interface DiscountClickListener {
        void onDiscountClick(int position);
    }
}
