/*
 * A corner radius as one long: the x radius's float bits in the high 32 bits and the y radius's in
 * the low 32 bits.
 */
package ui.geometry;

public abstract class CornerRadius {
    /**
     * The packed long is the radius itself, so it comes back unchanged.
     */
    public static long create(long packedValue) {
        return packedValue;
    }
}
