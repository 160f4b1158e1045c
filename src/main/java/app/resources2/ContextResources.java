/*
 * Static helpers that load a drawable or a colour state list for a resource id from a given
 * Context.
 */
package app.resources2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public abstract class ContextResources {
    public static Drawable getDrawable(Context context, int resId) {
        // Goes through AppCompat's ResourceManagerInternal with the same context and id.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    /**
     * Delegates to ContextCompat, which resolves the list against the context's theme.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }
}
