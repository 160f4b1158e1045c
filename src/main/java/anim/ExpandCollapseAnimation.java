/*
 * Expands or collapses a view by animating its layout height. Expanding measures the view's full
 * height, shows it from height 0 and grows it; collapsing shrinks it from its current height and
 * sets it GONE at the end. The layout height is given back to WRAP_CONTENT once expanded.
 */
package anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {

    private final View target;
    private final boolean expand;
    private final int fullHeight;

    public ExpandCollapseAnimation(View target, boolean expand) {
        this.target = target;
        this.expand = expand;
        if (expand) {
            int width = target.getParent() instanceof View ? ((View) target.getParent()).getWidth() : 0;
            int widthSpec = width > 0
                    ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            target.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            fullHeight = target.getMeasuredHeight();
            target.getLayoutParams().height = 0;
            target.setVisibility(View.VISIBLE);
        } else {
            fullHeight = target.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (expand) {
            params.height = interpolatedTime >= 1f
                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (fullHeight * interpolatedTime);
        } else if (interpolatedTime >= 1f) {
            target.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = fullHeight - (int) (fullHeight * interpolatedTime);
        }
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
