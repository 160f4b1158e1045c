/*
 * The product rows of a purchase list (boost, super like, VIP, coin and WePoint packs): one row
 * for each purchase item, with its name, its price and its discount text. A row names the product
 * by its product name, or, when the item says not to use it, by its coins or points. A tap
 * reports the row's position in the list given here, which the host uses to start the purchase of
 * that item. The list is kept, not copied, so the host prunes it and notifies the CardListAdapter.
 */
package purchaseitem;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;

import java.util.List;

import adapter.CardListAdapter;

public class PurchaseItemAdapter implements CardListAdapter.ItemDelegate {

    private final SuperLikeItemListener listener;
    private final List<PurchaseItemEntity> items;

    public PurchaseItemAdapter(SuperLikeItemListener listener, List<PurchaseItemEntity> items) {
        this.listener = listener;
        this.items = items;
    }

    /**
     * The super like page passes its item type (0 both kinds, 1 one-time items, 2 subscriptions);
     * it has already kept only the items of that type, so every row is drawn the same way.
     */
    public PurchaseItemAdapter(SuperLikeItemListener listener, List<PurchaseItemEntity> items, int itemType) {
        this(listener, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_purchase_product;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ProductViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        PurchaseItemEntity item = items.get(position);

        String name = item.getProductName();
        if (!item.isUseProductName()) {
            if (!StringUtils.isEmpty(item.getCoins())) {
                name = item.getCoins();
            } else if (!StringUtils.isEmpty(item.getWePoints())) {
                name = item.getWePoints();
            }
        }
        viewHolder.nameText.setText(name);
        viewHolder.priceText.setText(StringUtils.isEmpty(item.getCurrency()) ? item.getAmount()
                : item.getCurrency() + " " + item.getAmount());
        viewHolder.discountText.setText(item.getDiscountText());
        viewHolder.discountText.setVisibility(StringUtils.isEmpty(item.getDiscountText()) ? View.GONE : View.VISIBLE);

        viewHolder.itemView.setOnClickListener(v -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView priceText;
        final TextView discountText;

        ProductViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.purchase_item_name);
            priceText = view.findViewById(R.id.purchase_item_price);
            discountText = view.findViewById(R.id.purchase_item_discount);
        }
    }

    public interface SuperLikeItemListener {
        void onItemClick(int position);
    }
}
