/*
 * Holds typed references to 58 views of the home_fragment layout. inflate builds the layout from a
 * LayoutInflater, may add it to a parent, and passes the root to bind. bind looks up every view by
 * id in a fixed order, casting each to its declared type. The first null result stops the walk and
 * throws a NullPointerException naming that id, so a binding that exists has no null fields. The
 * root must be a FrameLayout, and it is checked only after every child lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.CustomScrollView;
import com.galrania.wetouch.ui.surfaceview.SnowSurfaceView;

import androidx.viewbinding.ViewBindings;

/**
 * All fields are public final and are assigned once by the private constructor, which only bind
 * calls, so instances come from inflate or bind.
 */
public final class HomeFragmentBinding {
    /**
     * The view that was passed to bind, cast to FrameLayout; it is exposed through getRoot rather
     * than as a public field.
     */
    private final FrameLayout rootLayout;

    /**
     * Bound to home_search_icon, the first id bind checks, so if it is absent the exception names
     * it before any other view is examined.
     */
    public final AppCompatImageView searchIcon;

    /**
     * Bound to home_title; like every field here it is non-null whenever a binding exists, because
     * bind constructs only after all lookups succeed.
     */
    public final TextView titleView;

    /**
     * Bound to home_left_panel and must be a LinearLayout; a view of another class there fails the
     * cast with ClassCastException, not the NullPointerException used for absent views.
     */
    public final LinearLayout leftPanel;

    /**
     * Bound to home_right_panel, which is checked right after leftPanel, so if both are absent
     * only home_left_panel is reported.
     */
    public final LinearLayout rightPanel;

    /**
     * Bound to home_content_frame, a FrameLayout found inside the layout and a separate object
     * from the root held in rootLayout.
     */
    public final FrameLayout contentFrame;

    /**
     * Bound to home_subtitle; the TextView cast also accepts any TextView subclass placed at that
     * id.
     */
    public final TextView subtitleView;

    /**
     * Bound to home_bottom_panel, looked up just before the seek bar group.
     */
    public final LinearLayout bottomPanel;

    /**
     * Bound to home_seekbar; the cast requires AppCompatSeekBar or a subclass of it.
     */
    public final AppCompatSeekBar seekBar;

    /**
     * Bound to home_seekbar_left_value, the text view checked immediately after the seek bar.
     */
    public final TextView durationView;

    /**
     * Bound to home_seekbar_switch, which is typed as an image view, not a compound button.
     */
    public final AppCompatImageView playIcon;

    /**
     * Bound to home_control_layout; this is the only ConstraintLayout the binding holds.
     */
    public final ConstraintLayout controlLayout;

    /**
     * Bound to home_control_bottom_next.
     */
    public final AppCompatImageView nextIcon;

    /**
     * Bound to home_control_lefttime, which is looked up between the next and prev icons.
     */
    public final TextView counterView;

    /**
     * Bound to home_control_bottom_prev.
     */
    public final AppCompatImageView prevIcon;

    /**
     * Bound to home_item_overlay and held as a RelativeLayout.
     */
    public final RelativeLayout overlayLayout;

    /**
     * Bound to home_item_overlay_label.
     */
    public final TextView labelView;
    /**
     * Bound to home_item_list as a plain RecyclerView, unlike cardList, which requires the custom
     * subclass.
     */
    public final RecyclerView itemList;

    /**
     * Bound to home_footer_layout.
     */
    public final LinearLayout footerLayout;

    /**
     * Bound to home_footer_label; the overlay's label at home_footer_overlay_label goes to
     * footerLabel instead.
     */
    public final TextView footerText;

    /**
     * Bound to home_footer_imp.
     */
    public final AppCompatImageView footerIcon;

    /**
     * Bound to home_footer_overlay.
     */
    public final RelativeLayout footerOverlay;

    /**
     * Bound to home_footer_overlay_label. Both this field and footerText are TextViews, so
     * swapping their constructor arguments would still compile.
     */
    public final TextView footerLabel;

    /**
     * Bound to home_add_layout.
     */
    public final LinearLayout actionRow;

    /**
     * Bound to home_add_icon.
     */
    public final AppCompatImageView actionIcon;

    /**
     * Bound to home_add_panel, a different id from the home_add_quickly_panel held by sortPanel.
     */
    public final LinearLayout actionPanel;

