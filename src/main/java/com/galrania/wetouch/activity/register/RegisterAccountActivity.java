/*
 * Runs a five-page registration flow in a CustomViewPager: phone verification, login password,
 * nickname, gender and birthday, then avatar. The intent's register type chooses the first page, 0
 * for NEW_REGISTER and 2 for REGISTER_DATA. currentPage follows the pager through onPageSelected,
 * and the page fragments move forward by calling setPage. Back, from the toolbar button or the
 * back key, steps one page back only from page 3 or later. On pages 0 to 2 it asks to confirm
 * leaving, which clears phone-auth state, registration preferences and the session, sends a
 * failure broadcast for REGISTER_DATA and finishes.
 */
package com.galrania.wetouch.activity.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.auth.phone.AuthPhoneFragment;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.AuthPhoneManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.RegisterPreferences;
import com.galrania.wetouch.ui.CustomViewPager;
import com.galrania.wetouch.ui.RegisterPageIndicatorView;
import com.galrania.wetouch.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterAccountActivity extends SessionActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	// 注册类型
	public enum RegisterType {
		/**
		 * Each constant carries the string code read from the INPUT_STRING_REGISTER_TYPE intent
		 * extra.
		 */
		NEW_REGISTER("1"), REGISTER_DATA("2");

		private RegisterType(String value) {
			registerTypeString = value;
		}

		private String registerTypeString;

		public String getRegisterTypeString() {
			return registerTypeString;
		}

		/**
		 * Scans the constants in declaration order and returns the first whose code equals the
		 * given string, or null when none matches.
		 */
		public static RegisterType findByValue(String string) {
			for (RegisterType registerType : RegisterType.values()) {
				if (StringUtils.isEqual(registerType.getRegisterTypeString(), string)) {
					return registerType;
				}
			}
			return null;
		}
	}

	/**
	 * Page index kept in step with the pager by onPageSelected and read by handleBackPress;
	 * readRegisterType sets its starting value.
	 */
	private int currentPage = 0; // 当前页
	private AuthPhoneFragment authPhoneFragment;
	private RegisterLoginPasswordFragment loginPasswordFragment;
	private RegisterNicknameFragment nicknameFragment;
	private RegisterGenderAndBirthdayFragment genderBirthdayFragment;
	private RegisterAvatarFragment profileFragment;
	private RegisterType registerType;

	private void setupStatusBar() {
		setStatusBarColor2(ContextCompat.getColor(this, 2131100591));
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	private void setupBackButton() {
		View backButton = findViewById(R.id.bar_title_login_nb_backButton);
		backButton.setOnClickListener(this);
	}

	private void setupViewPager2() {
		CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.register_vp_viewPager);
		viewPager.addOnPageChangeListener(this);
		List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(getAuthPhoneFragment());
		fragmentList.add(getLoginPasswordFragment());
		fragmentList.add(getNicknameFragment());
		fragmentList.add(getGenderBirthdayFragment());
		fragmentList.add(getProfileFragment());
		viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList));
		// With five pages this limit is 4, so every page stays alive off screen and keeps what the
		// user entered while moving back and forth.
		viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
		viewPager.setCanTouch(false);
		RegisterPageIndicatorView indicatorView = (RegisterPageIndicatorView) findViewById(R.id.register_piv_pageIndicatorView);
		indicatorView.setupViewPager(viewPager);

		// Opens at the page readRegisterType chose, which is why onCreate runs that method before
		// bindContentView.
		viewPager.setCurrentItem(currentPage);
	}

	private AuthPhoneFragment getAuthPhoneFragment() {
		if (authPhoneFragment == null) {
			authPhoneFragment = new AuthPhoneFragment();
		}
		return authPhoneFragment;
	}

	private RegisterGenderAndBirthdayFragment getGenderBirthdayFragment() {
		if (genderBirthdayFragment == null) {
			genderBirthdayFragment = new RegisterGenderAndBirthdayFragment();
		}
		return genderBirthdayFragment;
	}

	private RegisterLoginPasswordFragment getLoginPasswordFragment() {
		if (loginPasswordFragment == null) {
			loginPasswordFragment = new RegisterLoginPasswordFragment();
		}
		return loginPasswordFragment;
	}

	private RegisterNicknameFragment getNicknameFragment() {
		if (nicknameFragment == null) {
			nicknameFragment = new RegisterNicknameFragment();
		}
		return nicknameFragment;
	}

	private RegisterAvatarFragment getProfileFragment() {
		if (profileFragment == null) {
			profileFragment = new RegisterAvatarFragment();
		}
		return profileFragment;
	}

	private void readRegisterType() {
		if (getIntent() == null) {
			return;
		}

		// The extra "1" maps to NEW_REGISTER and "2" to REGISTER_DATA; REGISTER_DATA skips the
		// phone and password pages and starts at the nickname page.
		registerType = RegisterType.findByValue(getIntent().getStringExtra("INPUT_STRING_REGISTER_TYPE"));

		switch (registerType) {
		case NEW_REGISTER:
			currentPage = 0;
			break;
		case REGISTER_DATA:
			currentPage = 2;
			break;
		}
		// RegisterLoginPasswordFragment reads this action type after a successful request, and
		// REGISTER makes it store the login data and move to page 2.
		AuthPhoneManager.getInstance().setActionType(AuthPhoneManager.AuthPhoneActionType.REGISTER);
	}

	// 确定退出登录
	private void onExitConfirmed(DialogInterface dialog, int which) {
		// Clears the phone-auth data, the stored registration fields and the login session before
		// finishing, so a later registration starts empty.
		AuthPhoneManager.getInstance().clear();
		RegisterPreferences.getInstance().reset();
		LoginManager.getInstance().clearSession();
		// Only a REGISTER_DATA flow sends the failure broadcast; a NEW_REGISTER flow just
		// finishes.
		if (registerType == RegisterType.REGISTER_DATA) {
			BroadcastSender.sendRegisterAccountFail(RegisterAccountActivity.this);
		}
		finish();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Fragments that the manager reattaches, for example after recreation, are stored here, so
		// the lazy getters return them instead of building new ones.
		if (fragment instanceof AuthPhoneFragment) {
			authPhoneFragment = (AuthPhoneFragment) fragment;
		} else if (fragment instanceof RegisterLoginPasswordFragment) {
			loginPasswordFragment = (RegisterLoginPasswordFragment) fragment;
		} else if (fragment instanceof RegisterNicknameFragment) {
			nicknameFragment = (RegisterNicknameFragment) fragment;
		} else if (fragment instanceof RegisterGenderAndBirthdayFragment) {
			genderBirthdayFragment = (RegisterGenderAndBirthdayFragment) fragment;
		} else if (fragment instanceof RegisterAvatarFragment) {
			profileFragment = (RegisterAvatarFragment) fragment;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setupStatusBar();
        // Sets the entry animation; finish() sets the matching exit animation.
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
		setContentView(2131558501);
		readRegisterType();
		bindContentView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_title_login_nb_backButton:
			handleBackPress();
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys return false without reaching the superclass.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		handleBackPress();
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Do nothing
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	/**
	 * Moving the pager triggers onPageSelected, which is what updates currentPage.
	 */
	public void setPage(int page) {
		CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.register_vp_viewPager);
		viewPager.setCurrentItem(page);
	}

	@Override
	public void finish() {
		super.finish();
        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
	}

	private void bindContentView() {
		setupBackButton();
		setupViewPager2();
	}

	private void handleBackPress() {
		// Example: on page 4 back goes to page 3; on page 2, the nickname page where a
		// REGISTER_DATA flow starts, back shows the exit dialog instead.
		if (currentPage <= 2) {
			showExitDialog();
		} else {
			// The pre-decrement updates currentPage before the pager moves, so both agree even
			// before onPageSelected fires.
			setPage(--currentPage);
		}
	}

	private void showExitDialog() {
		// The positive button leads to onExitConfirmed and the negative button only dismisses;
		// tapping outside also cancels, because the dialog is cancelable.
		new AlertDialog.Builder(this).setCancelable(true).setMessage(getString(2132018831))
				.setPositiveButton(getString(2132017695), (dialog, which) -> RegisterAccountActivity.this.onExitConfirmed(dialog, which)).setNegativeButton(getString(2132017696), (dialog, which) -> dialog.dismiss()).show();
	}

}
