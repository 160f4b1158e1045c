/*
 * Lets an overseas user choose PayPal or bank transfer for cashing out. onCreate reads the wallet
 * entity from the intent and derives the offered methods from its pay-way strings. It preselects
 * the server's last pay type and loads that method's description page into a WebView. payType is
 * the shared state: option clicks change it and reload the page, and the confirm button reads it
 * to open either the PayPal form or the global bank form with the same entity. Apply-cash-ok
 * broadcasts for PayPal or bank close this screen.
 */
package com.galrania.wetouch.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.webservice.task.wallet.entity.MyWalletResponseEntity;

import java.util.Iterator;
import java.util.List;

public class MyWalletPaymentMethodActivity
        extends SessionActivity
        implements View.OnClickListener, BroadcastReceiverHelper.ApplyCashOkPaypalListener,
        BroadcastReceiverHelper.ApplyCashOkBankListener {

    // Pay types as delivered by the server in getLastPayType()
    private static final int PAY_TYPE_NONE = 0;
    private static final int PAY_TYPE_PAYPAL = 1;
    private static final int PAY_TYPE_BANK = 2;

    /**
     * Description pages loaded into the WebView when bank or PayPal is preselected or picked.
     */
    private String bankDescUrl;
    private String paypalDescUrl;
    /**
     * Both start false and turn true only when payWayList holds a matching entry, so a method the
     * server doesn't list stays hidden.
     */
    private boolean hasBank;
    private boolean hasPaypal;
    /**
     * Starts as the server's last pay type; a value other than the three constants hides the
     * WebView and makes confirm do nothing until an option is clicked.
     */
    private int payType;

    private MyWalletResponseEntity walletEntity;

    /**
     * Raw list whose entries are cast to String; onCreate closes the screen when it is null.
     */
    private List payWayList;

    private void bindBankOption() {
        View bankOption = findViewById(R.id.v_my_wallet_bank);
        // Hidden when bank is not offered, but the listener and the selected state are still set.
        bankOption.setVisibility(hasBank ? View.VISIBLE : View.GONE);
        bankOption.setOnClickListener(this);
        // Preselected when the server's last pay type was bank.
        bankOption.setSelected(payType == PAY_TYPE_BANK);
    }

    private void bindConfirmButton() {
        findViewById(R.id.btn_my_wallet_confirm).setOnClickListener(this);
    }

    private void bindPaypalOption() {
        findViewById(R.id.v_my_wallet_paypal_title).setVisibility(hasPaypal ? View.VISIBLE : View.GONE);

        View paypalOption = findViewById(R.id.v_my_wallet_paypal);
        paypalOption.setOnClickListener(this);
        paypalOption.setSelected(payType == PAY_TYPE_PAYPAL);
    }

    private void bindSeparator() {
        // Shown only when both methods are offered, e.g. pay ways ["paypal", "bank"]; with a
        // single entry it is gone.
        findViewById(R.id.v_my_wallet_separator).setVisibility(hasPaypal && hasBank ? View.VISIBLE : View.GONE);
    }

    private void bindWebView() {
        WebView webView = findViewById(R.id.webview_my_wallet);
        webView.setWebChromeClient(new WebChromeClient());
        // The confirm button becomes visible and clickable only after a description page finishes
        // loading, so the user cannot confirm before some method's page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                View confirmButton = findViewById(R.id.btn_my_wallet_confirm);
                confirmButton.setOnClickListener(MyWalletPaymentMethodActivity.this);
                confirmButton.setVisibility(View.VISIBLE);
            }
        });

        // The first page follows the preselected pay type; with PAY_TYPE_NONE nothing loads, so
        // the confirm button keeps its layout state until an option is picked.
        switch (payType) {
            case PAY_TYPE_NONE:
                webView.setVisibility(View.INVISIBLE);
                break;
            case PAY_TYPE_PAYPAL:
                webView.loadUrl(paypalDescUrl);
                webView.setVisibility(View.VISIBLE);
                break;
            case PAY_TYPE_BANK:
                webView.loadUrl(bankDescUrl);
                webView.setVisibility(View.VISIBLE);
                break;
            default:
                webView.setVisibility(View.INVISIBLE);

                break;
        }
    }

    /**
     * payType is set first so a later confirm opens the bank form; only one option stays selected,
     * and loading the bank page triggers onPageFinished, which shows the confirm button.
     */
    private void selectBankPayType() {
        payType = PAY_TYPE_BANK;
        findViewById(R.id.v_my_wallet_paypal).setSelected(false);
        findViewById(R.id.v_my_wallet_bank).setSelected(true);

        WebView webView = findViewById(R.id.webview_my_wallet);
        webView.loadUrl(bankDescUrl);
        webView.setVisibility(View.VISIBLE);
    }

    private void onConfirmClick() {
        // PAY_TYPE_NONE and unknown values fall to default and do nothing.
        switch (payType) {
            case PAY_TYPE_PAYPAL:
                openPaypal();
                break;
            case PAY_TYPE_BANK:
                openGlobalBankAccount();

                break;
            default:

                break;
        }
    }

    /**
     * Mirror of selectBankPayType for PayPal: sets payType, swaps which option is selected, and
     * loads the PayPal description page.
     */
    private void selectPaypalPayType() {
        payType = PAY_TYPE_PAYPAL;
        findViewById(R.id.v_my_wallet_paypal).setSelected(true);
        findViewById(R.id.v_my_wallet_bank).setSelected(false);

        WebView webView = findViewById(R.id.webview_my_wallet);
        webView.loadUrl(paypalDescUrl);
        webView.setVisibility(View.VISIBLE);
    }

    private void openGlobalBankAccount() {
        startActivity(
                new Intent(this, MyWalletGlobalBankAccountActivity.class)
                        .putExtra("INPUT_MY_WALLET_RESPONSE_ENTITY", walletEntity));
    }

    private void openPaypal() {
        startActivity(
                new Intent(this, MyWalletPaypalActivity.class)
                        .putExtra("INPUT_MY_WALLET_RESPONSE_ENTITY", walletEntity));
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Written under this key by MyWalletMainActivity.openPaymentMethod.
            walletEntity = (MyWalletResponseEntity) intent.getSerializableExtra("INPUT_MY_WALLET_RESPONSE_ENTITY");
            payType = walletEntity.getLastPayType();
            bankDescUrl = walletEntity.getBankDescUrl();
            paypalDescUrl = walletEntity.getPaypalDescUrl();

            payWayList = walletEntity.getPayWayList();
            // Matching ignores case, and unknown or repeated entries are harmless; e.g. ["PayPal",
            // "bank", "card"] sets both flags and ignores "card".
            if (payWayList != null && !payWayList.isEmpty()) {
                Iterator i = payWayList.iterator();
                while (i.hasNext()) {
                    // This local variable shadows the payType field, which this loop never
                    // changes.
                    String payType = (String) i.next();
                    if ("paypal".equalsIgnoreCase(payType)) {
                        hasPaypal = true;
                    } else if ("bank".equalsIgnoreCase(payType)) {
                        hasBank = true;
                    }
                }
            }
        }
    }

    private void bindContentView() {
        bindToolbar();
        bindPaypalOption();
        bindSeparator();
        bindBankOption();
        bindWebView();
        bindConfirmButton();
    }

    private void bindToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_my_wallet_payment_method));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onApplyCashOkPaypal() {
        // Closes after a PayPal cash request has succeeded; the isFinishing check skips a second
        // finish on an activity already closing.
        if (!getSupportFragmentManager().isStateSaved() && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_my_wallet_paypal:
                selectPaypalPayType();
                break;
            case R.id.v_my_wallet_bank:
                selectBankPayType();
                break;
            case R.id.btn_my_wallet_confirm:
                onConfirmClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in, R.anim.fade_out);

        readIntentData();
        // Leaves before any layout, listener or binding when the entity has no pay-way list, or
        // offers PayPal with a missing or empty PayPal description URL.
        if (payWayList == null || (hasPaypal && (paypalDescUrl == null || paypalDescUrl.isEmpty()))) {
            finish();
            return;
        }

        BroadcastReceiverHelper.addListener(this);
        // Content must be set before bindContentView, because every bind method looks up views by
        // id.
        setContentView(R.layout.a_my_wallet_payment_method);
        bindContentView();
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onApplyCashOkBank() {
        // Same closing rule as onApplyCashOkPaypal, for a bank cash request.
        if (!getSupportFragmentManager().isStateSaved() && !isFinishing()) {
            finish();
        }
    }
}
