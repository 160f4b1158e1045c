/*
 * Converts dp to pixels with the density of the given Context's display, and reads the screen
 * width in pixels.
 */
package com.galrania.wetouch.util;

import android.content.Context;

public abstract class DisplayUtils {

    /**
     * Truncates toward zero: 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the fraction: 0.5 dp at density 2.75 gives 1.375 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
