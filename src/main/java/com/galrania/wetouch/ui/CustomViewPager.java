/*
 * ViewPager that can block swiping, can size its height to the current page, and can turn pages on
 * a timer. For auto play, it posts itself as a Runnable with the stored interval. Each run moves
 * one page forward, wrapping at the end, and posts itself again. A touch down cancels the pending
 * run and the touch listener. Up or cancel restarts auto play with the same interval. When height
 * mode is on, onMeasure measures the child at the current item's index, and setCurrentItem asks
 * for a new layout.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager implements Runnable, View.OnTouchListener {
    private boolean canTouch = true;//是否可以滚动
    private boolean measureLayout;//measure后布局放大
    private long autoPlayInterval;
    private boolean autoPlaying;
    private boolean touching;
    
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Removes any pending run, so no callback chain is left behind after a stop or a detach.
     */
    private void stopAutoPlay() {
    	autoPlaying = false;
        removeCallbacks(this);
        setOnTouchListener(null);
    }
    
    /**
     * EXACTLY keeps the given size. Otherwise the page's measured height is used, capped for
     * AT_MOST. For example, AT_MOST 600 with an 800px page gives 600, UNSPECIFIED gives 800, and
     * no page gives 0.
     */
    private int resolveHeight(int measureSpec, View curView) {
    	int result = 0;
    	int specMode = MeasureSpec.getMode(measureSpec);
    	int specSize = MeasureSpec.getSize(measureSpec);
    	if (specMode == MeasureSpec.EXACTLY) {
    		result = specSize;
    	} else {
    		result = curView != null ? curView.getMeasuredHeight() : 0;
    		if (specMode == MeasureSpec.AT_MOST) {
    			result = Math.min(result, specSize);
    		}
    	}
    	return result;
    }
    
    /**
     * 是否可以滑动
     */
    public boolean getCanTouch() {
		return canTouch;
	}
    
    public boolean getMeasureLayout() {
		return measureLayout;
	}
    
    /**
     * 自动滚动
     * @param autoPlayInterval 滚动间隔
     */
    public void startAutoPlay(long autoPlayInterval) {
    	this.autoPlayInterval = autoPlayInterval;
    	autoPlaying = true;
        // Clearing any pending run before posting means repeated starts keep a single chain of
        // callbacks instead of stacking several.
        stopAutoPlay();
        postDelayed(this, autoPlayInterval);
        setOnTouchListener(this);
    }

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Reporting no horizontal scroll while blocked keeps enclosing views from routing swipes
		// to this pager.
		return getCanTouch() ? super.canScrollHorizontally(direction) : false;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return getCanTouch() ? super.onInterceptTouchEvent(ev) : false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasureLayout() && getAdapter() != null) {
			View curView = getChildAt(getCurrentItem());
			if (null != curView) {
				// The page is measured with the pager's own specs, so its height can exceed what
				// super allotted.
				curView.measure(widthMeasureSpec, heightMeasureSpec);
			}
			int height = resolveHeight(heightMeasureSpec, curView);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (touching) {
			stopAutoPlay();
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// An interval of 0 means auto play was never started, so there is nothing to stop or
			// restart.
			if (autoPlayInterval != 0) { stopAutoPlay(); }
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (autoPlayInterval != 0 && !touching) {
				startAutoPlay(autoPlayInterval);
			}
			break;
		}
		return getCanTouch() ? super.onTouchEvent(ev) : (ev.getAction() == MotionEvent.ACTION_DOWN && autoPlayInterval != 0);
	}
	
	@Override
	public void run() {
		if (getAdapter() == null) { return; }
		int count = getAdapter().getCount();
		// With zero or one page, nothing is reposted and the auto play chain ends.
		if (count > 1) {
			// The modulo wraps to the first page. For example, with 3 pages, item 2 goes to item
			// 0.
			int nextItem = (getCurrentItem() + 1) % count;
			nextItem = nextItem >= count ? 0 : nextItem;
			setCurrentItem(nextItem, true);
			if (getMeasureLayout()) { requestLayout(); }
			postDelayed(this, autoPlayInterval);
		}
	}
	
	/**
	 * 是否可以滑动
	 */
	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		// A new layout pass makes onMeasure size the pager to the newly shown page.
		if (getMeasureLayout()) { requestLayout(); }
	}
	
	/**
	 * measure后布局放大
	 */
	public void setIsMeasureLayout (boolean measureLayout) {
		this.measureLayout = measureLayout;
	}
}