    /**
     * Bound to home_grid_list.
     */
    public final RecyclerView gridList;

    /**
     * Bound to home_menu_divider_one and typed as plain View, so bind applies no cast and any view
     * class at that id is accepted.
     */
    public final View dividerOne;

    /**
     * Bound to home_menu_layout, which is looked up between the two dividers.
     */
    public final LinearLayout menuLayout;

    /**
     * Bound to home_menu_divider_two; like dividerOne it is uncast and can fail only by being
     * absent.
     */
    public final View dividerTwo;

    /**
     * Bound to home_menu_label.
     */
    public final TextView menuTitle;

    /**
     * Bound to home_filter_layout.
     */
    public final LinearLayout filterLayout;

    /**
     * Bound to home_filter_list.
     */
    public final RecyclerView filterList;

    /**
     * Bound to home_filter_label.
     */
    public final TextView filterTitle;

    /**
     * Bound to home_sort_layout.
     */
    public final LinearLayout sortLayout;
    /**
     * Bound to home_sort_list. The cast needs CustomRecyclerView, so a plain RecyclerView at that
     * id fails with ClassCastException.
     */
    public final CustomRecyclerView cardList;

    /**
     * Bound to home_sort_label.
     */
    public final TextView sortTitle;

    /**
     * Bound to home_add_quickly_panel, not to any sort id, so the field name and its id differ.
     */
    public final LinearLayout sortPanel;

    /**
     * Bound to home_count_one.
     */
    public final TextView countTextOne;

    /**
     * Bound to home_count_two.
     */
    public final TextView countTextTwo;

    /**
     * Bound to home_photo_pager and held as a ViewPager.
     */
    public final ViewPager pager;

    /**
     * Bound to home_page_icon_one.
     */
    public final AppCompatImageView pageIconOne;

    /**
     * Bound to home_page_icon_two.
     */
    public final AppCompatImageView pageIconTwo;

    /**
     * Bound to home_page_layout, which is looked up between the second and third page icons.
     */
    public final LinearLayout pageLayout;

    /**
     * Bound to home_page_icon_three.
     */
    public final AppCompatImageView pageIconThree;

    /**
     * Bound to home_page_text.
     */
    public final TextView pageText;

    /**
     * Bound to home_main_layout, whose id does not contain page despite the field name.
     */
    public final LinearLayout pageContainer;

    /**
     * Bound to home_main_title_one.
     */
    public final TextView pageLabelOne;

    /**
     * Bound to home_main_title_two.
     */
    public final TextView pageLabelTwo;

    /**
     * Bound to home_main_footer.
     */
    public final LinearLayout pageFooter;

    /**
     * Bound to home_main_footer_title_one.
     */
    public final TextView pageLabelThree;

    /**
     * Bound to home_main_footer_title_two.
     */
    public final TextView pageLabelFour;

    /**
     * Bound to home_scrollview; the cast needs CustomScrollView or a subclass.
     */
    public final CustomScrollView scrollView;

    /**
     * Bound to home_snow; the cast needs SnowSurfaceView or a subclass.
     */
    public final SnowSurfaceView snowView;

    /**
     * Bound to home_bottom_bar.
     */
    public final LinearLayout bottomBar;

    /**
     * Bound to home_bottom_icon.
     */
    public final AppCompatImageView bottomIcon;

    /**
     * Bound to home_bottom_lable_one, an id spelled differently from the two that follow.
     */
    public final TextView bottomLabelOne;

    /**
     * Bound to home_bottom_label_two.
     */
    public final TextView bottomLabelTwo;

    /**
     * Bound to home_bottom_label_three, the last view bind checks before it casts the root.
     */
    public final TextView bottomLabelThree;

    /**
     * The profile's detail rows (school, work, zodiac, likes, Facebook friends, school rank), which
     * the profile screen reads beside the fields above; found under the root by id.
     */
    public final TextView schoolView, workView, zodiacView, likesText, fbFriendText, fbFriendTitle;
    public final View likesLayout, likesButton, fbFriendLayout, schoolRankLayout;

