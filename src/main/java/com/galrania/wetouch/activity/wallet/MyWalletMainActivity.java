/*
 * Shows the user's wallet summary (stardust, income, points, VIP expiry) and routes to the
 * cash-out, VIP and point-history screens. onCreate shows the empty state and starts a
 * MyWalletTask. Its callbacks either show an error or toast, or store the response in
 * walletEntity, rebuild the options menu and bind every view. Retries and refresh broadcasts run
 * the same load again. walletEntity stays null until the first success, so the help menu item and
 * the cash button only work after data has arrived. A cash click hands the whole entity to the
 * next screen as a serializable extra.
 */
package com.galrania.wetouch.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.more.VipSettingActivity;
import com.galrania.wetouch.activity.purchase.point.WePointHistoryDetailsActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.wallet.MyWalletTask;
import com.galrania.wetouch.webservice.task.wallet.entity.MyWalletResponseEntity;

import java.util.Locale;

public class MyWalletMainActivity
        extends SessionActivity
        implements View.OnClickListener, MyWalletTask.MyWalletTaskListener, BroadcastReceiverHelper.RefreshWalletListener {

    /**
     * Null until onMyWalletTaskResponseSuccess and replaced whole on every reload; the bind and
     * open methods read it without a null check, so they may only run after a successful load.
     */
    private MyWalletResponseEntity walletEntity;

    private void bindIncome() {
        // Currency comes before the amount, e.g. currency "USD" and income "12.50" give "USD
        // 12.50".
        String income = String.format(
                Locale.US, "%s %s", walletEntity.getMyIncomeCurrency(), walletEntity.getMyIncome());
        ((TextView) findViewById(R.id.tv_my_wallet_income)).setText(income);
    }

    private void bindCashButton() {
        View cashButton = findViewById(R.id.btn_my_wallet_cash);
        // The cash button is only active when the server allows a cash request (applyCash == 1)
        cashButton.setBackgroundResource(walletEntity.getApplyCash() == 1
                ? R.drawable.selector_bg_green_round
                : R.drawable.selector_bg_grey_round);
        // A null listener makes taps on a disallowed cash button do nothing, so onClick only sees
        // this id when applyCash is 1; the grey background is only the visible cue.
        cashButton.setOnClickListener(walletEntity.getApplyCash() != 1 ? null : this);
    }

    private void bindStardust() {
        String stardust = String.valueOf(walletEntity.getMyStardust());
        ((TextView) findViewById(R.id.tv_my_wallet_stardust)).setText(stardust);
    }

    private void bindVipExpiry() {
        boolean isVip = LoginManager.getInstance().getInitResult().getVip() == 1;
        // Both System.currentTimeMillis() and DateFormat.format work in milliseconds, so the
        // server value is passed through TimestampUtils.normalizeToThirteenDigits before either
        // sees it.
        long expiryTs = TimestampUtils.normalizeToThirteenDigits(walletEntity.getVipExpireTs());
        // A date shows only for a VIP user whose expiry lies ahead; e.g. vip 1 with an expiry one
        // day ahead prints that day as yyyy-MM-dd, while a past expiry, a zero expiry or a non-VIP
        // user shows the not-joined string.
        String expiry = isVip && expiryTs > 0 && expiryTs > System.currentTimeMillis()
                ? String.valueOf(DateFormat.format("yyyy-MM-dd", expiryTs))
                : getString(R.string.common_wallet_vip_not_joined);

        ((TextView) findViewById(R.id.tv_my_wallet_vip_expiry)).setText(expiry);
    }

    private void bindVipButton() {
        findViewById(R.id.btn_my_wallet_vip).setOnClickListener(this);
    }

    private void bindPointHistoryButton() {
        findViewById(R.id.btn_my_wallet_point_history).setOnClickListener(this);
    }

    private void bindWePoints() {
        String wePoints = String.valueOf(walletEntity.getWePoints());
        ((TextView) findViewById(R.id.tv_my_wallet_we_points)).setText(wePoints);
    }

    private void openWalletDescription() {
        // Reachable only from the help menu item, which onCreateOptionsMenu inflates only once
        // walletEntity is set.
        IntentLauncher.startWebView(
                this,
                getString(R.string.commun_wallet_deatail),
                walletEntity.getWalletDescUrl(),
                "");
    }

    private void onCashClick() {
        // An isOversea of 1 leads to the PayPal-or-bank choice, and any other value leads to the
        // local bank form; both receive the entity under the key their readers look up.
        if (walletEntity.getIsOversea() == 1) {
            openPaymentMethod();
        } else {
            openLocalBankAccount();
        }
    }

    private void onVipButtonClick() {
        openVipSetting();
    }

    private void onPointHistoryClick() {
        openPointHistory();
    }

    private void loadWallet() {
        // The result comes back asynchronously through the three onMyWalletTask callbacks below,
        // with this activity as listener.
        executeLegacyTask(new MyWalletTask(this));
    }

    private void openLocalBankAccount() {
        startActivity(
                new Intent(this, MyWalletLocalBankAccountActivity.class)
                        .putExtra("INPUT_MY_WALLET_RESPONSE_ENTITY", walletEntity));
    }

    private void openPaymentMethod() {
        startActivity(
                new Intent(this, MyWalletPaymentMethodActivity.class)
                        .putExtra("INPUT_MY_WALLET_RESPONSE_ENTITY", walletEntity));
    }

    private void openVipSetting() {
        startActivity(new Intent(this, VipSettingActivity.class));
    }

    private void openPointHistory() {
        startActivity(
                new Intent(this, WePointHistoryDetailsActivity.class));
    }

    private void bindContentView() {
        bindStardust();
        bindIncome();
        bindCashButton();
        bindPointHistoryButton();
        bindWePoints();
        bindVipButton();
        bindVipExpiry();
    }

    private void bindToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_my_wallet_main));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onRefreshWalletData() {
        // The reload is skipped whenever the fragment manager's G0() returns true;
        // MyWalletPaymentMethodActivity checks the same call before it finishes.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }

        loadWallet();
    }

    @Override
    public void finish() {
        super.finish();
        // Paired with the enter transition in onCreate, so the screen slides in from the right and
        // leaves to the right.
        overridePendingTransition(R.anim.fade_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_wallet_cash:
                onCashClick();
                break;
            case R.id.btn_my_wallet_point_history:
                onPointHistoryClick();
                break;
            case R.id.btn_my_wallet_vip:
                onVipButtonClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in, R.anim.fade_out);
        setContentView(R.layout.a_my_wallet_main);

        setStateViewId(R.id.v_my_wallet_state_view);

        // Registered here and removed in onDestroy, so refresh broadcasts reach onRefreshRequest
        // only while this activity exists.
        BroadcastReceiverHelper.addListener(this);
        bindToolbar();

        showEmptyState();
        loadWallet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before data arrives the menu stays empty; supportInvalidateOptionsMenu in the success
        // callback runs this again, and the help item then appears.
        if (walletEntity != null) {
            getMenuInflater().inflate(R.menu.menu_data_wallet_main, menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onMyWalletTaskNetworkError(ErrorType errorType) {
        hideLoadingView();
        showError(errorType, false);
    }

    @Override
    public void onMyWalletTaskResponseFailed(int code, String message) {
        hideLoadingView();
        // A server-side failure only shows a toast, so any earlier walletEntity and bound views
        // stay as they were.
        showToast(code, message);
    }

    @Override
    public void onMyWalletTaskResponseSuccess(MyWalletResponseEntity entity) {
        walletEntity = entity;

        // Called after walletEntity is assigned, so the rebuilt menu sees a non-null entity.
        supportInvalidateOptionsMenu();
        hideLoadingView();
        // Views are bound before showStateView, so the content is filled in by the time it is
        // shown.
        bindContentView();
        showStateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_my_wallet_main_help:
                openWalletDescription();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRetry() {
        // Repeats the onCreate sequence: empty state first, then a fresh request.
        showEmptyState();
        loadWallet();
    }
}
