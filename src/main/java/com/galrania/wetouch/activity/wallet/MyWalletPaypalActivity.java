/*
 * Shows the PayPal cash-out form: income, deduction lines, income after deductions and an e-mail
 * field. The form sends an ApplyCashTask when submitted. readIntentData copies the wallet entity
 * into fields before the layout is bound. canApplyCash comes from the PayPal item's isApplied and
 * chooses between the PayPal-site link and the kind of request sent. applyingCash comes from the
 * wallet's applyCash and enables the submit button. A successful request opens the confirmation
 * page, broadcasts apply-cash-ok and finishes this form.
 */
package com.galrania.wetouch.activity.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.wallet.ApplyCashTask;
import com.galrania.wetouch.webservice.task.wallet.entity.DeductionItemEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.MyWalletResponseEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.PaymentItemEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MyWalletPaypalActivity
        extends SessionActivity
        implements View.OnClickListener, ApplyCashTask.ApplyCashTaskListener {

    /**
     * True by default and overwritten from isApplied only when an intent is present; true means no
     * PayPal application has been recorded yet.
     */
    private boolean canApplyCash = true;
    /**
     * True when the wallet's applyCash is 1; it decides whether submit is enabled.
     */
    private boolean applyingCash;
    private String incomeAmount;
    private String paypalEmail;
    private String currency;
    private String realIncome;

    /**
     * Raw list of DeductionItemEntity objects, one row each.
     */
    private List deductionItems;

    private void bindIncome() {
        ((TextView) findViewById(R.id.tv_my_wallet_paypal_income)).setText(String.format(
                Locale.US, "%s %s", currency, incomeAmount));
    }

    private void bindApplyButton() {
        TextView applyButton = findViewById(R.id.tv_my_wallet_paypal_apply);
        // Before any application, a link to the PayPal site is offered; after that, the link is
        // removed.
        if (canApplyCash) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setOnClickListener(this);
        } else {
            applyButton.setVisibility(View.GONE);
        }
    }

    private void bindEmail() {
        EditText emailEditText = findViewById(R.id.edt_my_wallet_paypal_email);
        // Only a non-empty stored address is prefilled; otherwise the field keeps its layout
        // content.
        if (!StringUtils.isEmpty(paypalEmail)) {
            emailEditText.setText(paypalEmail);
        }
    }

    private void bindSubmitButton() {
        View submitButton = findViewById(R.id.btn_my_wallet_paypal_submit);
        // Green and clickable only when applyingCash is true; the null listener makes taps on the
        // grey button do nothing.
        submitButton.setBackgroundResource(applyingCash
                ? R.drawable.selector_bg_green_round
                : R.drawable.selector_bg_grey_round);
        submitButton.setOnClickListener(!applyingCash ? null : this);
    }

    private void bindDeductions() {
        LinearLayout deductionContainer = findViewById(R.id.ll_my_wallet_paypal_deductions);
        // A null or empty list hides the whole deduction section.
        if (deductionItems == null || deductionItems.isEmpty()) {
            deductionContainer.setVisibility(View.GONE);
            return;
        }

        deductionContainer.setVisibility(View.VISIBLE);
        // Old rows are cleared first, so binding again does not duplicate them.
        deductionContainer.removeAllViews();

        Iterator i = deductionItems.iterator();
        while (i.hasNext()) {
            DeductionItemEntity entity = (DeductionItemEntity) i.next();
            // Inflated with attachToRoot false to get the container's layout params, then added
            // once by addView below.
            View view = getLayoutInflater().inflate(
                    R.layout.v_param_my_wallet_paymeny_method_deduction_item, deductionContainer, false);

            ((TextView) view.findViewById(R.id.tv_my_wallet_paypal_deduction_name)).setText(entity.getName());
            ((TextView) view.findViewById(R.id.tv_my_wallet_paypal_deduction_value)).setText(
                    String.valueOf(entity.getValue()));

            deductionContainer.addView(view);
        }

        deductionContainer.requestLayout();
    }

    private void bindRealIncome() {
        ((TextView) findViewById(R.id.tv_my_wallet_paypal_real_income)).setText(
                String.format(Locale.US, "%s %s", currency, realIncome));
    }

    private boolean matchesPaypalEmail(String email) {
        return paypalEmail.equals(email);
    }

    private boolean isInvalidEmail(String email) {
        // Rejects empty input, whitespace-only input and anything Patterns.EMAIL_ADDRESS doesn't
        // match; e.g. "   " fails the trimmed-length test and "user@" fails the pattern.
        return TextUtils.isEmpty(email)
                || TextUtils.getTrimmedLength(email) == 0
                || !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void openPaypalSite() {
        startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com")));
    }

    private void onSubmitClick() {
        EditText emailEditText = findViewById(R.id.edt_my_wallet_paypal_email);
        String email = emailEditText.getText().toString();

        if (isInvalidEmail(email)) {
            showInvalidEmailToast();
            return;
        }

        // Every task callback dismisses this dialog.
        showDialogWithOptions(null, null, false);

        // A first application sends the typed address.
        if (canApplyCash) {
            submitCash(email);
        } else {
            // A changed e-mail is sent, an unchanged one as null
            submitCashWithEmail(matchesPaypalEmail(email) ? null : email);
        }
    }

    private void submitCashWithEmail(String email) {
        // Passes the mode value 2 to ApplyCashTask together with the address or null.
        executeLegacyTask(new ApplyCashTask(this, 2, email));
    }

    private void submitCash(String email) {
        executeLegacyTask(new ApplyCashTask(this, email));
    }

    private void showInvalidEmailToast() {
        Toast.makeText(this, R.string.commun_error_message_cannot_blank, Toast.LENGTH_SHORT).show();
    }

    private void openConfirmPage() {
        startActivity(new Intent(this, MyWalletRequestCashConfirmActivity.class));
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Same key under which MyWalletPaymentMethodActivity passes the entity.
            MyWalletResponseEntity entity = (MyWalletResponseEntity) intent.getSerializableExtra(
                    "INPUT_MY_WALLET_RESPONSE_ENTITY");

            incomeAmount = entity.getMyIncome();

            PaymentItemEntity paymentItemEntity = entity.getPaypalPaymentItemEntity();
            // Only an isApplied of 0 allows a new application; any other value switches the form
            // to the resubmit path.
            canApplyCash = paymentItemEntity.getIsApplied() == 0;

            paypalEmail = paymentItemEntity.getEmail();
            currency = entity.getMyIncomeCurrency();

            realIncome = paymentItemEntity.getRealIncome();
            deductionItems = paymentItemEntity.getDeductionItemEntityList();

            // The same applyCash flag that enables the cash button on the main wallet screen.
            applyingCash = entity.getApplyCash() == 1;
        }
    }

    private void bindContentView() {
        bindToolbar();
        bindApplyButton();
        bindEmail();
        bindIncome();
        bindDeductions();
        bindRealIncome();
        bindSubmitButton();
    }

    private void bindToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_my_wallet_paypal));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onApplyCashTaskNetworkError(ErrorType errorType) {
        // Dismissed first so the error is not covered by the progress dialog.
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onApplyCashTaskResponseFailed(int code, String message) {
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onApplyCashTaskResponseSuccess() {
        // The dialog and keyboard go away before the confirmation page opens, the broadcast closes
        // listening wallet screens, and finish removes this form so Back from the confirmation
        // page does not return here.
        dismissDialog();
        hideKeyboard();
        openConfirmPage();
        BroadcastSender.sendApplyCashOkPaypal(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_wallet_paypal_apply:
                openPaypalSite();
                break;
            case R.id.btn_my_wallet_paypal_submit:
                onSubmitClick();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before binding, since every bind method reads the fields filled here.
        readIntentData();

        setContentView(R.layout.a_my_wallet_paypal);
        bindContentView();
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
}