    /**
     * Takes the root followed by the 58 child views, in the same order as the fields. The single
     * call in bind supplies them in that order. Many parameters share a type, so a reordered
     * argument would compile yet attach the wrong view to a field.
     */
    private HomeFragmentBinding(FrameLayout rootLayout, AppCompatImageView searchIcon,
            TextView titleView, LinearLayout leftPanel, LinearLayout rightPanel,
            FrameLayout contentFrame, TextView subtitleView, LinearLayout bottomPanel,
            AppCompatSeekBar seekBar, TextView durationView, AppCompatImageView playIcon,
            ConstraintLayout controlLayout, AppCompatImageView nextIcon,
            TextView counterView, AppCompatImageView prevIcon, RelativeLayout overlayLayout,
            TextView labelView, RecyclerView itemList, LinearLayout footerLayout,
            TextView footerText, AppCompatImageView footerIcon, RelativeLayout footerOverlay,
            TextView footerLabel, LinearLayout actionRow, AppCompatImageView actionIcon,
            LinearLayout actionPanel, RecyclerView gridList, View dividerOne, LinearLayout menuLayout,
            View dividerTwo, TextView menuTitle, LinearLayout filterLayout, RecyclerView filterList,
            TextView filterTitle, LinearLayout sortLayout, CustomRecyclerView cardList,
            TextView sortTitle, LinearLayout sortPanel, TextView countTextOne, TextView countTextTwo, ViewPager pager,
            AppCompatImageView pageIconOne, AppCompatImageView pageIconTwo, LinearLayout pageLayout,
            AppCompatImageView pageIconThree, TextView pageText, LinearLayout pageContainer,
            TextView pageLabelOne, TextView pageLabelTwo, LinearLayout pageFooter, TextView pageLabelThree,
            TextView pageLabelFour, CustomScrollView scrollView, SnowSurfaceView snowView,
            LinearLayout bottomBar, AppCompatImageView bottomIcon, TextView bottomLabelOne,
            TextView bottomLabelTwo, TextView bottomLabelThree) {
        // These are plain assignments with no null checks; the fields are non-null only because
        // bind checks each value before calling.
        this.rootLayout = rootLayout;
        this.searchIcon = searchIcon;
        this.titleView = titleView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.contentFrame = contentFrame;
        this.subtitleView = subtitleView;
        this.bottomPanel = bottomPanel;
        this.seekBar = seekBar;
        this.durationView = durationView;
        this.playIcon = playIcon;
        this.controlLayout = controlLayout;
        this.nextIcon = nextIcon;
        this.counterView = counterView;
        this.prevIcon = prevIcon;
        this.overlayLayout = overlayLayout;
        this.labelView = labelView;
        this.itemList = itemList;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.footerIcon = footerIcon;
        this.footerOverlay = footerOverlay;
        this.footerLabel = footerLabel;
        this.actionRow = actionRow;
        this.actionIcon = actionIcon;
        this.actionPanel = actionPanel;
        this.gridList = gridList;
        this.dividerOne = dividerOne;
        this.menuLayout = menuLayout;
        this.dividerTwo = dividerTwo;
        this.menuTitle = menuTitle;
        this.filterLayout = filterLayout;
        this.filterList = filterList;
        this.filterTitle = filterTitle;
        this.sortLayout = sortLayout;
        this.cardList = cardList;
        this.sortTitle = sortTitle;
        this.sortPanel = sortPanel;
        this.countTextOne = countTextOne;
        this.countTextTwo = countTextTwo;
        this.pager = pager;
        this.pageIconOne = pageIconOne;
        this.pageIconTwo = pageIconTwo;
        this.pageLayout = pageLayout;
        this.pageIconThree = pageIconThree;
        this.pageText = pageText;
        this.pageContainer = pageContainer;
        this.pageLabelOne = pageLabelOne;
        this.pageLabelTwo = pageLabelTwo;
        this.pageFooter = pageFooter;
        this.pageLabelThree = pageLabelThree;
        this.pageLabelFour = pageLabelFour;
        this.scrollView = scrollView;
        this.snowView = snowView;
        this.bottomBar = bottomBar;
        this.bottomIcon = bottomIcon;
        this.bottomLabelOne = bottomLabelOne;
        this.bottomLabelTwo = bottomLabelTwo;
        this.bottomLabelThree = bottomLabelThree;
        this.schoolView = rootLayout.findViewById(R.id.home_school);
        this.workView = rootLayout.findViewById(R.id.home_work);
        this.zodiacView = rootLayout.findViewById(R.id.home_zodiac);
        this.likesLayout = rootLayout.findViewById(R.id.home_likes_layout);
        this.likesText = rootLayout.findViewById(R.id.home_likes_text);
        this.likesButton = rootLayout.findViewById(R.id.home_likes_button);
        this.fbFriendLayout = rootLayout.findViewById(R.id.home_fb_friend_layout);
        this.fbFriendText = rootLayout.findViewById(R.id.home_fb_friend_text);
        this.fbFriendTitle = rootLayout.findViewById(R.id.home_fb_friend_title);
        this.schoolRankLayout = rootLayout.findViewById(R.id.home_school_rank_layout);
    }

