/*
 * Scroll view whose touch scrolling can be switched off and which turns a drag past the top into a
 * scale factor for a listener. A touch drag upward while already at the top starts overscroll
 * mode. The drag distance then builds a negative offset, and the content is pinned at the top.
 * Every overScrollBy call sends the listener the mode and a scale ratio. Lifting or cancelling the
 * touch clears the offset and tells the listener, but only when a listener is set.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;

public class CustomScrollView extends ScrollView {
	private boolean scrollable = true;
	private boolean overScrolling;
	private int overScrollOffset;
	private OverScrollListener overScrollListener;
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollable) { return super.onInterceptTouchEvent(ev); }
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_DOWN:
			// When scrolling is off, the down event returns false so this view does not claim the
			// gesture.
			if (scrollable) { return super.onTouchEvent(ev); }
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (overScrollListener != null) {
				overScrollOffset = 0;
				overScrollListener.onTouchReleased();
			}
		// Up and cancel fall through on purpose, so super still ends the drag or starts a fling
		// after the listener is told.
		default:
			return super.onTouchEvent(ev);
		}
		return false;
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY,
			int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		float scaleRatio = 1.0f;
        if (overScrollOffset == 0 && scrollY == 0 && deltaY < 0 && isTouchEvent) {
        	overScrolling = true;
        }
        if (overScrolling) {
            overScrollOffset += deltaY;
            if (overScrollOffset > 0) {
            	overScrollOffset = 0;
            	overScrolling = false;
            }
            // The scale grows with the pull relative to the width. For example, offset -500 on a
            // 1000px-wide view gives 500*0.3/1000+1 = 1.15.
            scaleRatio = -overScrollOffset * 0.3f / getWidth() + 1;
            float maxScale = getHeight() * 1.0f/ getWidth();
            scaleRatio = scaleRatio > maxScale ? maxScale : scaleRatio;
        }
        // While overscrolling, a move back down into the content is dropped, so the content stays
        // at the top until the offset returns to zero.
        if (overScrolling && (deltaY + scrollY > 0)) {
            deltaY = 0;
            scrollY = 0;
        }
        boolean res = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // The listener is called on every overScrollBy, with false and 1.0 when no overscroll is
        // active.
        if (overScrollListener != null) {
        	overScrollListener.onOverScroll(overScrolling, scaleRatio);
        }
        return res;
    }
	
	/**
	 * 是否响应滚动 
	 */
	public void setIsScrollable (boolean scrollable) {
		this.scrollable = scrollable;
	}
	
	public void setOnOverScrollListener(OverScrollListener listener) {
		overScrollListener = listener;
	}
	
	public interface OverScrollListener {
		public void onOverScroll (boolean overScroll, float scale); 
		public void onTouchReleased();
	}
}
