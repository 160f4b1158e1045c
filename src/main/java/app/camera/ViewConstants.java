/*
 * Holds two int state values, 0 and 1, and a two-element int array ATTRS.
 */
package app.camera;

/**
 * Static constants
 */
public abstract class ViewConstants {

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    public static final int[] ATTRS = new int[]{
        2130969199,
        2130969659
    };
}
