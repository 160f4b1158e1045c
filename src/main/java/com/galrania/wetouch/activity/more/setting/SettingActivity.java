/*
 * The settings screen opened from the "Me" tab (HomeFragment's setting button). It shows a toolbar
 * with a back arrow and hosts NotificationSettingFragment, which loads and saves the account's
 * settings and offers the block list, customer service, account deletion and log out. Members
 * with the private feature (hosts of paid calls) get a second tab, CoinsSettingFragment, for their
 * call switches and prices.
 */
package com.galrania.wetouch.activity.more.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.LoginManager;
import com.google.android.material.tabs.TabLayout;

import app.setting.CoinsSettingFragment;
import app.setting.NotificationSettingFragment;

public class SettingActivity extends SessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            showTab(0);
        }

        TabLayout tabs = findViewById(R.id.setting_tabs);
        if (!LoginManager.getInstance().isPrivateFeatureAllowed()) {
            tabs.setVisibility(View.GONE);
            return;
        }
        tabs.addTab(tabs.newTab().setText(R.string.setting_tab_general));
        tabs.addTab(tabs.newTab().setText(R.string.setting_tab_call_pricing));
        if (getSupportFragmentManager().findFragmentById(R.id.setting_fragment_container) instanceof CoinsSettingFragment) {
            tabs.getTabAt(1).select();
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** Tab 0 holds the settings, tab 1 the call pricing; each selection loads its fragment afresh. */
    private void showTab(int position) {
        Fragment fragment = position == 1 ? new CoinsSettingFragment() : new NotificationSettingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.setting_fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
