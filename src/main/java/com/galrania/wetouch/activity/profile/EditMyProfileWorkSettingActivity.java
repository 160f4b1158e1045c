/*
 * Edits the member's work and whether it is shown on the profile, started for a result by
 * EditMyProfileActivity with the work name and the location, work and school flags. Confirm
 * saves through EditProfileTask.editWork and returns RESULT_OK with
 * INTENT_OUTPUT_INTEGER_SHOW_WORK and INTENT_OUTPUT_STRING_WORK. The full page comes with a later
 * issue.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.profile.EditProfileTask;

public class EditMyProfileWorkSettingActivity extends SessionActivity implements View.OnClickListener,
        EditProfileTask.EditProfileResponseListener {

    private int showLocation;
    private int showSchool;
    private EditText workInput;
    private SwitchCompat showSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile_setting);

        Intent intent = getIntent();
        showLocation = intent.getIntExtra("INTENT_INPUT_INT_SHOW_LOCATION", 0);
        showSchool = intent.getIntExtra("INTENT_INPUT_INT_SHOW_SCHOOL", 0);
        findViewById(R.id.setting_name_text).setVisibility(View.GONE);
        workInput = findViewById(R.id.setting_input);
        workInput.setText(intent.getStringExtra("INTENT_INPUT_STRING_SETTING_NAME"));
        showSwitch = findViewById(R.id.setting_show_switch);
        showSwitch.setChecked(intent.getIntExtra("INTENT_INPUT_INT_SHOW_WORK", 0) == 1);
        findViewById(R.id.setting_confirm_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showDialogWithOptions("", "", false);
        executeLegacyTask(EditProfileTask.editWork(this, showLocation, showSwitch.isChecked() ? 1 : 0, showSchool,
                workInput.getText().toString().trim()));
    }

    @Override
    public void onEditProfileNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onEditProfileResponseError(int returnCode, String responseMessage) {
        dismissDialog();
        showToast(returnCode, responseMessage);
    }

    @Override
    public void onEditProfileResponseSuccess() {
        dismissDialog();
        Intent data = new Intent();
        data.putExtra("INTENT_OUTPUT_INTEGER_SHOW_WORK", showSwitch.isChecked() ? 1 : 0);
        data.putExtra("INTENT_OUTPUT_STRING_WORK", workInput.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
