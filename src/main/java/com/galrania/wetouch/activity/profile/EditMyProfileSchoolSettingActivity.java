/*
 * Edits the member's school and whether it is shown on the profile
 * (EditMyProfileFieldSettingActivity). Confirm saves through EditProfileTask.editSchool and returns
 * INTENT_OUTPUT_INT_SHOW_SCHOOL, INTENT_OUTPUT_STRING_SCHOOL and
 * INTENT_OUTPUT_STRING_SETTING_SCHOOL_KEY. The id is kept while the name is unchanged; a typed name
 * has none.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.profile.EditProfileTask;

public class EditMyProfileSchoolSettingActivity extends EditMyProfileFieldSettingActivity {

    private String schoolId;

    @Override
    protected String field() {
        return "SCHOOL";
    }

    @Override
    protected EditProfileTask save(int show) {
        schoolId = StringUtils.isEqual(text(), getIntent().getStringExtra("INTENT_INPUT_STRING_SETTING_SCHOOL_VALUE"))
                ? getIntent().getStringExtra("INTENT_INPUT_STRING_SETTING_SCHOOL_KEY") : "";
        return EditProfileTask.editSchool(this, showLocation, showWork, show, text(), schoolId);
    }

    @Override
    protected Intent result(int show) {
        return new Intent().putExtra("INTENT_OUTPUT_INT_SHOW_SCHOOL", show).putExtra("INTENT_OUTPUT_STRING_SCHOOL", text())
                .putExtra("INTENT_OUTPUT_STRING_SETTING_SCHOOL_KEY", schoolId);
    }
}
