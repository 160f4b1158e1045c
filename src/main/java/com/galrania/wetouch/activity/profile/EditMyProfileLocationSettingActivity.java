/*
 * Edits whether the member's location is shown on the profile, started for a result by
 * EditMyProfileActivity with the location name and the location, work and school flags. Confirm
 * saves the flags through EditProfileTask.editLocation (the area stays as it is) and returns
 * RESULT_OK with INTENT_OUTPUT_INT_SHOW_LOCATION and INTENT_OUTPUT_STRING_LOCATION. The area picker
 * comes with a later issue.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.profile.EditProfileTask;

public class EditMyProfileLocationSettingActivity extends SessionActivity implements View.OnClickListener,
        EditProfileTask.EditProfileResponseListener {

    private String locationName;
    private int showWork;
    private int showSchool;
    private SwitchCompat showSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile_setting);

        Intent intent = getIntent();
        locationName = intent.getStringExtra("INTENT_INPUT_STRING_SETTING_NAME");
        showWork = intent.getIntExtra("INTENT_INPUT_INT_SHOW_WORK", 0);
        showSchool = intent.getIntExtra("INTENT_INPUT_INT_SHOW_SCHOOL", 0);
        ((TextView) findViewById(R.id.setting_name_text)).setText(locationName);
        findViewById(R.id.setting_input).setVisibility(View.GONE);
        showSwitch = findViewById(R.id.setting_show_switch);
        showSwitch.setChecked(intent.getIntExtra("INTENT_INPUT_INT_SHOW_LOCATION", 0) == 1);
        findViewById(R.id.setting_confirm_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showDialogWithOptions("", "", false);
        executeLegacyTask(EditProfileTask.editLocation(this, showSwitch.isChecked() ? 1 : 0, showWork, showSchool, null));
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
        data.putExtra("INTENT_OUTPUT_INT_SHOW_LOCATION", showSwitch.isChecked() ? 1 : 0);
        data.putExtra("INTENT_OUTPUT_STRING_LOCATION", locationName);
        setResult(RESULT_OK, data);
        finish();
    }
}
