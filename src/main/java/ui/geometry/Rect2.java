/*
 * A rectangle given by its left, top, right and bottom edges.
 */
package ui.geometry;

/**
 * Stores the four edges exactly as given. Nothing checks that left is at most right or that top is
 * at most bottom, so the getters can describe an inverted rectangle.
 */
public final class Rect2 {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public Rect2(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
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
}
