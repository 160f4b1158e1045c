/*
 * Edits whether the member's location is shown on the profile (EditMyProfileFieldSettingActivity).
 * Confirm saves the flags through EditProfileTask.editLocation (the area stays as it is) and
 * returns INTENT_OUTPUT_INT_SHOW_LOCATION and INTENT_OUTPUT_STRING_LOCATION.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;

import com.galrania.wetouch.webservice.task.profile.EditProfileTask;

public class EditMyProfileLocationSettingActivity extends EditMyProfileFieldSettingActivity {

    @Override
    protected String field() {
        return "LOCATION";
    }

    @Override
    protected EditProfileTask save(int show) {
        return EditProfileTask.editLocation(this, show, showWork, showSchool, null);
    }

    @Override
    protected Intent result(int show) {
        return new Intent().putExtra("INTENT_OUTPUT_INT_SHOW_LOCATION", show).putExtra("INTENT_OUTPUT_STRING_LOCATION", text());
    }
}
