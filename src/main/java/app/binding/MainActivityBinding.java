/*
 * Gives typed access to the main_activity layout, whose root is a LinearLayout. inflate creates
 * the layout, may add it to a parent, and passes the root to bind. bind looks up the pager, back
 * icon, content frame, menu icon and toolbar in that order, and throws a NullPointerException
 * naming the first id that returns null. A successful binding therefore holds five non-null views
 * plus the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.CustomViewPager;

import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding {
    private final LinearLayout rootLayout;

    public final CustomViewPager viewPager;

    public final AppCompatImageView backIcon;

    public final FrameLayout contentFrame;

    public final AppCompatImageView menuIcon;

    public final Toolbar toolbar;

    /**
     * The parameter order must match the single call in bind; the two image view parameters share
     * a type, so swapping them would compile silently.
     */
    private MainActivityBinding(LinearLayout rootLayout, CustomViewPager viewPager,
                                AppCompatImageView backIcon,
                                FrameLayout contentFrame, AppCompatImageView menuIcon,
                                Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
        this.backIcon = backIcon;
        this.contentFrame = contentFrame;
        this.menuIcon = menuIcon;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }


    public static MainActivityBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // viewGroup only supplies layout parameters; attaching happens below when z is true, and
        // that case needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.main_activity, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }


    public static MainActivityBinding bind(View view) {
        // i is set to each id before its lookup, so if view_pager and iv_back are found but
        // content_frame is not, the message names content_frame.
        int i = R.id.view_pager;
        // The cast needs CustomViewPager, so a plain ViewPager at view_pager fails with
        // ClassCastException rather than being reported as missing.
        CustomViewPager viewPager = (CustomViewPager) ViewBindings.findChildViewById(view, R.id.view_pager);
        if (viewPager != null) {
            i = R.id.iv_back;
            AppCompatImageView backIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_back);
            if (backIcon != null) {
                i = R.id.content_frame;
                FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.content_frame);
                if (contentFrame != null) {
                    i = R.id.iv_toggle_menu;
                    AppCompatImageView menuIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_toggle_menu);
                    if (menuIcon != null) {
                        i = R.id.toolbar;
                        // Cast to the AppCompat Toolbar; a framework Toolbar at this id fails the
                        // cast.
                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                        if (toolbar != null) {
                            // The root is cast to LinearLayout only after all five lookups
                            // succeed.
                            return new MainActivityBinding((LinearLayout) view, viewPager, backIcon, contentFrame, menuIcon, toolbar);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of i identifies the missing
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
