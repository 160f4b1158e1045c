/*
 * ViewPager for pages that hold a zoomable PhotoView. A pinch that ends while the pager is taking
 * over the gesture can hand ViewPager's touch handling a pointer index that no longer exists; the
 * IllegalArgumentException this raises is dropped, and the event is then left to the page.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
