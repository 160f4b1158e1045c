/*
 * Phone-number login screen that either shows a form or, when a country code, phone number and
 * stored RSA password are all saved, logs in silently without inflating any layout. In form mode,
 * onCreate requests the country-code list. Its success callback fills countryCodes, picks the
 * first code and only then binds the views, so the spinner and fields are wired after the data
 * arrives. A login attempt validates input, shows a progress dialog and runs LoginTask. Its
 * callbacks store credentials in LoginManager, hand off to phone authentication or registration,
 * or broadcast success or failure and finish. Broadcast listeners, added in onCreate and removed
 * in onDestroy, bring the flow back here after registration, password setting or phone
 * authentication.
 */
package com.galrania.wetouch.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.more.FAQContactUsActivity;
import com.galrania.wetouch.activity.register.RegisterAccountActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.AuthPhoneManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.PushUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.login.LoginTask;
import com.galrania.wetouch.webservice.task.phone.CountryCodeTask;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import countrycode.CountryCodeAdapter;

import java.util.List;

public class PhoneNumberLoginActivity extends SessionActivity
    implements View.OnClickListener, TextView.OnEditorActionListener, CountryCodeTask.CountryCodeResponseListener,
               LoginTask.LoginResponseListener, AdapterView.OnItemSelectedListener,
               BroadcastReceiverHelper.SettingLoginPasswordListener,
               BroadcastReceiverHelper.SettingRegisterDataSuccessListener,
               BroadcastReceiverHelper.RegisterAccountFailListener, BroadcastReceiverHelper.AuthPhoneListener {
    /**
     * Raw list of country-code entities from CountryCodeTask; each element is cast to
     * CountryCodeDataEntity when read. It stays null until the request succeeds, which
     * selectCountryCode guards against.
     */
    private List            countryCodes;
    /**
     * Country code sent with the login; it is first read from LoginManager, then replaced by the
     * first list entry on load and by each spinner selection.
     */
    private String          countryCode;
    private String          phoneNumber;
    /**
     * Holds the typed plain password after validateInputs, or the stored RSA-encrypted one after
     * loadLoginState; both are passed unchanged to LoginTask.
     */
    private String          password;
    /**
     * True only when loadLoginState found all three saved credentials. It picks the silent path in
     * onCreate, is passed to LoginTask and the success broadcast, and makes a login error, network
     * error or registration failure end the activity.
     */
    private boolean         canAutoLogin;

    /**
     * Must run after onCountryCodeResponseSuccess has set countryCodes, since the adapter is built
     * from that list.
     */
    private void initCountryCodeSpinner() {
        Spinner spinner = findViewById(R.id.phone_country_code);
        spinner.setAdapter(new CountryCodeAdapter(this, countryCodes));
        spinner.setOnItemSelectedListener(this);
    }

    private void bindForgetPasswordButton() {
        View button = findViewById(R.id.phone_forget_password);
        button.setOnClickListener(this);
    }

    private void bindNextButton() {
        View button = findViewById(R.id.phone_next);
        button.setOnClickListener(this);
    }

    private void bindRegisterButton() {
        View button = findViewById(R.id.phone_register);
        button.setOnClickListener(this);
    }

    private void initPasswordField() {
        EditText editText = findViewById(R.id.phone_password);
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the selected state that validateInputs sets to mark the field as
                // invalid.
                editText.setSelected(false);
            }
        });
    }

    private void initPhoneNumberField() {
        // Overwrites phoneNumber even when nothing is saved. Because the watcher is attached after
        // setText, the prefill itself fires no callback. When no number is saved, the field gets
        // no watcher, and its invalid mark is cleared only by a later valid submit.
        phoneNumber = LoginManager.getInstance().getPhoneAccount();
        if (!StringUtils.isEmpty(phoneNumber)) {
            final EditText editText = findViewById(R.id.phone_number);
            editText.setText(phoneNumber);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    editText.setSelected(false);
                }
            });
            editText.clearFocus();
        }
    }

    private void bindPasswordToggleButton() {
        findViewById(R.id.phone_password_toggle).setOnClickListener(this);
    }

    private void applyLoginStatusBarStyle() {
        setStatusBarColor2(ContextCompat.getColor(this, R.color.blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Reads both fields into phoneNumber and password and checks them independently, so both
     * errors can show at once. The number is trimmed but the password is not. Each must be
     * non-empty and at least 6 characters; for example, a 5-digit number gets the minlength
     * message. Failing fields are marked selected.
     */
    private boolean validateInputs(EditText editText, EditText editPassword) {
        boolean isValid = true;
        phoneNumber = editText.getText().toString().trim();
        password = editPassword.getText().toString();

        // Check for a valid phone number.
        if (StringUtils.isEmpty(phoneNumber)) {
            editText.setError(getString(R.string.error_field_required));
            editText.setSelected(true);
            isValid = false;
        }
        else if (phoneNumber.length() < 6) {
            editText.setError(getString(R.string.error_phone_number_minlength));
            editText.setSelected(true);
            isValid = false;
        }

        // Check for a valid password.
        if (StringUtils.isEmpty(password)) {
            editPassword.setError(getString(R.string.error_password_required));
            editPassword.setSelected(true);
            isValid = false;
        }
        else if (password.length() < 6) {
            editPassword.setError(getString(R.string.error_invalid_password));
            editPassword.setSelected(true);
            isValid = false;
        }

        // Selection is cleared on both fields only when everything passes, so a failing field
        // keeps its mark.
        if (isValid) {
            editText.setSelected(false);
            editPassword.setSelected(false);
        }

        return isValid;
    }

    private void loadLoginState() {
        // Opening registration does not stop this method: saved credentials are still read, and
        // onCreate continues behind the registration screen.
        if (getIntent() != null && getIntent().getBooleanExtra("INPUT_BOOLEAN_IS_NEED_REGISTER", false)) {
            openRegister();
        }
        countryCode = LoginManager.getInstance().getCountryCode();
        phoneNumber = LoginManager.getInstance().getPhoneAccount();
        // The saved password is already RSA-encrypted, unlike the typed one read by
        // validateInputs.
        password    = LoginManager.getInstance().getRsaPassword();

        // canAutoLogin is only ever set to true, never reset, so once a reload finds full
        // credentials the activity stays in silent mode.
        if (!StringUtils.isEmpty(countryCode) && !StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(password)) {
            canAutoLogin = true;
        }
    }

    private void selectCountryCode(int position) {
        // Guards against a selection that arrives before the list exists or points past its end. A
        // null entry keeps the previous code.
        if (countryCodes != null && position < countryCodes.size()) {
            CountryCodeDataEntity dataEntity = (CountryCodeDataEntity)countryCodes.get(position);
            if (dataEntity != null) {
                countryCode = dataEntity.getCountryCode();
            }
        }
    }

    private void openForgetPassword() {
        // Sets the shared action type to FORGET before launching authentication;
        // onLoginResponseNeedAuth uses the same launcher with LOGIN_AUTH.
        AuthPhoneManager.getInstance().setActionType(AuthPhoneManager.AuthPhoneActionType.FORGET);
        IntentLauncher.startAuthPhone(this);
    }

    private void attemptLogin() {
        EditText editText = findViewById(R.id.phone_number);
        EditText editPassword = findViewById(R.id.phone_password);
        // Invalid input returns with errors shown on the fields and no request sent. Otherwise the
        // dialog stays up until a login callback dismisses it.
        if (!validateInputs(editText, editPassword)) {
            return;
        }

        // Hide soft keyboard.
        hideKeyboard();

        showDialogWithOptions("", "", true);
        requestLogin(countryCode, phoneNumber, password);
    }

    private void openRegister() {
        IntentLauncher.startRegisterAccount(this, RegisterAccountActivity.RegisterType.NEW_REGISTER.getRegisterTypeString());
    }

    private void togglePasswordVisibility() {
        TextView textView = findViewById(R.id.phone_password);
        View toggle = findViewById(R.id.phone_password_toggle);
        // The toggle's selected state records visibility: selected means plain text via
        // HideReturnsTransformationMethod, and unselected means masked.
        if (toggle.isSelected()) {
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggle.setSelected(false);
        }
        else {
            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggle.setSelected(true);
        }
    }

    private void requestCountryCodes() {
        executeLegacyTask(new CountryCodeTask(this, CountryCodeTask.CodeType.PHONE_CODE));
    }

    /**
     * The parameters shadow the fields of the same names; every caller passes those fields.
     */
    private void requestLogin(String countryCode, String phoneNumber, String password) {
        executeLegacyTask(new LoginTask(this, countryCode, phoneNumber, password, canAutoLogin));
    }

    private void openContactUs() {
        Intent intent = new Intent(this, FAQContactUsActivity.class);
        startActivity(intent);
    }

    /**
     * Called only from onCountryCodeResponseSuccess, after showStateView, so the views are looked
     * up once the list is loaded.
     */
    private void bindContentView() {
        initCountryCodeSpinner();
        initPhoneNumberField();
        initPasswordField();
        bindPasswordToggleButton();
        bindNextButton();
        bindRegisterButton();
        bindForgetPasswordButton();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.login_phone_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue));
        setSupportActionBar(toolbar);
    }

    /**
     * Reloads saved credentials after the password is set. With a complete set it logs in at once;
     * otherwise it only refreshes the number field.
     */
    @Override
    public void onSettingLoginPasswordSuccess() {
        loadLoginState();
        if (canAutoLogin) {
            showDialogWithOptions("", "", true);
            requestLogin(countryCode, phoneNumber, password);
        }
        else {
            initPhoneNumberField();
        }
    }

    /**
     * Parses the authentication JSON extra into AuthPhoneDataEntity and saves the credentials. It
     * then builds an AuthPhoneDataEntity from the auth result's tokens, gender, member id and refresh
     * type, so stored login data has the same shape as after a normal success.
     */
    @Override
    public void onAuthPhoneSuccess(Intent intent) {
        if (intent == null) {
            return;
        }

        String          jsonAuthPhone = intent.getStringExtra("OUTPUT_STRING_AUTH_DATA_JSON");
        Gson            gson = new Gson();
        AuthPhoneDataEntity authPhone = gson.fromJson(jsonAuthPhone, AuthPhoneDataEntity.class);

        // Encrypt a typed password with the RSA public key before storing it; a stored one is
        // already encrypted.
        password = canAutoLogin ? password : StringUtils.encryptRsa(password,
                "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAyL3yxldVRY4MzKzWAi9b\nxvSjonOlAV1dZfQ8CLMCIAao740FKFvPvwr1MuK1o0QhHLefuNTBNEuTDFh09oSv\nNxZMU09w9D/uzrOC+1KeVx9U4DC3Gjhkywucr6IV+pxajACIqtAS9Wv+qAp6w63S\n1TcqumtFn6fp2fTvN0H2cT8erGFJi1M0XmwzJeB+7IRcRTTcspxL4EeAOxI8G0oF\nXUcL/uL3juVkdh9uV5EKV+XxWO+iakSWYpgQcgnAoYad7hWGpbHFHvGeBSk1Pqwz\n0BEnKU0jW15CuBYa/Pvn89inmy2OxfcfdG3HaFkt0O/s+xt6jd/9zPAnYTX0P4QK\npjHVRB6VNkpal/eYJsrfDuR2NPag+BnjxL7zk9yaP+cMs6IyXhe0Eiq5ijTIeSo1\nt8dyEgRNChWXqp8fsx8DpkfFZjHyTI5wwM81QtVpEyln2Yw+XvoSUpbO+xYOukR5\nDzfoxMfpFKaaor6MypfXhT5SJZQIRah/TjmPP8VGXPn+CNNnsVG9zmxBTP1AEV3i\nD4drZUxTXcgbyNYyqKo1pw1L3kGqFMprzEeR7VHs9ut1p0bwWuJKivduOWPNMmSy\n1eCcTO/LCCLHY4bSkBj41wYVS3dbzmlkEDn9EgbPQqwtkVgh1Qj5p8sklePiyd7B\nd3TW+deLk2AvwkF6ma2T5XkCAwEAAQ==");

        // countryCode and phoneNumber still hold the values from the attempt that triggered
        // authentication.
        LoginManager.getInstance().setCountryCode(countryCode);
        LoginManager.getInstance().setPhoneAccount(phoneNumber);
        LoginManager.getInstance().setRsaPassword(password);
        AuthPhoneDataEntity entity = new AuthPhoneDataEntity();
        entity.setLoginToken(authPhone.getLoginToken());
        entity.setToken(authPhone.getToken());
        entity.setGender(authPhone.getGender());
        entity.setMemberId(authPhone.getMemberId());
        entity.setRefreshGcmTokenType(authPhone.getRefreshGcmTokenType());
        LoginManager.getInstance().setLoginData(entity);

        // A refresh type of 1 asks for an FCM token refresh, the same check used in
        // onLoginResponseSuccess.
        if (authPhone.getRefreshGcmTokenType() == 1) {
            PushUtils.refreshFcmToken(true);
        }

        BroadcastSender.sendPhoneNumberLoginSuccess(this, canAutoLogin);
        finish();
    }

    /**
     * Same reload and branch as onSettingLoginPasswordSuccess, triggered after registration data
     * is saved.
     */
    @Override
    public void onSettingRegisterDataSuccess() {
        loadLoginState();
        if (canAutoLogin) {
            showDialogWithOptions("", "", true);
            requestLogin(countryCode, phoneNumber, password);
        }
        else {
            initPhoneNumberField();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation applies only in form mode; in silent mode no layout was shown,
        // so the activity closes without it.
        if (!canAutoLogin) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.quick_slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed are ignored.
        switch (v.getId()) {
        case R.id.phone_password_toggle:
            togglePasswordVisibility();
            break;

        case R.id.phone_next:
            attemptLogin();
            break;

        case R.id.phone_register:
            openRegister();
            break;

        case R.id.phone_forget_password:
            openForgetPassword();
            break;
        }
    }

    @Override
    public void onCountryCodeError(int statusCode, String errorMessage) {
        // Hides the loading state shown by showEmptyState, because the country-code request has
        // ended.
        hideLoadingView();
        showToast(statusCode, errorMessage);
    }

    @Override
    public void onCountryCodeNetworkError(ErrorType errorType) {
        hideLoadingView();
        showError(errorType, false);
    }

    @Override
    public void onCountryCodeResponseSuccess(List countryCodes) {
        this.countryCodes = countryCodes;
        LoginManager.getInstance().setTempList(countryCodes);

        if (countryCodes != null && !countryCodes.isEmpty()) {
            CountryCodeDataEntity entity = (CountryCodeDataEntity)countryCodes.get(0);
            if (entity != null) {
                countryCode = entity.getCountryCode();
            }
        }

        showStateView();
        bindContentView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadLoginState must run first, because canAutoLogin decides whether any layout is
        // inflated. The listener is registered in both modes so broadcasts also reach a silent
        // activity.
        super.onCreate(savedInstanceState);

        loadLoginState();
        BroadcastReceiverHelper.addListener(this);

        if (!canAutoLogin) {
            setTheme(R.style.AppTheme_NoActionBar);
            applyLoginStatusBarStyle();
            overridePendingTransition(R.anim.quick_slide_in_right, R.anim.slide_out_left);
            setContentView(R.layout.activity_phone_number_login);

            // The state container must be registered before showEmptyState; the real content is
            // bound later in the country-code callback.
            setStateViewId(R.id.phone_state_view_container);

            bindToolbar();
            showEmptyState();
            requestCountryCodes();
        }
        else {
            // Silent mode sets no content view and shows no dialog before the request.
            requestLogin(countryCode, phoneNumber, password);
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);

        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME send action submits. Returning false leaves further handling of the key to
        // the system.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            attemptLogin();
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.phone_country_code:
            selectCountryCode(position);
            break;
        }
    }

    /**
     * The server message is always toasted first. Status -996 opens the contact page, and -998
     * broadcasts an update request and finishes. In silent mode a failure broadcast follows for
     * any status, ending the activity.
     */
    @Override
    public void onLoginError(int statusCode, String errorMessage) {
        dismissDialog();

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        if (statusCode == -996) {
            openContactUs();
        }
        else if (statusCode == -998) {
            BroadcastSender.sendNeedAppVersionUpdate(this);
            finish();
        }

        if (canAutoLogin) {
            BroadcastSender.sendPhoneNumberLoginFail(this);
            finish();
        }
    }

    @Override
    public void onLoginNetworkError(ErrorType errorType) {
        // In silent mode no dialog was shown, so the failure is broadcast and the activity
        // finishes. In form mode the dialog is dismissed and showError is called with true.
        if (canAutoLogin) {
            BroadcastSender.sendPhoneNumberLoginFail(this);
            finish();
        }
        else {
            dismissDialog();
            showError(errorType, true);
        }
    }

    @Override
    public void onLoginResponseNeedAuth(String errorMessage, String exception) {
        dismissDialog();

        // Saves the country code and number but not the password; the password field stays in
        // memory for onAuthPhoneSuccess to encrypt and store.
        LoginManager.getInstance().setCountryCode(countryCode);
        LoginManager.getInstance().setPhoneAccount(phoneNumber);

        AuthPhoneManager.getInstance().setActionType(AuthPhoneManager.AuthPhoneActionType.LOGIN_AUTH);
        IntentLauncher.startAuthPhone(this);
    }

    @Override
    public void onLoginResponseNeedRegister(String errorMessage) {
        dismissDialog();

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        openRegister();
    }

    /**
     * The server's values replace the saved ones before registration opens with REGISTER_DATA.
     * onSettingRegisterDataSuccess later reloads them and can log in silently.
     */
    @Override
    public void onLoginResponseNeedRegisterData(AuthPhoneDataEntity entity, String countryCode, String phoneNumber,
            String rsaPassword) {
        dismissDialog();

        LoginManager.getInstance().setLoginData(entity);
        LoginManager.getInstance().setCountryCode(countryCode);
        LoginManager.getInstance().setPhoneAccount(phoneNumber);
        LoginManager.getInstance().setRsaPassword(rsaPassword);

        IntentLauncher.startRegisterAccount(this, RegisterAccountActivity.RegisterType.REGISTER_DATA.getRegisterTypeString());
    }

    /**
     * Stores the server-returned credentials and login data, then broadcasts success with the mode
     * flag and closes.
     */
    @Override
    public void onLoginResponseSuccess(AuthPhoneDataEntity entity, String countryCode, String phoneNumber,
            String rsaPassword) {
        dismissDialog();

        LoginManager.getInstance().setCountryCode(countryCode);
        LoginManager.getInstance().setPhoneAccount(phoneNumber);
        LoginManager.getInstance().setRsaPassword(rsaPassword);
        LoginManager.getInstance().setLoginData(entity);

        if (entity.getRefreshGcmTokenType() == 1) {
            PushUtils.refreshFcmToken(true);
        }

        BroadcastSender.sendPhoneNumberLoginSuccess(this, canAutoLogin);
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen through finish, so the form-mode slide
        // animation also runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Retry repeats the initial form-mode sequence: empty state, then a new country-code request.
     */
    @Override
    protected void onRetry() {
        showEmptyState();
        requestCountryCodes();
    }

    /**
     * A registration failure is reported as a phone-login failure and ends this screen in either
     * mode.
     */
    @Override
    public void onRegisterAccountFail() {
        BroadcastSender.sendPhoneNumberLoginFail(this);
        finish();
    }
}
