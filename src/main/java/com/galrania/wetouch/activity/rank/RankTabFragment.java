/*
 * Shows two ranking child fragments under a pair of tab text views and keeps the choice in
 * selectedTab, where 0 is the left tab and 1 is the right tab. The starting tab is 0 when
 * LoginManager has a non-empty user id and 1 otherwise, and an argument can override it. On a
 * fresh creation both tab fragments are added under their class-name tags and the other tab's is
 * hidden. Tab clicks then hide one child and show the other, while tapping the tab already
 * selected scrolls its list to the top.
 * After recreation from saved state, onResume finds the children again by those tags and reapplies
 * the hide and show for the current tab.
 */
package com.galrania.wetouch.activity.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;

public class RankTabFragment extends MessageFragment implements View.OnClickListener {

    /**
     * Created lazily by getTopListFragment as a FemaleRankFragment; onResume replaces it with the
     * instance found by tag after recreation.
     */
    private FemaleRankFragment topListFragment;
    private MaleRankFragment newListFragment;
    private Fragment currentFragment; // 正在显示的Fragment
    /**
     * 0 means the left (topListView) tab and 1 the right (newListView) tab; any other value makes
     * getCurrentRecyclerView return null and the onResume restore do nothing.
     */
    private int selectedTab;

    // 由保存的状态重建时，在onResume中恢复子Fragment
    private boolean needsRestore;

    private void showFragment(Fragment fragment) {
        // The tag is the fragment's class name, which is exactly the string onResume passes to
        // findFragmentByTag when it restores the children.
        getChildFragmentManager().beginTransaction().add(R.id.rank_tab_fl_rankTabContentFrameLayout, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    private void updateTabs() {
        updateLeftTab();
        updateRightTab();
    }

    private void updateRightTab() {
        // contentView is only set in onCreateView, so any call before inflation leaves the tab
        // views untouched.
        if (contentView == null) {
            return;
        }

        TextView rightTabTextView = (TextView) contentView.findViewById(R.id.rank_tab_nlv_newListView);
        rightTabTextView.setOnClickListener(this);
        // Background and selected state both follow selectedTab == 1, so this view always shows
        // the opposite state of the left tab.
        rightTabTextView.setBackgroundResource(selectedTab == 1 ? 2131230966 : 2131231154);
        rightTabTextView.setSelected(selectedTab == 1);
    }

    private void updateLeftTab() {
        if (contentView == null) {
            return;
        }

        TextView leftTabTextView = (TextView) contentView.findViewById(R.id.rank_tab_tlv_topListView);
        leftTabTextView.setOnClickListener(this);
        leftTabTextView.setBackgroundResource(selectedTab == 0 ? 2131230964 : 2131231152);
        leftTabTextView.setSelected(selectedTab == 0);
    }

    private void showDefaultFragment() {
        showFragment(getTopListFragment());
        showFragment(getNewListFragment());
        showSelectedTab();
    }

    private void showSelectedTab() {
        if (selectedTab == 0) {
            switchFragment(getNewListFragment(), getTopListFragment());
        } else if (selectedTab == 1) {
            switchFragment(getTopListFragment(), getNewListFragment());
        }
    }

    private void switchFragment(Fragment hide, Fragment show) {
        // currentFragment starts null, so the first switch always runs; later calls with the
        // fragment already shown return early and skip the transaction.
        if (currentFragment == show) {
            return;
        }
        currentFragment = show;
        getChildFragmentManager().beginTransaction().hide(hide).show(show).commitAllowingStateLoss();
    }

    /**
     * Looks the list up by id inside contentView, so it returns null while the matching child view
     * is not in the hierarchy.
     */
    public CustomRecyclerView getCurrentRecyclerView() {
        switch (selectedTab) {
            case 0:
                return (CustomRecyclerView) contentView.findViewById(R.id.frag_rank_man_rv_recyclerView);
            case 1:
                return (CustomRecyclerView) contentView.findViewById(R.id.frag_rank_popular_rv_recyclerView);
            default:
                return null;
        }
    }

    public FemaleRankFragment getTopListFragment() {
        if (topListFragment == null) {
            topListFragment = new FemaleRankFragment();
        }
        return topListFragment;
    }

    public MaleRankFragment getNewListFragment() {
        if (newListFragment == null) {
            newListFragment = new MaleRankFragment();
        }
        return newListFragment;
    }

    public View getHintView() {
        return contentView.findViewById(R.id.rank_tab_il_hintLayout);
    }

    public void onRightTabSelected() {
        // 如果点击的是右边的Tab并且右边正在显示，滚动RecyclerView到第一个位置
        if (selectedTab == 1 && getCurrentRecyclerView() != null) {
            getCurrentRecyclerView().smoothScrollToPosition(0);
            return;
        }

        // selectedTab is set before both tabs are redrawn, because each update method reads it to
        // choose its background and selected state.
        selectedTab = 1;
        updateLeftTab();
        updateRightTab();
        switchFragment(getTopListFragment(), getNewListFragment());
    }

    public void onLeftTabSelected() {

        if (selectedTab == 0 && getCurrentRecyclerView() != null) {
            getCurrentRecyclerView().smoothScrollToPosition(0);
            return;
        }
        selectedTab = 0;
        updateLeftTab();
        updateRightTab();
        switchFragment(getNewListFragment(), getTopListFragment());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_tab_nlv_newListView:
                onRightTabSelected();
                return;
            case R.id.rank_tab_tlv_topListView:
                onLeftTabSelected();
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept across view recreations, so inflation and the choice of starting tab
        // happen only the first time.
        if (contentView == null) {
            contentView = inflater.inflate(2131558704, container, false);
            // Example: a logged-in user with a non-empty id starts on tab 0, and a visitor with no
            // id starts on tab 1.
            selectedTab = LoginManager.getInstance().hasMemberId() ? 0 : 1;
            Bundle arguments = getArguments();
            if (arguments != null) {
                // The stored tab is passed as the default, so a missing argument keeps the
                // login-based choice.
                selectedTab = arguments.getInt("ARGUMENT_INT_RANK_POSITION", selectedTab);
            }
            updateTabs();
        }

        // Only a fresh creation adds the default fragment; with saved state the fragment manager
        // brings the children back, and the tab restore waits for onResume.
        if (savedInstanceState == null) {
            if (!getTopListFragment().isAdded()) {
                showDefaultFragment();
            }
            needsRestore = false;
        } else {
            needsRestore = true;
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 重建后按标签取回子Fragment并恢复显示状态
        if (needsRestore) {
            // Cleared first so that later resumes, for example returning from another screen, do
            // not repeat the restore.
            needsRestore = false;
            // If a tag is not found the field becomes null, and the getter below then creates a
            // new instance.
            newListFragment = (MaleRankFragment) getChildFragmentManager().findFragmentByTag(MaleRankFragment.class.getName());
            topListFragment = (FemaleRankFragment) getChildFragmentManager().findFragmentByTag(FemaleRankFragment.class.getName());
            showSelectedTab();
        }
    }
}
