/*
 * The attribute arrays that the app's square-capable views read during inflation; index 0 of each is
 * the boolean "square" attribute (res/values/L14_attrs.xml).
 */
package res.styleable;

import com.galrania.wetouch.R;

public final class StyleableIds {
    public static final int[] customFrameLayoutAttrs = R.styleable.CustomFrameLayout;
    public static final int[] customImageViewAttrs = R.styleable.CustomImageView;

    private StyleableIds() {
    }
}
