/*
 * A rectangle given by its four edges and the radius of each corner. Each radius is a long that
 * packs the x radius's float bits in the high 32 bits and the y radius's in the low 32 bits.
 */
package ui.geometry;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoundRect {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;
    private final long topLeftCornerRadius;
    private final long topRightCornerRadius;
    private final long bottomRightCornerRadius;
    private final long bottomLeftCornerRadius;

    /**
     * The marker is not used; callers pass null, as for a Kotlin constructor taking value classes.
     */
    public RoundRect(float left, float top, float right, float bottom, long topLeftCornerRadius,
            long topRightCornerRadius, long bottomRightCornerRadius, long bottomLeftCornerRadius,
            DefaultConstructorMarker marker) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.topLeftCornerRadius = topLeftCornerRadius;
        this.topRightCornerRadius = topRightCornerRadius;
        this.bottomRightCornerRadius = bottomRightCornerRadius;
        this.bottomLeftCornerRadius = bottomLeftCornerRadius;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public long getTopLeftCornerRadius() {
        return topLeftCornerRadius;
    }

    public long getTopRightCornerRadius() {
        return topRightCornerRadius;
    }

    public long getBottomRightCornerRadius() {
        return bottomRightCornerRadius;
    }

    public long getBottomLeftCornerRadius() {
        return bottomLeftCornerRadius;
    }
}
