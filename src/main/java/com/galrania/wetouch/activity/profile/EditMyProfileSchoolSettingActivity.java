/*
 * Edits the member's school and whether it is shown on the profile, started for a result by
 * EditMyProfileActivity with the school name and id and the location, work and school flags.
 * Confirm saves through EditProfileTask.editSchool and returns RESULT_OK with
 * INTENT_OUTPUT_INT_SHOW_SCHOOL, INTENT_OUTPUT_STRING_SCHOOL and
 * INTENT_OUTPUT_STRING_SETTING_SCHOOL_KEY. The id is kept while the name is unchanged; a typed
 * name has none. The school search comes with a later issue.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.profile.EditProfileTask;

public class EditMyProfileSchoolSettingActivity extends SessionActivity implements View.OnClickListener,
        EditProfileTask.EditProfileResponseListener {

    private int showLocation;
    private int showWork;
    private String schoolName;
    private String schoolId;
    private EditText schoolInput;
    private SwitchCompat showSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile_setting);

        Intent intent = getIntent();
        showLocation = intent.getIntExtra("INTENT_INPUT_INT_SHOW_LOCATION", 0);
        showWork = intent.getIntExtra("INTENT_INPUT_INT_SHOW_WORK", 0);
        schoolName = intent.getStringExtra("INTENT_INPUT_STRING_SETTING_SCHOOL_VALUE");
        schoolId = intent.getStringExtra("INTENT_INPUT_STRING_SETTING_SCHOOL_KEY");
        findViewById(R.id.setting_name_text).setVisibility(View.GONE);
        schoolInput = findViewById(R.id.setting_input);
        schoolInput.setText(intent.getStringExtra("INTENT_INPUT_STRING_SETTING_NAME"));
        showSwitch = findViewById(R.id.setting_show_switch);
        showSwitch.setChecked(intent.getIntExtra("INTENT_INPUT_INT_SHOW_SCHOOL", 0) == 1);
        findViewById(R.id.setting_confirm_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = schoolInput.getText().toString().trim();
        if (!StringUtils.isEqual(name, schoolName)) {
            schoolName = name;
            schoolId = "";
        }
        showDialogWithOptions("", "", false);
        executeLegacyTask(EditProfileTask.editSchool(this, showLocation, showWork, showSwitch.isChecked() ? 1 : 0,
                schoolName, schoolId));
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
        data.putExtra("INTENT_OUTPUT_INT_SHOW_SCHOOL", showSwitch.isChecked() ? 1 : 0);
        data.putExtra("INTENT_OUTPUT_STRING_SCHOOL", schoolName);
        data.putExtra("INTENT_OUTPUT_STRING_SETTING_SCHOOL_KEY", schoolId);
        setResult(RESULT_OK, data);
        finish();
    }
}
