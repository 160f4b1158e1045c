/*
 * Dialog-style screen that hosts a two-page pager: an info page built from the launching intent's
 * extras, and an option page. The pager is built only after the first layout pass. The visible
 * page is tracked in currentPage so that the back key can step back to the first page before
 * closing the screen. setCurrentPage is the public way to switch pages, and it keeps the field and
 * the pager in step.
 */
package com.galrania.wetouch.activity.boost;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.boost.ui.BoostStartOptionFragment;
import app.boost.ui.BoostStartPagerFragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class BoostStartDialogActivity extends SessionActivity implements View.OnClickListener {
    private BoostStartPagerFragment infoFragment;
    private BoostStartOptionFragment loadingFragment;

    /**
     * Index of the visible page, 0 for info and 1 for options; setupPager restores it when the
     * pager is built.
     */
    private int currentPage = 0;

    static void setupPagerAfterLayout(BoostStartDialogActivity activity) {
        activity.setupPager();
    }

    private void bindCloseButton() {
        findViewById(R.id.ibStartClose).setOnClickListener(this);
    }

    private void setupPager() {
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // Order matters: index 0 must be the info page and index 1 the option page, to match
        // currentPage and the back-key logic.
        fragmentList.add(getInfoFragment());
        fragmentList.add(getLoadingFragment());

        FragmentListAdapter fragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // With two pages the limit is 1, so the page that is off screen is kept instead of being
        // recreated.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        viewPager.setCanTouch(false);
        viewPager.setIsMeasureLayout(true);
        viewPager.setCurrentItem(currentPage);
    }

    private BoostStartOptionFragment getLoadingFragment() {
        // Created lazily and then kept, so every pager build reuses the same fragment instance.
        if (loadingFragment == null) {
            loadingFragment = new BoostStartOptionFragment();
        }
        return loadingFragment;
    }

    private BoostStartPagerFragment getInfoFragment() {
        if (infoFragment == null) {
            infoFragment = new BoostStartPagerFragment();
            // All intent extras become the info page's arguments; with no extras, the fragment
            // gets no arguments.
            if (getIntent() != null && getIntent().getExtras() != null) {
                infoFragment.setArguments(getIntent().getExtras());
            }
        }
        return infoFragment;
    }

    private void bindContentView() {
        bindCloseButton();
        // The pager is set up once the content view has been laid out.
        getContentView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes setup run only once, on the first draw after
                // layout; returning true lets that draw go ahead.
                getContentView().getViewTreeObserver().removeOnPreDrawListener(this);
                BoostStartDialogActivity.setupPagerAfterLayout(BoostStartDialogActivity.this);
                return true;
            }
        });
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setCurrentItem(this.currentPage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibStartClose:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_start_dailog);
        bindContentView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On the first page, back closes the screen and returns false, leaving the key
                // unconsumed.
                if (currentPage == 0) {
                    finish();
                    return false;
                }
                // On the second page, back returns to the first page and consumes the key, so the
                // screen stays open.
                setCurrentPage(0);
                return true;
            default:
                break;
        }
        // Other keys are reported as unhandled without calling the base handler.
        return false;
    }
}
