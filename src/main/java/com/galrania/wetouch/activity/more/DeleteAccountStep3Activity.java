/*
 * Final step of account deletion: shows a random four-digit code that the user must type back
 * before the deletion request is sent. onCreate reads the reason and feedback from step 2,
 * generates captchaCode and builds the view. Each text change passes the input length to
 * updateConfirmButton, which enables the confirm button only from four characters. confirmDeletion
 * compares the input with the code and sends a SettingSetTask of type DELETE carrying the reason
 * and feedback. Both success and cancel send a finish broadcast, which closes steps 1 and 2,
 * before this screen finishes itself.
 */
package com.galrania.wetouch.activity.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.setting.SettingSetTask;
import com.galrania.wetouch.webservice.task.setting.entity.SettingShowDataEntity;

/**
 * {@link DeleteAccountStep2Activity} Step 3
 */
public class DeleteAccountStep3Activity extends SessionActivity implements View.OnClickListener, View.OnFocusChangeListener, SettingSetTask.SettingSetResponseListener {

    //#############
    // Data
    //#############
    private int captchaCode;
    /**
     * Reason number from step 2; readIntentExtras closes the screen when it is 0, or when it is 10
     * without feedback.
     */
    private int deleteIndex;
    private String feedbackText;


    private void bindCancelButton() {
        TextView tvCancel = (TextView) findViewById(R.id.tvDeleteCancel);
        tvCancel.setOnClickListener(this);
    }

    private void showAccountName() {
        String name = LoginManager.getInstance().getNickname();
        TextView tvName = (TextView) findViewById(R.id.tvDeleteAccount);
        name = getString(2132017798).replace("##", name);
        tvName.setText(name);
    }


    /**
     * Updates the confirm button for the current input length.
     */
    static void onInputLengthChanged(DeleteAccountStep3Activity a, int length) {
        // Lets the anonymous TextWatcher reach the private updateConfirmButton through the
        // activity it is given.
        a.updateConfirmButton(length);
    }

    private void updateConfirmButton(int length) {
        TextView tvConfirm = (TextView) findViewById(R.id.tvDeleteConfirm);
        // The confirm button gets its click listener here, on every length change; the first call
        // comes from bindContentView with length 0.
        tvConfirm.setOnClickListener(this);
        // Four characters is the code's length: typing "12" keeps the button disabled and in its
        // inactive style, while "1234" enables it. The match itself is checked only in
        // confirmDeletion.
        tvConfirm.setEnabled(length >= 4);
        tvConfirm.setBackgroundResource(length >= 4 ? 2131231125 : 2131231124);
        tvConfirm.setTextColor(ContextCompat.getColor(this, length >= 4 ? 2131100591 : 2131099835));
    }

    private void bindCodeInput() {
        EditText etCode = (EditText) findViewById(R.id.etDeleteCode);
        etCode.setOnFocusChangeListener(this);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputLengthChanged(DeleteAccountStep3Activity.this, s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showCaptcha() {
        TextView tvCode = (TextView) findViewById(R.id.tvDeleteConfirmCode);
        tvCode.setText(String.valueOf(captchaCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(ContextCompat.getColor(this, 2131100534));
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        setContentView(2131558445);
        // Extras are read before the code and view are set up; if they are invalid, finish() only
        // schedules closing, and onCreate still goes on to build the view.
        readIntentExtras();
        // Math.random() is in [0, 1), so the product truncates to 0..8998 and the code lies in
        // 1001..9999, always four digits; e.g. 0.5 gives 4499 + 1001 = 5500.
        captchaCode = (int) (Math.random() * 8999d) + 1001;
        bindContentView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvDeleteCancel:
                onCancelClicked();
                break;
            case R.id.tvDeleteConfirm:
                confirmDeletion();
                break;
            default:
                break;
        }
    }

    private void confirmDeletion() {
        hideKeyboard();
        EditText etCode = (EditText) findViewById(R.id.etDeleteCode);
        // Any mismatch shows a toast and sends nothing; ignoring case has no effect because the
        // code is all digits.
        if (!etCode.getText().toString().equalsIgnoreCase(String.valueOf(captchaCode))) {
            Toast.makeText(this, getString(2132017807), Toast.LENGTH_LONG).show();
            return;
        }

        SettingShowDataEntity entity = new SettingShowDataEntity();
        // The request carries status 1 plus the reason number and feedback text received from step
        // 2, and is sent with SettingType.DELETE.
        entity.setStatus(1);
        entity.setDeleteIndex(deleteIndex);
        entity.setFeedbackString(feedbackText);

        submitDeletion(entity, SettingSetTask.SettingType.DELETE);
    }

    private void submitDeletion(SettingShowDataEntity entity, SettingSetTask.SettingType type) {
        SettingSetTask task = new SettingSetTask(this, entity, type);
        executeLegacyTask(task);
    }

    /**
     * Callback for {@link View.OnFocusChangeListener}
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.etDeleteCode:
                highlightInputFocus(hasFocus);
                break;

            default:
                break;
        }
    }

    private void highlightInputFocus(boolean hasFocus) {
        // When focused, the underline uses the same colour resource as the toolbar background.
        findViewById(R.id.vDeleteCodeBottom).setBackgroundColor(ContextCompat.getColor(this, hasFocus ? 2131100534 : 2131099710));
    }

    private void onCancelClicked() {
        // The finish broadcast closes steps 1 and 2, which stay open underneath, so cancelling
        // leaves the whole flow.
        BroadcastSender.sendFinish(this);
        finish();
    }

    private void readIntentExtras() {
        deleteIndex = getIntent().getIntExtra("INTENT_INPUT_INT_DELETE_INDEX", 0);
        feedbackText = getIntent().getStringExtra("INTENT_INPUT_STRING_FEEDBACK");

        // Repeats the checks of step 2, e.g. reason 10 arriving with null feedback closes the
        // screen.
        if (deleteIndex == 0 || (deleteIndex == 10 && StringUtils.isEmpty(feedbackText)))
            finish();
    }

    private void bindContentView() {
        bindToolbar();
        showAccountName();
        showCaptcha();
        bindCodeInput();
        updateConfirmButton(0);
        bindCancelButton();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_delete_account_step3);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131100591));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, 2131100534));
        setSupportActionBar(toolbar);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }


    @Override
    public void onSettingSetDeleteMyAccountSuccess() {
        // The finish broadcast closes steps 1 and 2, then sendDeleteAccount broadcasts the
        // deletion before this screen closes.
        BroadcastSender.sendFinish(this);
        BroadcastSender.sendDeleteAccount(this);
        finish();
    }


    /**
     * Left empty; this screen acts on a successful deletion only through
     * onSettingSetDeleteMyAccountSuccess.
     */
    @Override
    public void onSettingSetResponseSuccess(SettingSetTask.SettingType type) {
    }

    @Override
    public void onSettingSetNetworkError(ErrorType error, SettingSetTask.SettingType type) {
        showError(error, true);
    }


    @Override
    public void onSettingSetResponseError(int errorCode, String errorMessage, SettingSetTask.SettingType type) {
        showToast(errorCode, errorMessage);
    }
}
