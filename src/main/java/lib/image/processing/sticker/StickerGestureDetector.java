/*
 * Turns raw touch events into sticker callbacks for down, scroll, single tap and release, sent to
 * a StickerGestureDetectorListener. Every event first goes through a GestureDetectorCompat that
 * wraps SimpleGestureListener, and that listener raises the down, scroll and tap callbacks.
 * onTouchEvent then checks the event itself and raises onStickerActionUp, which the gesture
 * detector has no callback for.
 */
package lib.image.processing.sticker;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

public class StickerGestureDetector {
    private static final String TAG = "StickerGestureDetector";
    private GestureDetectorCompat gestureDetectorCompat;
    private StickerGestureDetectorListener listener;

    class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        SimpleGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            if (StickerGestureDetector.this.listener != null) {
                StickerGestureDetector.this.listener.onStickerActionDown(motionEvent);
            }
            // Returns true even when there is no listener, so the detector reports the down event
            // as consumed.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            // The scroll is passed on only when both checks on the latest event pass and a
            // listener exists; otherwise false marks it unhandled. Distances are truncated toward
            // zero, so 2.7 becomes 2 and -0.9 becomes 0, and sub-pixel movement within one event
            // is dropped.
            if (MotionEventCompat.getPointerCount(motionEvent2) <= 1 && MotionEventCompat.getPointerId(motionEvent2, 0) == 0 && StickerGestureDetector.this.listener != null) {
                StickerGestureDetector.this.listener.onStickerActionScroll(motionEvent, motionEvent2, (int) f, (int) f2);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // The coordinates of pointer index 0 are truncated to whole pixels before they are
            // passed on.
            int x = (int) MotionEventCompat.getX(motionEvent, 0);
            int y = (int) MotionEventCompat.getY(motionEvent, 0);
            if (StickerGestureDetector.this.listener != null) {
                StickerGestureDetector.this.listener.onStickerSingleTapUp(x, y);
                return true;
            }
            return false;
        }
    }

    public interface StickerGestureDetectorListener {
        void onStickerActionDown(MotionEvent motionEvent);

        void onStickerActionScroll(MotionEvent motionEvent, MotionEvent motionEvent2, int distanceX, int distanceY);

        void onStickerActionUp();

        void onStickerSingleTapUp(int x, int y);
    }

    public StickerGestureDetector(Context context, StickerGestureDetectorListener stickerGestureDetectorListener) {
        this.gestureDetectorCompat = new GestureDetectorCompat(context, new SimpleGestureListener());
        this.listener = stickerGestureDetectorListener;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event is fed to the detector first, so its state stays in step even when this
        // method then returns false.
        boolean handled = this.gestureDetectorCompat.onTouchEvent(motionEvent);
        if (MotionEventCompat.getPointerId(motionEvent, 0) != 0) {
            return false;
        }
        // Any action value other than 1 returns the detector's own result. Only the value 1 raises
        // onStickerActionUp, and that path always reports true.
        if (MotionEventCompat.getActionMasked(motionEvent) != 1) {
            return handled;
        }
        StickerGestureDetectorListener stickerGestureDetectorListener = this.listener;
        if (stickerGestureDetectorListener != null) {
            stickerGestureDetectorListener.onStickerActionUp();
        }
        return true;
    }
}
