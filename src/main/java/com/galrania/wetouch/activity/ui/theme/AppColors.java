/*
 * Holds a fixed palette of six Compose colors. Each is built once when the class loads and read
 * through its own static getter.
 */
package com.galrania.wetouch.activity.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class AppColors {
    /**
     * ColorKt.Color turns each ARGB literal into Compose's packed long color form, which is why
     * the fields are longs rather than Color objects.
     */
    private static final long primaryColor = ColorKt.Color(4291869951L);
    private static final long secondaryColor = ColorKt.Color(4291609308L);
    private static final long tertiaryColor = ColorKt.Color(4293900488L);
    private static final long surfaceColor = ColorKt.Color(4284895396L);
    private static final long onPrimaryColor = ColorKt.Color(4284636017L);
    private static final long onSurfaceColor = ColorKt.Color(4286403168L);

    public static final long getOnSurfaceColor() {
        return onSurfaceColor;
    }

    public static final long getTertiaryColor() {
        return tertiaryColor;
    }

    public static final long getSurfaceColor() {
        return surfaceColor;
    }

    public static final long getPrimaryColor() {
        return primaryColor;
    }

    public static final long getOnPrimaryColor() {
        return onPrimaryColor;
    }

    public static final long getSecondaryColor() {
        return secondaryColor;
    }
}
