/*
 * Supplies a single "load more" cell that exists only while hasMore is true. getItemCount switches
 * between 1 and 0, so the row appears or disappears once the host adapter is notified. Only the
 * button inside the cell reports taps, through MoreClickListener. onBindViewHolder is empty
 * because the cell carries no per-item data.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;

import adapter.CardListAdapter;

/**
 * 载入更多...适配器
 */
public class MoreAdapter implements CardListAdapter.Section
{
    private MoreClickListener listener;
    /**
     * Starts false, so the cell stays hidden until setHasMore(true) is called.
     */
    private boolean hasMore = false;

    public MoreAdapter(MoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_more_cell;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new MoreViewHolder(itemView, listener);
    }

    @Override
    public int getItemCount() {
        return hasMore ? 1 : 0;
    }

    /**
     * The change is not shown until the host adapter is notified and recounts.
     */
    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public interface MoreClickListener
    {
        void onMoreClick();
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private MoreClickListener listener;

        public MoreViewHolder(View itemView, MoreClickListener listener)
        {
            super(itemView);
            this.listener = listener;

            itemView.findViewById(R.id.chat_more_cell_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            listener.onMoreClick();
        }
    }
}
