/*
 * Turns a ViewPager into a slideshow that moves one page forward at a fixed interval and wraps
 * from the last page to the first. startAutoScroll posts run on a handler and sets the pager as
 * its own touch listener; any touch, stopAutoScroll or leaving the window clears the flag and the
 * pending post.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AutoAnimationViewPager extends ViewPager implements Runnable, View.OnTouchListener {
    private boolean autoPlaying;
    private long intervalMillis;
    /**
     * Bound to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();

    public AutoAnimationViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.autoPlaying = false;
    }

    public void startAutoScroll(long intervalMillis) {
        // Clears any earlier loop so calling start twice does not queue two runs.
        stopAutoScroll();
        autoPlaying = true;
        this.intervalMillis = intervalMillis;
        handler.postDelayed(this, intervalMillis);
        setOnTouchListener(this);
    }

    public void stopAutoScroll() {
        autoPlaying = false;
        handler.removeCallbacks(this);
        setOnTouchListener(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        if (!autoPlaying) {
            return;
        }
        // With 5 pages and page 4 showing, next is (4+1)%5 = 0.
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            int next = (getCurrentItem() + 1) % getAdapter().getCount();
            this.setCurrentItem(next, true);
        }
        handler.postDelayed(this, intervalMillis);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        stopAutoScroll();
        // Returns false so the pager still handles the touch as a normal swipe.
        return false;
    }
}
