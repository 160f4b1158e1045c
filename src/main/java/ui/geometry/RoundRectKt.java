/*
 * Builds and inspects RoundRect values whose corner radii are longs packing two float bit
 * patterns, with x in the high 32 bits and y in the low 32 bits.
 */
package ui.geometry;

public abstract class RoundRectKt {
    public static final RoundRect roundRectFromRect(Rect2 rect, long topLeft, long topRight, long bottomRight, long bottomLeft) {
        return new RoundRect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(), topLeft, topRight, bottomRight, bottomLeft, null);
    }

    public static final RoundRect roundRectWithRadius(float left, float top, float right, float bottom, long radius) {
        // radius packs x in the high 32 bits and y in the low 32 bits
        return createRoundRect(left, top, right, bottom, Float.intBitsToFloat((int) (radius >> 32)), Float.intBitsToFloat((int) (radius & 4294967295L)));
    }

    public static final RoundRect createRoundRect(float left, float top, float right, float bottom, float radiusX, float radiusY) {
        // The & binds before the |, and its mask keeps only radiusY's low 32 bits. Without it, a
        // negative pattern such as that of -1f would sign-extend and overwrite radiusX. All four
        // corners get the same value.
        long radius = CornerRadius.create((((long) Float.floatToRawIntBits(radiusX)) << 32) | 4294967295L & ((long) Float.floatToRawIntBits(radiusY)));
        return new RoundRect(left, top, right, bottom, radius, radius, radius, radius, null);
    }

    public static final boolean isCircular(RoundRect roundRect) {
        long topLeft = roundRect.getTopLeftCornerRadius();
        // Compares raw bits, so 8f on both axes matches but 0f against -0f does not; every corner
        // must then equal the top-left one.
        return topLeft >>> 32 == (topLeft & 4294967295L)
                && roundRect.getTopLeftCornerRadius() == roundRect.getTopRightCornerRadius()
                && roundRect.getTopLeftCornerRadius() == roundRect.getBottomRightCornerRadius()
                && roundRect.getTopLeftCornerRadius() == roundRect.getBottomLeftCornerRadius();
    }

    /**
     * Drops all corner radii and keeps only the edges.
     */
    public static final Rect2 toRect(RoundRect roundRect) {
        return new Rect2(roundRect.getLeft(), roundRect.getTop(), roundRect.getRight(), roundRect.getBottom());
    }
}
