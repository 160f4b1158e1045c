/*
 * Runs a two-step phone verification in one layout, switching between a phone step and a code step
 * by toggling topLayout and bottomLayout. Pressing send first gets a reCAPTCHA token;
 * onTokenReceived then validates the number and sends a request, and a SEND_SMS success swaps to
 * the six-digit code step and starts a five-minute resend countdown. Submitting the six digits
 * sends a second request, whose AUTH_CODE success routes by actionType. Country codes come cached
 * from LoginManager or are fetched with CountryCodeTask before the phone step is bound, and the
 * fields loaded in loadData serve both steps.
 */
package com.galrania.wetouch.activity.auth.phone;

import countrycode.CountryCodeAdapter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.register.RegisterAccountActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.RecaptchaHelper;
import com.galrania.wetouch.manager.AuthPhoneManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.phone.AuthPhoneTask;
import com.galrania.wetouch.webservice.task.phone.CountryCodeTask;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import java.util.List;

/**
 * 手机认证页面
 */
public class AuthPhoneFragment extends MessageFragment implements View.OnClickListener, Spinner.OnItemSelectedListener,
        CountryCodeTask.CountryCodeResponseListener, View.OnKeyListener, AuthPhoneTask.AuthPhoneResponseListener,
        RecaptchaHelper.RecaptchaCallback {

    /**
     * Non-null while a resend countdown runs, which blocks showVerifyDialogIfIdle and further
     * startCountDown calls. It is cleared by onFinish, resetToPhoneStep and onDestroyView.
     */
    private CountDownTimer countDownTimer;


    /**
     * Raw list whose elements are cast to CountryCodeDataEntity; when it is null or empty,
     * onCreateView fetches it.
     */
    private List countryCodes;

    private AuthPhoneManager.AuthPhoneActionType actionType;

    /**
     * Starts as LoginManager's value and is replaced by the first fetched entry and by spinner
     * selections; it is sent with the phone number.
     */
    private String countryCode;

    /**
     * Starts as LoginManager's phone account and, after SEND_SMS, is replaced by the mobile the
     * server returns; the code request uses it.
     */
    private String phone;


    /**
     * Phone-step send path: ignores rapid repeat taps and a detached fragment, then asks
     * RecaptchaHelper for a token that arrives in onTokenReceived.
     */
    private void showVerifyDialog() {
        if(isRapidClick() || getActivity() == null) return;
        RecaptchaHelper.executeRecaptcha(getActivity(), this);
    }

    private void showVerifyDialogIfIdle(){
        // 倒计时中不再重新发送
        if(countDownTimer != null) return;

        // Guarded only by the countdown, so a resend becomes possible again once onFinish has
        // nulled the timer.
        RecaptchaHelper.executeRecaptcha(getActivity(), this);
    }

    private void requestCountryCodes() {
        startTask2(new CountryCodeTask(this, CountryCodeTask.CodeType.PHONE_CODE));
    }


    /**
     * Binds the code step: shows the number the code went to and wires reset, the digit fields,
     * resend and confirm. It runs on every setPhoneStepVisible call, and each run clears the
     * digits.
     */
    private void bindInputViews() {
        if (getContentView() == null) return;
        showPhoneNumber();
        bindResetButton();
        bindCodeInputs();
        bindResendText();
        bindConfirmButton();
    }

    /**
     * Binds the phone step; it runs again after country codes arrive and on every
     * setCodeStepVisible call, creating a new spinner adapter from countryCodes.
     */
    private void bindCountryAndPhoneViews() {
        if (getContentView() == null) return;
        bindCountrySpinner();
        bindPhoneInput();
        bindPhoneSendButton();
    }

    private void bindResetButton() {
        getContentView().findViewById(R.id.phoneResetContainer).setOnClickListener(this);
    }

    private void bindCountrySpinner() {
        Spinner countrySpinner = getContentView().findViewById(R.id.countrySpinnerView);
        countrySpinner.setAdapter(new CountryCodeAdapter(getActivity(), countryCodes));
        for (int i = 0; countryCode != null && countryCodes != null && i < countryCodes.size(); i++) {
            CountryCodeDataEntity entity = (CountryCodeDataEntity) countryCodes.get(i);
            if (entity != null && countryCode.equals(entity.getCountryCode())) {
                countrySpinner.setSelection(i);
                break;
            }
        }
        countrySpinner.setOnItemSelectedListener(this);
    }

    private void bindPhoneSendButton() {
        getContentView().findViewById(R.id.phoneSendContainer).setOnClickListener(this);
    }

    private void bindPhoneInput() {
        EditText phoneNumberTextView = getContentView().findViewById(R.id.phoneNumberTextView);
        // The field is cleared and then set to phone again, so each rebind shows the stored number
        // rather than what was typed.
        phoneNumberTextView.getText().clear();
        phoneNumberTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    showVerifyDialog();
                }
                // Returning false also leaves the IME action to default handling.
                return false;
            }
        });
        phoneNumberTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing removes the error highlight that validatePhoneInput sets with
                // setSelected(true).
                phoneNumberTextView.setSelected(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        phoneNumberTextView.setText(phone);
    }

    /**
     * Used by the sixth code field, where a send action submits the code.
     */
    private boolean onPhoneEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEND) {
            submitAuthCode();
        }
        return false;
    }

    /**
     * Goes back from the code step to the phone step. Cancelling the countdown lets a new code be
     * requested at once; bottomLayout is hidden and topLayout shown.
     */
    private void resetToPhoneStep() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EditText phoneEditText = getContentView().findViewById(R.id.phoneNumberTextView);
        // bindPhoneInput, reached through setCodeStepVisible below, then sets this field to phone
        // again.
        phoneEditText.getText().clear();

        setPhoneStepVisible(View.GONE);
        setCodeStepVisible(View.VISIBLE);
    }

    /**
     * Empty input and input shorter than six characters each get their own error text and
     * highlight; for example "12345" fails the length check and "123456" passes.
     */
    private boolean validatePhoneInput(EditText phoneNumberTextView) {
        String phoneNumber = phoneNumberTextView.getText().toString();
        boolean validateSuccess = true;
        if (StringUtils.isEmpty(phoneNumber)) {
            phoneNumberTextView.setError(getString(R.string.message_login_phone_input_tip));
            phoneNumberTextView.setSelected(true);
            validateSuccess = false;
        } else if (phoneNumber.length() < 6) {
            phoneNumberTextView.setError(getString(R.string.message_login_phone_input_tip2));
            phoneNumberTextView.setSelected(true);
            validateSuccess = false;
        }
        if (validateSuccess) {
            phoneNumberTextView.setSelected(false);
        }
        return validateSuccess;
    }

    private void showPhoneNumber() {
        TextView textView = getContentView().findViewById(R.id.phoneSetTextView);
        textView.setText(phone);
    }

    private void bindResendText() {
        TextView textView = getContentView().findViewById(R.id.captchaResendText);
        textView.setOnClickListener(this);
    }

    /**
     * Only the sixth field has an editor action and a text watcher, so any change there tries a
     * submit, which isRapidClick and validateCodeInputs filter. All six fields share onKey for
     * digit entry and deletion, and every bind resets the highlights and clears the digits.
     */
    private void bindCodeInputs() {
        final EditText codeInput1 = getContentView().findViewById(R.id.captchaInput1);
        final EditText codeInput2 = getContentView().findViewById(R.id.captchaInput2);
        final EditText codeInput3 = getContentView().findViewById(R.id.captchaInput3);
        final EditText codeInput4 = getContentView().findViewById(R.id.captchaInput4);
        final EditText codeInput5 = getContentView().findViewById(R.id.captchaInput5);
        final EditText codeInput6 = getContentView().findViewById(R.id.captchaInput6);
        codeInput6.setOnEditorActionListener((textView, i, keyEvent) -> onPhoneEditorAction(textView, i, keyEvent));
        codeInput6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) return;
                AuthPhoneFragment.this.submitAuthCode();
            }
        });
        codeInput1.setSelected(false);
        codeInput2.setSelected(false);
        codeInput3.setSelected(false);
        codeInput4.setSelected(false);
        codeInput5.setSelected(false);
        codeInput6.setSelected(false);
        codeInput1.setOnKeyListener(this);
        codeInput2.setOnKeyListener(this);
        codeInput3.setOnKeyListener(this);
        codeInput4.setOnKeyListener(this);
        codeInput5.setOnKeyListener(this);
        codeInput6.setOnKeyListener(this);

        codeInput1.getText().clear();
        codeInput2.getText().clear();
        codeInput3.getText().clear();
        codeInput4.getText().clear();
        codeInput5.getText().clear();
        codeInput6.getText().clear();
    }

    private void bindConfirmButton() {
        getContentView().findViewById(R.id.captchaConfirmButton).setOnClickListener(this);
    }


    /**
     * Read once, when the view is first inflated; later changes in LoginManager or
     * AuthPhoneManager are not picked up.
     */
    private void loadData() {
        countryCodes = LoginManager.getInstance().getTempList();
        actionType = AuthPhoneManager.getInstance().getActionType();
        countryCode = LoginManager.getInstance().getCountryCode();
        phone = LoginManager.getInstance().getPhoneAccount();
    }

    /**
     * Checks all six fields instead of stopping at the first empty one, so every empty field is
     * highlighted. errorTipTextView is shown if any field is empty, and the highlights are cleared
     * only when all six are filled.
     */
    private boolean validateCodeInputs(EditText inputCode1, EditText inputCode2, EditText inputCode3, EditText inputCode4, EditText inputCode5, EditText inputCode6) {
        String code1 = inputCode1.getText().toString();
        String code2 = inputCode2.getText().toString();
        String code3 = inputCode3.getText().toString();
        String code4 = inputCode4.getText().toString();
        String code5 = inputCode5.getText().toString();
        String code6 = inputCode6.getText().toString();
        boolean validateSuccess = true;
        if (StringUtils.isEmpty(code1)) {
            inputCode1.setSelected(true);
            validateSuccess = false;
        }
        if (StringUtils.isEmpty(code2)) {
            inputCode2.setSelected(true);
            validateSuccess = false;
        }
        if (StringUtils.isEmpty(code3)) {
            inputCode3.setSelected(true);
            validateSuccess = false;
        }
        if (StringUtils.isEmpty(code4)) {
            inputCode4.setSelected(true);
            validateSuccess = false;
        }
        if (StringUtils.isEmpty(code5)) {
            inputCode5.setSelected(true);
            validateSuccess = false;
        }
        if (StringUtils.isEmpty(code6)) {
            inputCode6.setSelected(true);
            validateSuccess = false;
        }

        setTipVisibility(validateSuccess ? View.GONE : View.VISIBLE);

        if (validateSuccess) {
            inputCode1.setSelected(false);
            inputCode2.setSelected(false);
            inputCode3.setSelected(false);
            inputCode4.setSelected(false);
            inputCode5.setSelected(false);
            inputCode6.setSelected(false);
        }

        return validateSuccess;
    }

    private void setTipVisibility(int visibility) {
        if (getContentView() == null) return;
        View setTipView = getContentView().findViewById(R.id.errorTipTextView);
        setTipView.setVisibility(visibility);
    }

    /**
     * Validates the digits, records phone in AuthPhoneManager, shows a progress dialog and sends
     * the code with actionType's value. The reply arrives in the AuthPhoneResponseListener
     * callbacks below.
     */
    private void submitAuthCode() {
        if (isRapidClick()) return;
        if (getContentView() == null) return;
        EditText inputCode1 = getContentView().findViewById(R.id.captchaInput1);
        EditText inputCode2 = getContentView().findViewById(R.id.captchaInput2);
        EditText inputCode3 = getContentView().findViewById(R.id.captchaInput3);
        EditText inputCode4 = getContentView().findViewById(R.id.captchaInput4);
        EditText inputCode5 = getContentView().findViewById(R.id.captchaInput5);
        EditText inputCode6 = getContentView().findViewById(R.id.captchaInput6);
        boolean success = validateCodeInputs(inputCode1, inputCode2, inputCode3, inputCode4, inputCode5, inputCode6);
        if (success) {
            String code1 = inputCode1.getText().toString();
            String code2 = inputCode2.getText().toString();
            String code3 = inputCode3.getText().toString();
            String code4 = inputCode4.getText().toString();
            String code5 = inputCode5.getText().toString();
            String code6 = inputCode6.getText().toString();
            // Digits are joined in field order; for example 1, 2, 3, 4, 5, 6 gives "123456".
            String code = code1 + code2 + code3 + code4 + code5 + code6;
            hideKeyboard();
            AuthPhoneManager.getInstance().setMobile(phone);
            showDialog("", "",true);
            startTask2(new AuthPhoneTask(this, actionType.getValue(), code, phone));
        }
    }

    /**
     * 重新设置焦点
     */
    private void focusPreviousCodeField(View currentView) {
        // Do not focus first code field
        switch (currentView.getId()) {
            // Each field passes focus to the one before it; captchaInput1 has no case, so focus
            // stays there.
            case R.id.captchaInput2:
                getContentView().findViewById(R.id.captchaInput1).requestFocus();
                break;
            case R.id.captchaInput3:
                getContentView().findViewById(R.id.captchaInput2).requestFocus();
                break;
            case R.id.captchaInput4:
                getContentView().findViewById(R.id.captchaInput3).requestFocus();
                break;
            case R.id.captchaInput5:
                getContentView().findViewById(R.id.captchaInput4).requestFocus();
                break;
            case R.id.captchaInput6:
                getContentView().findViewById(R.id.captchaInput5).requestFocus();
                break;
        }
    }

    /**
     * Backspace handling: clears the current field at once, then posts the focus move back to run
     * 20 ms later on the view's queue.
     */
    private void onCodeDeleted(View currentView) {
        if (getContentView() == null) return;
        EditText editText = (EditText) currentView;
        editText.getText().clear();
        currentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusPreviousCodeField(currentView);
            }
        }, 20);
    }

    private void focusNextCodeField(View currentView) {
        // Do not focus last code field
        switch (currentView.getId()) {
            // Each field passes focus to the next one; captchaInput6 has no case, so focus stays
            // on the last field.
            case R.id.captchaInput1:
                getContentView().findViewById(R.id.captchaInput2).requestFocus();
                break;
            case R.id.captchaInput2:
                getContentView().findViewById(R.id.captchaInput3).requestFocus();
                break;
            case R.id.captchaInput3:
                getContentView().findViewById(R.id.captchaInput4).requestFocus();
                break;
            case R.id.captchaInput4:
                getContentView().findViewById(R.id.captchaInput5).requestFocus();
                break;
            case R.id.captchaInput5:
                getContentView().findViewById(R.id.captchaInput6).requestFocus();
                break;
        }

    }

    /**
     * Replaces the field's whole content with the key's character, puts the cursor after it,
     * clears its highlight and posts the move to the next field after 20 ms.
     */
    private void onCodeTyped(View currentView, String keyCodeString) {
        EditText editText = (EditText) currentView;
        editText.setText(keyCodeString);
        editText.setSelection(keyCodeString.length());
        editText.setSelected(false);
        currentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusNextCodeField(currentView);
            }
        }, 20);
    }

    private void onCountryCodeSelected(int position) {
        // Positions beyond the list and null entries are ignored, which keeps the previous
        // countryCode.
        if (countryCodes != null && position < countryCodes.size()) {
            CountryCodeDataEntity countryCodeEntity = (CountryCodeDataEntity) countryCodes.get(position);
            if (countryCodeEntity != null) {
                countryCode = countryCodeEntity.getCountryCode();
            }
        }
    }

    /**
     * Toggles bottomLayout and rebinds the code-step views through bindInputViews, which also
     * clears any typed digits.
     */
    private void setPhoneStepVisible(int visibility) {
        if (getContentView() == null) return;
        View bottomLayout = getContentView().findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(visibility);
        bindInputViews();
    }

    /**
     * Toggles topLayout and rebinds the spinner and phone field through bindCountryAndPhoneViews.
     */
    private void setCodeStepVisible(int visibility) {
        if (getContentView() == null) return;
        View topLayout = getContentView().findViewById(R.id.topLayout);
        topLayout.setVisibility(visibility);
        bindCountryAndPhoneViews();
    }

    private void startCountDown() {
        if(countDownTimer != null) return;
        // Counts down 5 * 60 * 1000 = 300000 ms, ticking once a second.
        countDownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getContentView() == null) return;
                // Integer division rounds down; for example, 299600 ms left shows 299 in place of
                // "##" in the disabled-resend message.
                long seconds = millisUntilFinished / 1000;
                String text = getString(R.string.message_phone_auth_resend_disable);
                text = text.replace("##", String.valueOf(seconds));
                TextView captchaResendText = getContentView().findViewById(R.id.captchaResendText);
                captchaResendText.setTextColor(getResources().getColor(R.color.textSecondary));
                captchaResendText.setText(text);
            }

            @Override
            public void onFinish() {
                // Nulled before the view check, so resending becomes possible even when the view
                // is gone.
                countDownTimer = null;
                if (getContentView() == null) return;
                TextView captchaResendText = getContentView().findViewById(R.id.captchaResendText);
                captchaResendText.setTextColor(getResources().getColor(R.color.colorAccent));
                captchaResendText.setText(R.string.message_phone_auth_resend);
            }
        }.start();
    }


    /**
     * Re-validates the phone field; if it passes, stores the trimmed number and countryCode in
     * AuthPhoneManager, shows a progress dialog and sends the AuthPhoneTask that carries the
     * token. If validation fails, nothing is sent.
     */
    @Override
    public void onTokenReceived(String recaptchaToken) {
        if (getContentView() == null) return;
        EditText phoneNumberTextView = getContentView().findViewById(R.id.phoneNumberTextView);
        if (validatePhoneInput(phoneNumberTextView)) {
            hideKeyboard();
            String phoneNumber = phoneNumberTextView.getText().toString().trim();
            AuthPhoneManager.getInstance().setCountryCode(countryCode);
            AuthPhoneManager.getInstance().setPhoneNumber(phoneNumber);
            showDialog("", "",true);
            startTask2(new AuthPhoneTask(this, actionType.getValue(), countryCode, phoneNumber, recaptchaToken));
        }
    }

    @Override
    public void onRecaptchaError() {
    }

    /**
     * After an error, shows the empty view and fetches the country codes again.
     */
    @Override
    protected void onRetry() {
        showEmptyView();
        requestCountryCodes();
    }

    @Override
    public void onAuthPhoneResponseError(int code, String message) {
        // The progress dialog opened before the request is closed before the error is shown.
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onAuthPhoneResponseNetworkError(ErrorType error) {
        dismissDialog();
        showError(error, true);
    }

    @Override
    public void onAuthPhoneResponseSuccess(AuthPhoneTask.AuthPhoneType type, AuthPhoneDataEntity authPhoneDataEntity) {
        // Ignored when the host activity is gone or finishing, because the steps below touch its
        // views and navigation.
        if (getActivity() == null || getActivity().isFinishing()) return;
        dismissDialog();
        switch (type) {
            case SEND_SMS:
                // The server's mobile becomes the number shown and used in the code step; the
                // phone step is hidden, the code step shown and the countdown started.
                phone = authPhoneDataEntity.getMobile();
                // 显示输入验证码
                setCodeStepVisible(View.GONE);
                setPhoneStepVisible(View.VISIBLE);

                startCountDown();    // 开启倒计时
                break;
            case AUTH_CODE:
                Toast.makeText(getActivity(), R.string.success_auth_phone, Toast.LENGTH_LONG).show();
                switch (actionType) {
                    // Inside RegisterAccountActivity the host moves to page 1 instead of
                    // finishing; any other host stays as it is after the toast.
                    case REGISTER:
                        if (getActivity() instanceof RegisterAccountActivity) {
                            RegisterAccountActivity activity = (RegisterAccountActivity) getActivity();
                            activity.setPage(1);
                        }
                        break;
                    case FORGET:
                        IntentLauncher.startRegisterLoginPassword(getActivity());
                        getActivity().finish();
                        break;
                    case AUTH:
                        IntentLauncher.startRegisterLoginPassword(getActivity());
                        getActivity().finish();
                        break;
                    case LOGIN_AUTH:
                        // The result entity is broadcast through BroadcastSender before the screen
                        // closes.
                        BroadcastSender.sendAuthPhoneSuccess(getActivity(), authPhoneDataEntity);
                        getActivity().finish();
                        break;
                }
                break;
        }
    }


    /**
     * The content view is inflated, and loadData run, only the first time; when the view is
     * recreated the same view is returned. With no cached country codes it shows the empty view
     * and fetches them, and the phone step is bound only once they arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_auth_phone, container, false));
            setStatusViewId(R.id.ll_status);
            loadData();
        }
        if (countryCodes == null || countryCodes.isEmpty()) {
            showEmptyView();
            requestCountryCodes();
        } else {
            bindCountryAndPhoneViews();
        }
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the countdown stops its ticks once the view is gone, and a later view starts
        // without a running timer.
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.countrySpinnerView:
                onCountryCodeSelected(i);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCountryCodeError(int code, String message) {
        hideEmptyView();
        showToast(code, message);
    }

    @Override
    public void onCountryCodeNetworkError(ErrorType error) {
        hideEmptyView();
        showError(error, false);
    }

    /**
     * Stores the fetched list and defaults countryCode to its first entry before the spinner is
     * bound; a null or empty list keeps the previous countryCode.
     */
    @Override
    public void onCountryCodeResponseSuccess(List countryCodes) {
        this.countryCodes = countryCodes;
        if (countryCodes != null && !countryCodes.isEmpty()) {
            CountryCodeDataEntity countryCodeDataEntity = (CountryCodeDataEntity) countryCodes.get(0);
            if (countryCodeDataEntity != null) {
                this.countryCode = countryCodeDataEntity.getCountryCode();
            }
        }
        showStatusView();
        bindCountryAndPhoneViews();
    }


    /**
     * Any key other than delete is turned into a character by StringUtils.keyCodeToString and
     * written into that field; delete clears it and steps back. Returning false lets the system
     * handle the key as well.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            String keyCodeString = StringUtils.keyCodeToString(keyCode);
            onCodeTyped(view, keyCodeString);
        } else {
            onCodeDeleted(view);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Confirm submits the code, resend runs reCAPTCHA again only when no countdown is running,
        // send starts the phone-step request, and reset returns to the phone step.
        switch (view.getId()) {
            case R.id.captchaConfirmButton:
                submitAuthCode();
                break;
            case R.id.captchaResendText:
                showVerifyDialogIfIdle();
                break;
            case R.id.phoneSendContainer:
                showVerifyDialog();
                break;
            case R.id.phoneResetContainer:
                resetToPhoneStep();
                break;
        }
    }
}
