/*
 * Dialog for the fast message of a special (host) account, opened by
 * IntentLauncher.startFastMessageDialog with BOOLEAN_IS_SEND_FAST_MESSAGE: from the call-price
 * settings (false) it only edits the message; from the home screen's button, when no message is
 * stored yet (true), the message is sent once it is saved. The message is saved with
 * SaveFastMessageTask with its auto-send check box, which starts from the saved setting; on
 * success the init result keeps both and the save is broadcast, so the
 * settings show it, then SendFastMessageTask sends it when asked. The dialog closes after the last
 * step.
 */
package com.galrania.wetouch.activity.more.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.setting.SaveFastMessageTask;
import com.galrania.wetouch.webservice.task.setting.SendFastMessageTask;

public class FastMessageDialogActivity extends SessionActivity implements
        SaveFastMessageTask.SaveFastMessageResponseListener,
        SendFastMessageTask.SendFastMessageResponseListener {

    private boolean isSendFastMessage;
    private boolean autoSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_message_dialog);
        isSendFastMessage = getIntent().getBooleanExtra("BOOLEAN_IS_SEND_FAST_MESSAGE", false);

        String fastMessage = LoginManager.getInstance().getInitResult().getFastMessage();
        if (!StringUtils.isEmpty(fastMessage)) {
            ((EditText) findViewById(R.id.fast_message_input)).setText(fastMessage);
        }
        ((CheckBox) findViewById(R.id.fast_message_auto_send))
                .setChecked(LoginManager.getInstance().getInitResult().getFastMessageAutoSend() == 1);
        findViewById(R.id.fast_message_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fast_message_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        EditText input = findViewById(R.id.fast_message_input);
        String message = input.getText().toString().trim();
        if (StringUtils.isEmpty(message)) {
            input.setError(getString(R.string.error_no_message_to_send));
            return;
        }
        autoSend = ((CheckBox) findViewById(R.id.fast_message_auto_send)).isChecked();
        hideKeyboard();
        showDialogWithOptions("", "", false);
        executeTask(new SaveFastMessageTask(this, message, autoSend));
    }

    @Override
    public void onSaveFastMessageResponseSuccess(String message) {
        LoginManager.getInstance().getInitResult().setFastMessage(message);
        LoginManager.getInstance().getInitResult().setFastMessageAutoSend(autoSend ? 1 : 0);
        BroadcastSender.sendSaveFastMessageSuccess(this);
        if (isSendFastMessage) {
            executeTask(new SendFastMessageTask(this));
            return;
        }
        dismissDialog();
        finish();
    }

    @Override
    public void onSaveFastMessageResponseError(int returnCode, String sysDesc) {
        dismissDialog();
        showToast(returnCode, sysDesc);
    }

    @Override
    public void onSaveFastMessageNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onSendFastMessageResponseSuccess() {
        dismissDialog();
        Toast.makeText(this, R.string.success_msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSendFastMessageResponseError(int returnCode, String sysDesc) {
        dismissDialog();
        showToast(returnCode, sysDesc);
        finish();
    }

    @Override
    public void onSendFastMessageNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
        finish();
    }
}
