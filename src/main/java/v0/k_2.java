/*
 * Float and packed-color helpers: b scales a color's alpha by a factor, and a, through c, returns
 * a value or a fallback that is computed only when needed.
 */
package v0;

import android.graphics.Color;

public abstract class k_2 {
    // Scales the color's alpha by the given factor unless the factor is NaN or at least 1.
    public static final long b(long color, float alpha) {
        if (!Float.isNaN(alpha) && !(alpha >= 1.0f)) {
            // For example, a color at alpha 0.8 with factor 0.5 comes back at alpha 0.4.
            // A compose Color is packed like an android.graphics.Color long, so the platform
            // helpers can take it apart and pack it again with the new alpha.
            return Color.pack(Color.red(color), Color.green(color), Color.blue(color),
                    Color.alpha(color) * alpha, Color.colorSpace(color));
        }
        return color;
    }

    /**
     * The fallback is invoked only when value is NaN; any other value comes back unchanged.
     */
    public static final float a(float value, kotlin.jvm.functions.Function0 fallback) {
        return c(value, fallback);
    }

    // Returns the fallback's result when the value is NaN.
    private static final float c(float value, kotlin.jvm.functions.Function0 fallback) {
        return Float.isNaN(value) ? ((Number) fallback.invoke()).floatValue() : value;
    }
}
