/*
 * Turns single-pointer touch events into paint callbacks: a down starts a stroke, moves are
 * reported only once the finger has gone past the system touch slop from the last reported point,
 * and an up ends the stroke. The last reported position is kept between calls, so the events of
 * one gesture must arrive in down, move, up order.
 */
package lib.image.processing.paint;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

public class PaintGestureDetector {

    private static final String TAG = PaintGestureDetector.class.getSimpleName();

    // Square of the distance a move must exceed to trigger the onPaintMove method
    private int frictionSquare;

    private int oldMoveX;

    private int oldMoveY;

    private PaintGestureDetectorListener listener;

    public interface PaintGestureDetectorListener {

        void onPaintActionDown(int x, int y);

        void onPaintActionUp();

        void onPaintMove(int x, int y);
    }

    public PaintGestureDetector(Context context, PaintGestureDetectorListener listener) {
        // Squaring the slop once lets onTouchEvent compare squared distances without a square
        // root; a slop of 8 px gives 64.
        int friction = ViewConfiguration.get(context).getScaledTouchSlop();
        frictionSquare = friction * friction;
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {

        // Events that fail this check return false before any state or listener is touched.
        if(MotionEventCompat.getPointerCount(event) > 1 || MotionEventCompat.getPointerId(event, 0) != 0) {
            return false;
        }
        int eX = (int) MotionEventCompat.getX(event, 0);
        int eY = (int) MotionEventCompat.getY(event, 0);

        switch(MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                oldMoveX = eX;
                oldMoveY = eY;
                if(listener != null) {
                    listener.onPaintActionDown(eX, eY);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaX = eX - oldMoveX;
                int deltaY = eY - oldMoveY;
                // Distance is measured from the last reported point, not the previous event, so
                // small moves add up: from (0,0) with a limit of 64, a move to (5,6) gives 61 and
                // is dropped, while a later move to (6,6) gives 72 and is reported.
                if((deltaX * deltaX + deltaY * deltaY) > frictionSquare) {
                    oldMoveX = eX;
                    oldMoveY = eY;
                    listener.onPaintMove(eX, eY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                oldMoveX = 0;
                oldMoveY = 0;
                listener.onPaintActionUp();
                return true;
            default:
                break;
        }
        return false;
    }

}
