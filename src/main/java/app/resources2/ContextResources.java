/*
 * Static helpers that load a drawable or a colour state list for a resource id from a given
 * Context.
 */
package app.resources2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.M_2;
import androidx.core.content.ContextCompat;

public abstract class ContextResources {
    public static Drawable getDrawable(Context context, int resId) {
        // Goes through M_2.g() and then i with the same context and id.
        return M_2.g().i(context, resId);
    }

    /**
     * Delegates to ContextCompat, which resolves the list against the context's theme.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }
}
