/*
 * A layer of PhotoProcessingView that takes the touches the parent passes on to it.
 */
package lib.image.processing.view;

import android.view.MotionEvent;

public interface GestureView {

    boolean onTouchEvent(MotionEvent event);
}
