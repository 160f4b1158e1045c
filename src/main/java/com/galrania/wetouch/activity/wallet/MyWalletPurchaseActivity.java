/*
 * Shows the wallet screen's balances (points, boost quota, super-like quota and coins) and sends
 * each card's button to a purchase, history or verification flow. Creation registers for app
 * broadcasts and calls onRetry, which shows the empty state and starts an init request and a
 * profile request side by side. Each success stores its result in LoginManager or ProfileManager,
 * switches to the content view and rebinds every card from those managers. The coins card is also
 * the way into real-person verification: a photo upload started by broadcast sets the shared
 * profile's realStatus to 1, and any upload or registration failure puts it back to 0 before
 * broadcasting that the photo step finished.
 */
package com.galrania.wetouch.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.auth.person.RealPersonAuthTipDialogActivity;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.ProfileManager;
import com.galrania.wetouch.util.PushUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.login.InitTask;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.profile.AddPictureTask;
import com.galrania.wetouch.webservice.task.profile.ProfileTask;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;

import java.io.File;

public class MyWalletPurchaseActivity extends SessionActivity implements
		View.OnClickListener,
		BroadcastReceiverHelper.UpdateInitSuccessListener,
		BroadcastReceiverHelper.HomeScrollListener,
		BroadcastReceiverHelper.UploadRealPersonAuthListener,
		ImageUploader.ImageCallback,
		AddPictureTask.AddPictureResponseListener,
		InitTask.InitResponseListener,
		ProfileTask.ProfileResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor2(ContextCompat.getColor(this, R.color.md_theme_background));
		overridePendingTransition(R.anim.fade_in, R.anim.zoom_out);
		setContentView(R.layout.activity_purchase);
		setStateViewId(R.id.content_view);
		// The listener added here is removed in onDestroy, so broadcasts stop reaching this
		// activity once it is gone.
		BroadcastReceiverHelper.addListener(this);
		bindToolbar();
		// onRetry also serves as the first load, so the initial display and a retry follow the
		// same path.
		onRetry();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastReceiverHelper.removeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebinds from the data the managers already hold when the init data is refreshed elsewhere;
	 * no new request is made here.
	 */
	@Override
	public void onUpdateInitSuccess() {
		bindWePoint();
		bindQuota();
		bindSuperQuota();
		bindCoins();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.slide_down);
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		showEmptyState();
		loadInitData();
		loadProfile();
	}

	/**
	 * Any home-page scroll broadcast simply closes this screen.
	 */
	@Override
	public void onHomeScrollToPage(Intent extra) {
		finish();
	}

	@Override
	public void onUploadRealPersonAuthStart(Intent extra) {
		if (extra != null && extra.getSerializableExtra("OUTPUT_STRING_FILE_PATH") != null) {
			File file = (File) extra.getSerializableExtra("OUTPUT_STRING_FILE_PATH");
			// Passing this twice makes the activity both the context and the ImageCallback, so the
			// result returns to onUploadSuccess or onImageFailed.
			BinaryUploadTask task = new BinaryUploadTask(this, this, Uri.fromFile(file));
			task.start();
		}
	}

	@Override
	public void onUploadRealPersonAuthEnd(Intent extra) {
		// The init refresh is sent only when the verification flow was opened from this screen,
		// matching the tag that handleCoinsClick passes; the status update below runs for every
		// end broadcast.
		if (extra != null && extra.getStringExtra("OUTPUT_STRING_TAG").equalsIgnoreCase(MyWalletPurchaseActivity.class.getCanonicalName())) {
			BroadcastSender.sendRefreshInitTask(this);
		}
		ProfileDataEntity dataEntity = ProfileManager.getInstance().getProfile();
		// handleCoinsClick treats status 1 as verification in progress, so a later coins tap shows
		// the processing toast instead of reopening the tip dialog.
		dataEntity.setRealStatus(1);
		ProfileManager.getInstance().setProfile(dataEntity);
		bindCoins();
	}

	@Override
	public void onUploadSuccess(String filePath, UploadImageDataEntity dataEntity) {
		// The server's image path, not the local filePath, is registered with the profile, and the
		// 1 is passed on as given; the outcome arrives at the AddPicture callbacks.
		executeLegacyTask(new AddPictureTask(this, dataEntity.getImagePath(), 1));
	}

	@Override
	public void onImageFailed(String errorMessage) {
		ProfileDataEntity dataEntity = ProfileManager.getInstance().getProfile();
		// Resetting to 0 lets the next coins tap open the verification tip dialog again; every
		// failure callback below repeats the same reset.
		dataEntity.setRealStatus(0);
		ProfileManager.getInstance().setProfile(dataEntity);
		refreshProfile();
	}

	@Override
	public void onDownloadImageFail(String errorMessage) {
		ProfileDataEntity dataEntity = ProfileManager.getInstance().getProfile();
		dataEntity.setRealStatus(0);
		ProfileManager.getInstance().setProfile(dataEntity);
		refreshProfile();
	}

	@Override
	public void onAddPictureResponseSuccess() {
		refreshProfile();
	}

	@Override
	public void onAddPictureResponseError(int errorCode, String errorMessage) {
		ProfileDataEntity dataEntity = ProfileManager.getInstance().getProfile();
		dataEntity.setRealStatus(0);
		ProfileManager.getInstance().setProfile(dataEntity);
		refreshProfile();
		showToast(errorCode, errorMessage);
	}

	@Override
	public void onAddPictureNetworkError(ErrorType error) {
		ProfileDataEntity dataEntity = ProfileManager.getInstance().getProfile();
		dataEntity.setRealStatus(0);
		ProfileManager.getInstance().setProfile(dataEntity);
		refreshProfile();
		showError(error, true);
	}

	/**
	 * Loads nothing itself; it only broadcasts that the photo step ended.
	 */
	private void refreshProfile() {
		BroadcastSender.sendRealPersonAuthPhotoFinish(this);
	}

	@Override
	@SuppressLint("NonConstantResourceId")
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.quota_title:
				IntentLauncher.startBoostStartDialog(this, 0, true);
				break;
			case R.id.coins_btn:
				handleCoinsClick();
				break;
			case R.id.superlike_card_save_money:
				IntentLauncher.startPurchaseSuperLikeDialog(this, null, 2, 0);
				break;
			case R.id.we_point_btn:
				IntentLauncher.startPurchaseWePointsDialog(this);
				break;
			case R.id.view_details:
				IntentLauncher.startWePointHistoryDetails(this);
				break;
		}
	}

	@Override
	public void onInitNetworkError(ErrorType error) {
		showError(error, false);
	}

	@Override
	public void onInitResponseSuccess(InitResultEntity initResultEntity) {
		// The nickname is overwritten only when the response has one, so an empty value keeps the
		// stored name; the message-dialog flag is only ever set to true here, never cleared.
		LoginManager.getInstance().setInitResult(initResultEntity);
		if (!StringUtils.isEmpty(initResultEntity.getNickname())) {
			LoginManager.getInstance().setNickname(initResultEntity.getNickname());
		}
		if (initResultEntity.getRefreshFcmTokenType() == 1) {
			PushUtils.refreshFcmToken(true);
		}
		if (initResultEntity.getShowSendMessageDialogType() == 1) {
			LoginManager.getInstance().setShowSendMessageDialog(true);
		}
		// Both parallel responses run this, so the cards are bound twice; if the profile arrives
		// first, the cards show whatever init result LoginManager already holds until the init
		// response rebinds them.
		showStateView();
		bindContentView();
	}

	@Override
	public void onInitResponseError(int errorCode, String errorMessage) {
		// A null message falls back to the code's digits: code 500 shows "500", both as a toast
		// and in the message state.
		if (errorMessage == null) errorMessage = String.valueOf(errorCode);
		Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		showMessageState(errorMessage);
	}

	@Override
	public void onProfileNetworkError(ErrorType error) {
		showError(error, false);
	}

	@Override
	public void onProfileResponseSuccess(ProfileDataEntity profileDataEntity) {
		ProfileManager.getInstance().setProfile(profileDataEntity);
		showStateView();
		bindContentView();
	}

	@Override
	public void onProfileResponseError(int errorCode, String errorMessage) {
		if (errorMessage == null) errorMessage = String.valueOf(errorCode);
		Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		showMessageState(errorMessage);
	}

	// LOAD INIT
	private void loadInitData() {
		executeLegacyTask(new InitTask(this));
	}

	// LOAD PROFILE
	private void loadProfile() {
		executeTask(new ProfileTask(this));
	}

	private void bindContentView() {
		bindWePoint();
		bindQuota();
		bindSuperQuota();
		bindCoins();
	}

	private void bindToolbar() {
		Toolbar t = findViewById(R.id.toolbar);
		t.setTitleTextColor(ContextCompat.getColor(this, R.color.md_theme_onBackground));
		t.setBackgroundColor(ContextCompat.getColor(this, R.color.md_theme_background));
		setSupportActionBar(t);
	}

	private void bindWePoint() {
		findViewById(R.id.view_details).setOnClickListener(this);
		TextView weTV = findViewById(R.id.we_point);
		weTV.setText(String.valueOf(LoginManager.getInstance().getInitResult().getWePoint()));
		findViewById(R.id.we_point_btn).setOnClickListener(this);
	}

	private void bindQuota() {
		// Boost data may be missing; the quota text then keeps its layout value, while the click
		// listener is still attached.
		InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
		if (initBoostEntity != null) {
			TextView quotaTV = findViewById(R.id.quota);
			quotaTV.setText(String.valueOf(initBoostEntity.getQuota()));
		}
		findViewById(R.id.quota_title).setOnClickListener(this);
	}

	private void bindSuperQuota() {
		TextView superLikeTV = findViewById(R.id.superlike);
		superLikeTV.setText(String.valueOf(LoginManager.getInstance().getInitResult().getSuperQuota()));
		findViewById(R.id.superlike_card_save_money).setOnClickListener(this);
	}

	/**
	 * The private-feature flag switches the icon, title and button label between an activate mode
	 * and a gift-purchase mode; the coin count is shown either way.
	 */
	private void bindCoins() {
		((ImageView) findViewById(R.id.coins_icon)).setImageResource(LoginManager.getInstance().isPrivateFeatureAllowed() ? R.drawable.active_icon_small : R.drawable.coins_icon);
		((TextView) findViewById(R.id.coins_title)).setText(LoginManager.getInstance().isPrivateFeatureAllowed() ? R.string.coins_title : R.string.purchase_virtual_gifts_title);
		((TextView) findViewById(R.id.coins_result)).setText(String.valueOf(LoginManager.getInstance().getInitResult().getCoins()));
		TextView btn = findViewById(R.id.coins_btn);
		btn.setOnClickListener(this);
		btn.setText(LoginManager.getInstance().isPrivateFeatureAllowed() ? R.string.com_action_active : R.string.com_action_buy);
	}

	/**
	 * Example: with the private feature allowed, realConfirm 1 and a non-empty coins URL, the URL
	 * opens in a browser, and an empty URL does nothing. With realConfirm not 1, realStatus -1
	 * shows the failed toast, 0 opens the tip dialog tagged with this class name, 1 shows the
	 * processing toast, and any other value does nothing. Without the feature, the purchase-coins
	 * dialog opens.
	 */
	private void handleCoinsClick() {
		if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
			if (ProfileManager.getInstance().getProfile().getRealConfirm() == 1) {
				if (!StringUtils.isEmpty(LoginManager.getInstance().getInitResult().getCoinsUrl())) {
					IntentLauncher.openUrlInBrowser(this, LoginManager.getInstance().getInitResult().getCoinsUrl());
				}
			} else {
				// real-person verification status of the profile
				int realStatus = ProfileManager.getInstance().getProfile().getRealStatus();
				if (realStatus == -1) {
					Toast.makeText(this, R.string.com_err_real_verify_failed, Toast.LENGTH_SHORT).show();
				} else if (realStatus == 0) {
					RealPersonAuthTipDialogActivity.start(this, false, MyWalletPurchaseActivity.class.getCanonicalName());
				} else if (realStatus == 1) {
					Toast.makeText(this, R.string.com_err_real_verify_processing, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			IntentLauncher.startPurchaseCoinsDialog(this);
		}
	}
}
