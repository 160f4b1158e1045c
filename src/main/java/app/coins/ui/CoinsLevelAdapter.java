/*
 * Grid of the coin levels a host can charge for chat, voice or video (CoinsSettingFragment). Each
 * cell shows a level's amount and unit; the checked level is marked selected. A tap hands the
 * tapped level to the listener, which checks it, refreshes the grid and saves.
 */
package app.coins.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsLevelEntity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class CoinsLevelAdapter extends RecyclerView.Adapter<CoinsLevelAdapter.LevelViewHolder> {

    private final List<CoinsLevelEntity> items;
    private final Function1 listener;

    public CoinsLevelAdapter(List<CoinsLevelEntity> items, Function1 listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coins_level, parent, false);
        return new LevelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LevelViewHolder holder, int position) {
        CoinsLevelEntity item = items.get(position);
        holder.amountText.setText(item.getAmount() + " " + item.getUnit());
        holder.amountText.setSelected(item.getCheck() == 1);
        holder.itemView.setOnClickListener(v -> listener.invoke(item));
    }

    static class LevelViewHolder extends RecyclerView.ViewHolder {
        final TextView amountText;

        LevelViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.coins_level_amount);
        }
    }
}
