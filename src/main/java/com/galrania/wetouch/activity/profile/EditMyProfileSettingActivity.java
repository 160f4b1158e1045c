/*
 * Edits one "show on my profile" flag of the member's own profile (gender, location, work or
 * school), started for a result by EditMyProfileActivity. The intent brings the setting's shown
 * name, the flag (INTENT_INPUT_INTEGER_SHOW) and the type; the confirm button returns RESULT_OK
 * with the same type and the switch's value (1 shown, 0 hidden). Gender has no flag of its own:
 * its page only shows the value.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;

public class EditMyProfileSettingActivity extends SessionActivity implements View.OnClickListener {

    public enum Type {
        GENDER, LOCATION, WORK, SCHOOL
    }

    private Type type;
    private SwitchCompat showSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile_setting);

        Intent intent = getIntent();
        type = (Type) intent.getSerializableExtra("INTENT_INPUT_TYPE_SETTING");
        ((TextView) findViewById(R.id.setting_name_text)).setText(intent.getStringExtra("INTENT_INPUT_STRING_SETTING_NAME"));
        findViewById(R.id.setting_input).setVisibility(View.GONE);
        showSwitch = findViewById(R.id.setting_show_switch);
        showSwitch.setChecked(intent.getIntExtra("INTENT_INPUT_INTEGER_SHOW", 0) == 1);
        showSwitch.setVisibility(type == Type.GENDER ? View.GONE : View.VISIBLE);
        findViewById(R.id.setting_confirm_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("INTENT_OUTPUT_TYPE_SETTING", type);
        data.putExtra("INTENT_OUTPUT_INTEGER_SHOW", showSwitch.isChecked() ? 1 : 0);
        setResult(RESULT_OK, data);
        finish();
    }
}
