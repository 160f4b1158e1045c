/*
 * Tracks the adapter's item count and a pending-layout flag for a RecyclerView of swipe cards.
 * onLayoutChildren compares the count with lastItemCount, then calls layoutCards, which raises
 * layoutPending unless needsRecalc is set, and fillCards, which lowers it again. reset runs when
 * the adapter changes. Attaching to a window registers the manager as its own child attach-state
 * listener, and d restacks every attached card's translation-z.
 */
package com.galrania.wetouch.ui.swipecard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑動卡片控制適配
 */
public class SwipeCardLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * 上次的資料數量
     */
    private int lastItemCount;
    /**
     * 是否需要重算
     */
    private boolean needsRecalc;
    /**
     * 是否需要顯示
     */
    private boolean layoutPending;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Every card fills the RecyclerView in both directions, so cards sit on top of one
        // another.
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Set decreasing translation-z values on each card, starting at 10,
        // so that earlier cards are layered above later ones.
        for (int i = 0; i < getChildCount(); i++) {
            // The step is 1/9 per child: i=0 gives 10, i=9 gives exactly 9, and later children
            // fall below that.
            getChildAt(i).setTranslationZ(10f - i / 9f);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }


    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Only the single attached view at positionStart is removed. An index past the attached
        // children returns early, so getChildAt is never asked for a missing child.
        if (positionStart >= getChildCount()) {
            return;
        }
        removeView(getChildAt(positionStart));
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        reset();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Growth such as 3 items to 5 clears needsRecalc so that layoutCards can proceed.
        if (getItemCount() > lastItemCount) {
            needsRecalc = false;
        }
        lastItemCount = getItemCount();

        if (getItemCount() > 0 && !state.isPreLayout()) {
            // The order matters: layoutCards raises layoutPending and fillCards then consumes it.
            layoutCards(recycler);
            fillCards();
        }
    }

    /**
     * 排版卡片
     */
    private void layoutCards(final RecyclerView.Recycler recycler) {
        if (needsRecalc) {
            return;
        }
        layoutPending = true;
    }

    /**
     * 填補卡片
     */
    private void fillCards() {
        if (hasPendingLayout()) {
            layoutPending = false;
        }
    }

    /**
     * 重設卡片
     */
    public void reset() {
        removeAllViews();
        needsRecalc = false;
        // With lastItemCount at 0, the next layout with any items counts as growth.
        lastItemCount = 0;
    }

    /**
     * 是否有等待顯示的
     *
     * @return 是否有等待顯示的
     */
    public boolean hasPendingLayout() {
        return layoutPending;
    }

}
