/*
 * Shows a confirmation page after a cash request. It broadcasts a wallet-data refresh as soon as
 * it is created, loads a bundled image into the banner view, and closes on the confirm button or
 * the toolbar home action with matching transition animations.
 */
package com.galrania.wetouch.activity.wallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.ui.FrescoImageView;

public class MyWalletRequestCashConfirmActivity extends SessionActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.zoom_out);
		setContentView(R.layout.activity_request_cash_confirm);
		bindContentView();
		// Sent on every creation, so the refresh does not wait for the user to press confirm.
		BroadcastSender.sendRefreshWalletData(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.confirm:
			// Home arrives through onOptionsItemSelected as a menu item, so this case applies only
			// if a view with that id is given this listener.
			case android.R.id.home:
				closeActivity();
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.slide_down);
	}

	private void bindContentView() {
		bindToolbar();
		bindImage();
		bindCloseButton();
	}

	private void closeActivity() {
		finish();
	}

	private void bindCloseButton() {
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	private void bindImage() {
		((FrescoImageView)findViewById(R.id.my_wallet_icon_request_cash_confirm_warning_ad)).setImageResId(R.drawable.wallet_ad).loadImageSource();
	}

	private void bindToolbar() {
		Toolbar toolbar = findViewById(R.id.request_cash_confirm_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
