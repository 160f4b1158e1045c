/*
 * Hosts the phone verification screen: it colors the status bar, slides the screen up on open and
 * down on every finish, and sets up the toolbar. The toolbar title is the reset action when
 * AuthPhoneManager's current action type is FORGET and the menu_auth_phone string otherwise, so
 * that type must already be set when the screen opens.
 */
package com.galrania.wetouch.activity.auth.phone;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.AuthPhoneManager;

/**
 * 手机认证页面
 */
public class AuthPhoneActivity extends SessionActivity {

    private void applyWindowStyle() {
        setStatusBarColor2(ContextCompat.getColor(this, R.color.bgPrimary));
        // Sets the whole flag value to light status bar only, which darkens the status icons
        // against the bgPrimary bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void bindContentView() {
        bindToolbar();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.textAccent));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bgPrimary));

        String title = getString(R.string.menu_auth_phone);
        if (AuthPhoneManager.getInstance().getActionType() == AuthPhoneManager.AuthPhoneActionType.FORGET) {
            title = getString(R.string.actionReset);
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        // The new screen slides in from the bottom while the previous one holds still.
        overridePendingTransition(R.anim.slide_in_up, R.anim.anim_hold_exit);
        setContentView(R.layout.activity_auth_phone);

        bindContentView();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so every close path, including the home button, plays the
        // slide-down exit.
        overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_bottom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
