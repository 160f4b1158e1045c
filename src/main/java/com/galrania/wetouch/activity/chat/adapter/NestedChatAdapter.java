/*
 * Hosts a horizontal inner RecyclerView inside a single outer cell. It fills that view with a
 * CardListAdapter that chains the message rows, the more cell and a LoadHeaderHelper prompt.
 * The outer cell exists only while entities is non-empty. Each bind creates the layout manager and
 * inner adapter once, applies the loading and canLoadMore flags, and then either requests more
 * data at once if the inner list is at its end, or installs a scroll listener that requests it the
 * first time the end is reached. Message and more clicks are passed straight on to ChatCallback.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loading.LoadHeaderHelper;
import adapter.CardListAdapter;

/**
 * 聊天适配器
 */
public class NestedChatAdapter implements CardListAdapter.Section,
        ChatMessageAdapter.MessageClickListener, MoreAdapter.MoreClickListener
{
    private ChatCallback callback;
    private List entities;
    private HashMap profiles;

    private ChatMessageAdapter messageAdapter;
    private MoreAdapter moreAdapter;
    private LoadHeaderHelper promptAdapter;
    private CardListAdapter concatAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * True while a load is in progress. It shows the more cell and suppresses further onLoadMore
     * calls.
     */
    private boolean loading = false;
    /**
     * When false, no prompt is shown and onLoadMore is never requested.
     */
    private boolean canLoadMore = true;

    public NestedChatAdapter(ChatCallback callback, List entities, HashMap profiles)
    {
        this.callback = callback;
        this.entities = entities;
        this.profiles = profiles;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindNested((NestedViewHolder) viewHolder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_adapter_cell;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new NestedChatAdapter.NestedViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return entities.isEmpty() ? 0 : 1;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    private void bindNested(NestedChatAdapter.NestedViewHolder viewHolder)
    {
        Context context = viewHolder.itemView.getContext();
        // The layout manager is created only for a RecyclerView that has none. The field keeps it
        // for isAtEnd.
        if (vh_getRecyclerView(viewHolder).getLayoutManager() == null)
        {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vh_getRecyclerView(viewHolder).setLayoutManager(layoutManager);
        }

        // The inner delegates are built once and then reused. They share the entities list and
        // profiles map by reference, so data changes show after the notify below.
        if (concatAdapter == null)
        {
            List adapters = new ArrayList<>();
            adapters.add((messageAdapter = new ChatMessageAdapter(this, entities, profiles)));
            adapters.add((moreAdapter = new MoreAdapter(this)));
            adapters.add((promptAdapter = new LoadHeaderHelper()));

            concatAdapter = new CardListAdapter(context, adapters);
        }
        if (vh_getRecyclerView(viewHolder).getAdapter() != concatAdapter)
            vh_getRecyclerView(viewHolder).setAdapter(concatAdapter);

        // For example, loading=true gives a more-cell count of 1 and hides the prompt.
        // loading=false with canLoadMore=true hides the more cell and shows the prompt.
        moreAdapter.setHasMore(loading);
        if (loading)
            promptAdapter.setVisible(false);
        else
            promptAdapter.setVisible(canLoadMore);
        concatAdapter.notifyDataSetChanged();

        boolean isEnd = isAtEnd(layoutManager);
        // Nothing is requested while a load is running or when no more data remains.
        vh_getRecyclerView(viewHolder).setOnScrollListener(null);
        if (loading || !canLoadMore) return;

        if (isEnd)
        {
            if (callback != null)
                callback.onLoadMore();
        }
        else
        {
            if (scrollListener == null)
            {
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        if (NestedChatAdapter.this.isAtEnd(layoutManager))
                        {
                            // The listener is removed before the request, so reaching the end
                            // triggers onLoadMore only once. A later bind with more to load
                            // reattaches it.
                            recyclerView.setOnScrollListener(null);

                            if (callback != null)
                                callback.onLoadMore();
                        }
                    }
                };
            }

            vh_getRecyclerView(viewHolder).setOnScrollListener(scrollListener);
        }
    }

    /**
     * For example, 5 visible children starting at position 10 with 15 items gives 5+10 >= 15,
     * which is true. An empty list gives 0 + (-1) >= 0, which is false, because
     * findFirstVisibleItemPosition returns NO_POSITION.
     */
    private boolean isAtEnd(LinearLayoutManager layoutManager)
    {
        int visiableCnt = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        return visiableCnt + firstItem >= itemCount;
    }

    private static class NestedViewHolder extends RecyclerView.ViewHolder
    {
        private RecyclerView recyclerView;

        private NestedViewHolder(View itemView)
        {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.chat_adapter_concat);
        }
    }

    private RecyclerView vh_getRecyclerView(NestedViewHolder viewHolder) {
        return viewHolder.recyclerView;
    }

    /**
     * Passes on the index that ChatMessageAdapter read from the row's tag, unchanged.
     */
    @Override
    public void onMessageClick(int index) {
        callback.onMessageClick(index);
    }

    @Override
    public void onMoreClick() {
        callback.onMoreClick();
    }

    public interface ChatCallback
    {
        void onMessageClick(int index);
        void onLoadMore();
        void onMoreClick();
    }
}
