/*
 * The app's home screen: LoginActivity starts it once the init request succeeds (and notification
 * launches reach it through LoginActivity and NotificationActionActivity), passing on the
 * notification action and extras or the data Uri of its own intent. Its main_activity layout
 * (MainActivityBinding) holds the pager of the tabs (0 match search, 1 chat list, 2 feed) and the
 * bottom bar whose entries pick the tab; TabPagerAdapter, which makes the tabs' pages, comes into
 * the build with those pages, and the pager stays empty until then. The list pages
 * (ChatListFragment, DynamicListFragment) hand the bottom bar to their lists through getBottomView.
 */
package com.galrania.wetouch.activity.home;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.binding.MainActivityBinding;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.activity.base.SessionActivity;

public class HomeActivity extends SessionActivity {

    /** Bottom bar entries, in tab id order. */
    private static final int[] TAB_VIEW_IDS = {R.id.home_tab_quality, R.id.home_tab_chat, R.id.home_tab_dynamic};

    private MainActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the session's home is up: a notification's tap now opens home rather than the login (ErrorHandler clears it)
        AppSettings.getInstance().setApplicationStarted(true);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.viewPager.setOffscreenPageLimit(TAB_VIEW_IDS.length);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(v -> {
                binding.viewPager.setCurrentItem(tab, false);
                selectTab(tab);
            });
        }
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            findViewById(TAB_VIEW_IDS[i]).setSelected(i == position);
        }
    }

    public View getBottomView() {
        return findViewById(R.id.home_bottom_view);
    }
}
