/*
 * Routes raw touch events to a GestureDetectorCompat for one-finger drags and a
 * ScaleGestureDetector for pinches, and forwards the results to a CropViewGestureDetectorListener.
 * The host view passes every touch to onTouchEvent; drags arrive as onActionMove, pinches as
 * onActionScale with a per-event factor and focus, and onActionScaleEnd when the pinch ends.
 */
package lib.image.crop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

public class CropViewGestureDetector {

    private Context context;

    private GestureDetectorCompat gestureDetectorCompat;
    private ScaleGestureDetector scaleGestureDetector;

    public CropViewGestureDetector(Context context, CropViewGestureDetectorListener listener) {
        this.context = context;
        this.listener = listener;

        init();
    }

    /**
     * May be null; every callback checks it before calling.
     */
    private CropViewGestureDetectorListener listener;

    private void init() {
        SimpleGestureListener gestureListener = new SimpleGestureListener();
        gestureDetectorCompat = new GestureDetectorCompat(context, gestureListener);

        SimpleScaleGestureListener scaleGestureListener = new SimpleScaleGestureListener();
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    public boolean onTouchEvent(MotionEvent event){
        // Short-circuit or: the scale detector only sees an event when the gesture detector
        // returns false for it.
        return gestureDetectorCompat.onTouchEvent(event) || scaleGestureDetector.onTouchEvent(event);
    }

    class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // When either check on e2 fires, false is returned and no move is reported.
            if(MotionEventCompat.getPointerId(e2,0) != 0 || MotionEventCompat.getPointerCount(e2) > 1){
                return false;
            }
            if (listener != null){
                // Distances go through unchanged; the listener decides their sign.
                listener.onActionMove(distanceX,distanceY);
            }
            return true;
        }
    }

    class SimpleScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (listener != null){
                // The factor is relative to the previous scale event, so the listener multiplies
                // it into its running total.
                listener.onActionScale(detector.getScaleFactor(),detector.getFocusX(),detector.getFocusY());
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is needed for the detector to keep delivering onScale for this pinch.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (listener != null){
                listener.onActionScaleEnd();
            }
        }

    }

    /**
     * Implemented by CropView; distances and focus are in view coordinates.
     */
    public interface CropViewGestureDetectorListener{
        void onActionMove(float distanceX, float distanceY);
        void onActionScale(float detector, float focusX, float focusY);
        void onActionScaleEnd();
    }


}
