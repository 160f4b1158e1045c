/*
 * The page shared by the location, work and school settings of the member's own profile, started
 * for a result by EditMyProfileActivity with the field's name (INTENT_INPUT_STRING_SETTING_NAME)
 * and the location, work and school flags (INTENT_INPUT_INT_SHOW_*). The location's name is only
 * shown; work and school are typed in. The switch holds
 * the page's own flag. Confirm saves through the subclass's EditProfileTask and, once it succeeds,
 * returns RESULT_OK with the subclass's result.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.profile.EditProfileTask;

public abstract class EditMyProfileFieldSettingActivity extends SessionActivity implements View.OnClickListener,
        EditProfileTask.EditProfileResponseListener {

    protected int showLocation;
    protected int showWork;
    protected int showSchool;
    private SwitchCompat showSwitch;
    private EditText input;

    /** The flag this page edits, as the INTENT_INPUT_INT_SHOW_ key ends: LOCATION, WORK or SCHOOL. */
    protected abstract String field();

    /** The task that saves the page, with its flag as show. */
    protected abstract EditProfileTask save(int show);

    /** The result returned once the page is saved, with its flag as show. */
    protected abstract Intent result(int show);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile_setting);

        Intent intent = getIntent();
        showLocation = intent.getIntExtra("INTENT_INPUT_INT_SHOW_LOCATION", 0);
        showWork = intent.getIntExtra("INTENT_INPUT_INT_SHOW_WORK", 0);
        showSchool = intent.getIntExtra("INTENT_INPUT_INT_SHOW_SCHOOL", 0);
        boolean typed = !field().equals("LOCATION");
        TextView nameText = findViewById(R.id.setting_name_text);
        nameText.setText(intent.getStringExtra("INTENT_INPUT_STRING_SETTING_NAME"));
        nameText.setVisibility(typed ? View.GONE : View.VISIBLE);
        input = findViewById(R.id.setting_input);
        input.setText(intent.getStringExtra("INTENT_INPUT_STRING_SETTING_NAME"));
        input.setVisibility(typed ? View.VISIBLE : View.GONE);
        showSwitch = findViewById(R.id.setting_show_switch);
        showSwitch.setChecked(intent.getIntExtra("INTENT_INPUT_INT_SHOW_" + field(), 0) == 1);
        findViewById(R.id.setting_confirm_button).setOnClickListener(this);
    }

    /** The name on the page: the location as given, or the work or school as typed. */
    protected String text() {
        return input.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        showDialogWithOptions("", "", false);
        executeLegacyTask(save(showSwitch.isChecked() ? 1 : 0));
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
        setResult(RESULT_OK, result(showSwitch.isChecked() ? 1 : 0));
        finish();
    }
}
