/*
 * Hosts the password screen on its own, outside the registration pager, under a toolbar that acts
 * as the action bar. The title is one string when AuthPhoneManager's action type is FORGET and
 * another for every other type. The home button and finish() both close the screen with the exit
 * animation set here, mirroring the entry animation set in onCreate.
 */
package com.galrania.wetouch.activity.register;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.AuthPhoneManager;

public class RegisterLoginPasswordActivity extends SessionActivity {

	private void setupStatusBar() {
		// 状态栏颜色
		setStatusBarColor2(getResources().getColor(2131100591));
		// 状态栏字体颜色
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	private void bindContentView() {
		bindToolbar();
	}

	private void bindToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.rlp_toolbar);
		toolbar.setTitleTextColor(getResources().getColor(2131099798));
		toolbar.setBackgroundColor(getResources().getColor(2131100591));
		String resetPassword = getString(2132018571);
		AuthPhoneManager.AuthPhoneActionType actionType = AuthPhoneManager.getInstance().getActionType();
		// Only FORGET changes the title; REGISTER, AUTH and a null action type all keep the
		// default string.
		if (actionType == AuthPhoneManager.AuthPhoneActionType.FORGET) {
			resetPassword = getString(2132018554);
		}
		toolbar.setTitle(resetPassword);
		setSupportActionBar(toolbar);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setupStatusBar();
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
		setContentView(2131558502);
		bindContentView();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// On selecting action bar icons
		switch (item.getItemId()) {
		// The toolbar's home button closes the screen; every other menu item goes to the
		// superclass.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
