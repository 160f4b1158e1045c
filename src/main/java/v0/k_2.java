/*
 * Float and packed-color helpers: b scales a color's alpha by a factor, and a, through c, returns
 * a value or a fallback that is computed only when needed.
 */
package v0;

import androidx.compose.ui.graphics.Color;

public abstract class k_2 {
    // Scales the color's alpha by the given factor unless the factor is NaN or at least 1.
    public static final long b(long color, float alpha) {
        if (!Float.isNaN(alpha) && !(alpha >= 1.0f)) {
            // For example, a color at alpha 0.8 with factor 0.5 comes back at alpha 0.4.
            return Color.k(color, Color.n(color) * alpha, 0.0f, 0.0f, 0.0f, 14, null);
        }
        return color;
    }

    /**
     * The fallback is invoked only when value is NaN; any other value comes back unchanged.
     */
    public static final float a(float value, Q4.a_2 fallback) {
        return c(value, fallback);
    }

    // Returns the fallback's result when the value is NaN.
    private static final float c(float value, Q4.a_2 fallback) {
        return Float.isNaN(value) ? ((Number) fallback.invoke()).floatValue() : value;
    }
}