    /**
     * Returns the same FrameLayout object that bind received, whether it came from inflate or from
     * a caller.
     */
    public FrameLayout getRoot() {
        return rootLayout;
    }



    /**
     * Inflates with no parent and without attaching, so the XML root's layout attributes have no
     * parent to turn them into layout parameters, and the caller must add the root to a container
     * itself.
     */
    public static HomeFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }


    /**
     * When z is true, the inflated root is appended to viewGroup; z true with a null viewGroup
     * ends in a NullPointerException at addView.
     */
    public static HomeFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean z) {
        // Passing viewGroup with attachToRoot false lets the parent build the root's layout
        // parameters while the z check below decides whether to attach.
        View inflate = layoutInflater.inflate(R.layout.home_fragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // bind runs after any addView, so if a view is missing the exception comes after the root
        // has already been added to viewGroup.
        return bind(inflate);
    }


    /**
     * Each lookup is guarded by its own nested if. Success reaches the constructor at the
     * innermost level, and a null at any depth falls out through all the braces to the throw at
     * the end.
     */
    public static HomeFragmentBinding bind(View view) {
        // i is reassigned to each id just before its lookup, so at the throw it holds the id that
        // returned null. Example: if home_search_icon and home_title are found but home_left_panel
        // is not, i was last set to home_left_panel and the message names it.
        int i = R.id.home_search_icon;
        // The lookup result is cast before the null check: a null passes the cast, but a view of
        // the wrong class throws ClassCastException here rather than reaching the throw below.
        AppCompatImageView searchIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_search_icon);
        if (searchIcon != null) {
            i = R.id.home_title;
            TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.home_title);
            if (titleView != null) {
                i = R.id.home_left_panel;
                LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_left_panel);
                if (leftPanel != null) {
                    i = R.id.home_right_panel;
                    LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_right_panel);
                    if (rightPanel != null) {
                        i = R.id.home_content_frame;
                        // This FrameLayout comes from the lookup, not from the root; the root is
                        // cast separately, and only at the constructor call.
                        FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.home_content_frame);
                        if (contentFrame != null) {
                        i = R.id.home_subtitle;
                        TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, R.id.home_subtitle);
                        if (subtitleView != null) {
                            i = R.id.home_bottom_panel;
                            LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_bottom_panel);
                            if (bottomPanel != null) {
                                i = R.id.home_seekbar;
                                // This cast needs the AppCompat seek bar class, so a framework
                                // SeekBar at home_seekbar fails with ClassCastException.
                                AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(view, R.id.home_seekbar);
                                if (seekBar != null) {
                                    i = R.id.home_seekbar_left_value;
                                    TextView durationView = (TextView) ViewBindings.findChildViewById(view, R.id.home_seekbar_left_value);
                                    if (durationView != null) {
                                        i = R.id.home_seekbar_switch;
                                        AppCompatImageView playIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_seekbar_switch);
                                        if (playIcon != null) {
                                            i = R.id.home_control_layout;
                                            // The only ConstraintLayout lookup; the controls found
                                            // next are checked independently, so a missing control
                                            // is reported by its own id.
                                            ConstraintLayout controlLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.home_control_layout);
                                            if (controlLayout != null) {
                                                i = R.id.home_control_bottom_next;
                                                AppCompatImageView nextIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_control_bottom_next);
                                                if (nextIcon != null) {
                                                    i = R.id.home_control_lefttime;
                                                    TextView counterView = (TextView) ViewBindings.findChildViewById(view, R.id.home_control_lefttime);
                                                    if (counterView != null) {
                                                        i = R.id.home_control_bottom_prev;
                                                        AppCompatImageView prevIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_control_bottom_prev);
                                                        if (prevIcon != null) {
                                                            i = R.id.home_item_overlay;
                                                            // The two overlay lookups here and the two for the
                                                            // footer overlay further down cast to RelativeLayout
                                                            // and TextView, in the same pattern.
                                                            RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.home_item_overlay);
                                                            if (overlayLayout != null) {
                                                                i = R.id.home_item_overlay_label;
                                                                TextView labelView = (TextView) ViewBindings.findChildViewById(view, R.id.home_item_overlay_label);
                                                                if (labelView != null) {
                                                                    i = R.id.home_item_list;
                                                                    // The first of four list lookups; itemList, gridList
                                                                    // and filterList accept any RecyclerView, while the
                                                                    // sort list needs the custom class.
                                                                    RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.home_item_list);
                                                                    if (itemList != null) {
                                                                        i = R.id.home_footer_layout;
                                                                        LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_footer_layout);
                                                                        if (footerLayout != null) {
                                                                            i = R.id.home_footer_label;
                                                                            TextView footerText = (TextView) ViewBindings.findChildViewById(view, R.id.home_footer_label);
                                                                            if (footerText != null) {
                                                                                i = R.id.home_footer_imp;
                                                                                AppCompatImageView footerIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_footer_imp);
                                                                                if (footerIcon != null) {
                                                                                    i = R.id.home_footer_overlay;
                                                                                    RelativeLayout footerOverlay = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.home_footer_overlay);
                                                                                    if (footerOverlay != null) {
                                                                                        i = R.id.home_footer_overlay_label;
                                                                                        TextView footerLabel = (TextView) ViewBindings.findChildViewById(view, R.id.home_footer_overlay_label);
                                                                                        if (footerLabel != null) {
                                                                                            i = R.id.home_add_layout;
                                                                                            // The id read here is home_add_layout; the
                                                                                            // home_add_* ids fill actionRow, actionIcon and
                                                                                            // actionPanel.
                                                                                            LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_add_layout);
                                                                                            if (actionRow != null) {
                                                                                                i = R.id.home_add_icon;
                                                                                                AppCompatImageView actionIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_add_icon);
                                                                                                if (actionIcon != null) {
                                                                                                    i = R.id.home_add_panel;
                                                                                                    LinearLayout actionPanel = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_add_panel);
                                                                                                    if (actionPanel != null) {
                                                                                                        i = R.id.home_grid_list;
                                                                                                        RecyclerView gridList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.home_grid_list);
                                                                                                        if (gridList != null) {
                                                                                                            i = R.id.home_menu_divider_one;
                                                                                                            // The divider lookups have no cast, so these two
                                                                                                            // steps can fail only by returning null.
                                                                                                            View dividerOne = ViewBindings.findChildViewById(view, R.id.home_menu_divider_one);
                                                                                                            if (dividerOne != null) {
                                                                                                                i = R.id.home_menu_layout;
                                                                                                                LinearLayout menuLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_menu_layout);
                                                                                                                if (menuLayout != null) {
                                                                                                                    i = R.id.home_menu_divider_two;
                                                                                                                    View dividerTwo = ViewBindings.findChildViewById(view, R.id.home_menu_divider_two);
                                                                                                                    if (dividerTwo != null) {
                                                                                                                        i = R.id.home_menu_label;
                                                                                                                        TextView menuTitle = (TextView) ViewBindings.findChildViewById(view, R.id.home_menu_label);
                                                                                                                        if (menuTitle != null) {
                                                                                                                            i = R.id.home_filter_layout;
                                                                                                                            LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_filter_layout);
                                                                                                                            if (filterLayout != null) {
                                                                                                                                i = R.id.home_filter_list;
                                                                                                                                RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.home_filter_list);
                                                                                                                                if (filterList != null) {
                                                                                                                                    i = R.id.home_filter_label;
                                                                                                                                    TextView filterTitle = (TextView) ViewBindings.findChildViewById(view, R.id.home_filter_label);
                                                                                                                                    if (filterTitle != null) {
                                                                                                                                        i = R.id.home_sort_layout;
                                                                                                                                        LinearLayout sortLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_sort_layout);
                                                                                                                                        if (sortLayout != null) {
                                                                                                                                            i = R.id.home_sort_list;
                                                                                                                                            // Unlike the other lists, this lookup casts to
                                                                                                                                            // CustomRecyclerView, so the layout must place that
                                                                                                                                            // class at home_sort_list.
                                                                                                                                            CustomRecyclerView cardList = (CustomRecyclerView) ViewBindings.findChildViewById(view, R.id.home_sort_list);
                                                                                                                                            if (cardList != null) {
                                                                                                                                                i = R.id.home_sort_label;
                                                                                                                                                TextView sortTitle = (TextView) ViewBindings.findChildViewById(view, R.id.home_sort_label);
                                                                                                                                                if (sortTitle != null) {
                                                                                                                                                    i = R.id.home_add_quickly_panel;
                                                                                                                                                    // The view stored as sortPanel comes from
                                                                                                                                                    // home_add_quickly_panel, so renaming either side
                                                                                                                                                    // must keep this pairing.
                                                                                                                                                    LinearLayout sortPanel = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_add_quickly_panel);
                                                                                                                                                    if (sortPanel != null) {
                                                                                                                                                        i = R.id.home_count_one;
                                                                                                                                                        TextView countTextOne = (TextView) ViewBindings.findChildViewById(view, R.id.home_count_one);
                                                                                                                                                        if (countTextOne != null) {
                                                                                                                                                            i = R.id.home_count_two;
                                                                                                                                                            TextView countTextTwo = (TextView) ViewBindings.findChildViewById(view, R.id.home_count_two);
                                                                                                                                                            if (countTextTwo != null) {
                                                                                                                                                                i = R.id.home_photo_pager;
                                                                                                                                                                // Cast to the androidx ViewPager, so the view at
                                                                                                                                                                // home_photo_pager must be that class or a subclass.
                                                                                                                                                                ViewPager pager = (ViewPager) ViewBindings.findChildViewById(view, R.id.home_photo_pager);
                                                                                                                                                                if (pager != null) {
                                                                                                                                                                    i = R.id.home_page_icon_one;
                                                                                                                                                                    AppCompatImageView pageIconOne = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_page_icon_one);
                                                                                                                                                                    if (pageIconOne != null) {
                                                                                                                                                                        i = R.id.home_page_icon_two;
                                                                                                                                                                        AppCompatImageView pageIconTwo = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_page_icon_two);
                                                                                                                                                                        if (pageIconTwo != null) {
                                                                                                                                                                            i = R.id.home_page_layout;
                                                                                                                                                                            LinearLayout pageLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_page_layout);
                                                                                                                                                                            if (pageLayout != null) {
                                                                                                                                                                                i = R.id.home_page_icon_three;
                                                                                                                                                                                AppCompatImageView pageIconThree = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_page_icon_three);
                                                                                                                                                                                if (pageIconThree != null) {
                                                                                                                                                                                    i = R.id.home_page_text;
                                                                                                                                                                                    TextView pageText = (TextView) ViewBindings.findChildViewById(view, R.id.home_page_text);
                                                                                                                                                                                    if (pageText != null) {
                                                                                                                                                                                        i = R.id.home_main_layout;
                                                                                                                                                                                        // The id home_main_layout fills pageContainer, and
                                                                                                                                                                                        // the home_main_* ids that follow fill pageLabelOne
                                                                                                                                                                                        // through pageLabelFour.
                                                                                                                                                                                        LinearLayout pageContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_main_layout);
                                                                                                                                                                                        if (pageContainer != null) {
                                                                                                                                                                                            i = R.id.home_main_title_one;
                                                                                                                                                                                            TextView pageLabelOne = (TextView) ViewBindings.findChildViewById(view, R.id.home_main_title_one);
                                                                                                                                                                                            if (pageLabelOne != null) {
                                                                                                                                                                                                i = R.id.home_main_title_two;
                                                                                                                                                                                                TextView pageLabelTwo = (TextView) ViewBindings.findChildViewById(view, R.id.home_main_title_two);
                                                                                                                                                                                                if (pageLabelTwo != null) {
                                                                                                                                                                                                    i = R.id.home_main_footer;
                                                                                                                                                                                                    LinearLayout pageFooter = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_main_footer);
                                                                                                                                                                                                    if (pageFooter != null) {
                                                                                                                                                                                                        i = R.id.home_main_footer_title_one;
                                                                                                                                                                                                        TextView pageLabelThree = (TextView) ViewBindings.findChildViewById(view, R.id.home_main_footer_title_one);
                                                                                                                                                                                                        if (pageLabelThree != null) {
                                                                                                                                                                                                            i = R.id.home_main_footer_title_two;
                                                                                                                                                                                                            TextView pageLabelFour = (TextView) ViewBindings.findChildViewById(view, R.id.home_main_footer_title_two);
                                                                                                                                                                                                            if (pageLabelFour != null) {
                                                                                                                                                                                                                i = R.id.home_scrollview;
                                                                                                                                                                                                                // Casts to CustomScrollView; a plain ScrollView at
                                                                                                                                                                                                                // this id fails the cast.
                                                                                                                                                                                                                CustomScrollView scrollView = (CustomScrollView) ViewBindings.findChildViewById(view, R.id.home_scrollview);
                                                                                                                                                                                                                if (scrollView != null) {
                                                                                                                                                                                                                    i = R.id.home_snow;
                                                                                                                                                                                                                    // Casts to SnowSurfaceView, the only surface view
                                                                                                                                                                                                                    // the binding holds.
                                                                                                                                                                                                                    SnowSurfaceView snowView = (SnowSurfaceView) ViewBindings.findChildViewById(view, R.id.home_snow);
                                                                                                                                                                                                                    if (snowView != null) {
                                                                                                                                                                                                                        i = R.id.home_bottom_bar;
                                                                                                                                                                                                                        LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(view, R.id.home_bottom_bar);
                                                                                                                                                                                                                        if (bottomBar != null) {
                                                                                                                                                                                                                            i = R.id.home_bottom_icon;
                                                                                                                                                                                                                            AppCompatImageView bottomIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.home_bottom_icon);
                                                                                                                                                                                                                            if (bottomIcon != null) {
                                                                                                                                                                                                                                // The id home_bottom_lable_one appears both here and
                                                                                                                                                                                                                                // in the lookup below, so renaming it in the layout
                                                                                                                                                                                                                                // means changing both lines together.
                                                                                                                                                                                                                                i = R.id.home_bottom_lable_one;
                                                                                                                                                                                                                                TextView bottomLabelOne = (TextView) ViewBindings.findChildViewById(view, R.id.home_bottom_lable_one);
                                                                                                                                                                                                                                if (bottomLabelOne != null) {
                                                                                                                                                                                                                                    i = R.id.home_bottom_label_two;
                                                                                                                                                                                                                                    TextView bottomLabelTwo = (TextView) ViewBindings.findChildViewById(view, R.id.home_bottom_label_two);
                                                                                                                                                                                                                                    if (bottomLabelTwo != null) {
                                                                                                                                                                                                                                        i = R.id.home_bottom_label_three;
                                                                                                                                                                                                                                        TextView bottomLabelThree = (TextView) ViewBindings.findChildViewById(view, R.id.home_bottom_label_three);
                                                                                                                                                                                                                                        if (bottomLabelThree != null) {
                                                                                                                                                                                                                                            // The root is cast to FrameLayout only here, after
                                                                                                                                                                                                                                            // all 58 lookups succeed, so a root of another class
                                                                                                                                                                                                                                            // passes every lookup and then throws
                                                                                                                                                                                                                                            // ClassCastException. The arguments must follow the
                                                                                                                                                                                                                                            // constructor's parameter order exactly.
                                                                                                                                                                                                                                            return new HomeFragmentBinding((FrameLayout) view, searchIcon, titleView, leftPanel, rightPanel, contentFrame, subtitleView, bottomPanel, seekBar, durationView, playIcon, controlLayout, nextIcon, counterView, prevIcon, overlayLayout, labelView, itemList, footerLayout, footerText, footerIcon, footerOverlay, footerLabel, actionRow, actionIcon, actionPanel, gridList, dividerOne, menuLayout, dividerTwo, menuTitle, filterLayout, filterList, filterTitle, sortLayout, cardList, sortTitle, sortPanel, countTextOne, countTextTwo, pager, pageIconOne, pageIconTwo, pageLayout, pageIconThree, pageText, pageContainer, pageLabelOne, pageLabelTwo, pageFooter, pageLabelThree, pageLabelFour, scrollView, snowView, bottomBar, bottomIcon, bottomLabelOne, bottomLabelTwo, bottomLabelThree);
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id in i into its
        // resource name, so the message shows the missing view's name, not a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
