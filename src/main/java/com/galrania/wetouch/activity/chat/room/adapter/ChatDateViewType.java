/*
 * Date separator row. The timestamp is formatted once in the constructor as yyyy-MM-dd followed by
 * a localized weekday in parentheses, and bind only sets that fixed text.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import adapter.CardListAdapter;

public class ChatDateViewType implements CardListAdapter.ItemDelegate {

    private String dateText = "";

    /**
     * The text is computed eagerly, so binding is a single setText with no date work.
     */
    public ChatDateViewType(long ts) {
        this.dateText = formatDate(ts);
    }

    private String formatDate(long ts) {
        // Calendar.getInstance uses the device's default time zone and locale, so the date and
        // weekday follow local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateStr = dateSdf.format(calendar.getTime());
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        // Indexed by Calendar.DAY_OF_WEEK; 0 means no weekday label
        final int[] STR_ID_WEEKDAY = {
                0,
                2132017652,
                2132017653,
                2132017654,
                2132017655,
                2132017656,
                2132017657,
                2132017658
        };
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so it indexes entries 1 to 7 directly.
        // For example, a Sunday reads entry 1 and produces "yyyy-MM-dd(label)".
        int strId = STR_ID_WEEKDAY[weekDay];
        // The label is resolved through the context held by AppSettings, so that context must be
        // set before any date row is built.
        return strId != 0 ? String.format(Locale.US, "%s(%s)", dateStr,
                AppSettings.getInstance().getContext().getString(strId)) : dateStr;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder.getDateLabel((DateViewHolder) holder).setText(dateText);
    }

    @Override
    public int getLayoutId() {
        return 2131558533;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new DateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row.
        return 1;
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dateLabel;

        private static TextView getDateLabel(DateViewHolder holder) {
            return holder.dateLabel;
        }

        private DateViewHolder(View itemView) {
            super(itemView);
            dateLabel = (TextView) itemView.findViewById(R.id.chat_date);
        }
    }
}
