/*
 * Edits the member's work and whether it is shown on the profile (EditMyProfileFieldSettingActivity).
 * Confirm saves through EditProfileTask.editWork and returns INTENT_OUTPUT_INTEGER_SHOW_WORK and
 * INTENT_OUTPUT_STRING_WORK.
 */
package com.galrania.wetouch.activity.profile;

import android.content.Intent;

import com.galrania.wetouch.webservice.task.profile.EditProfileTask;

public class EditMyProfileWorkSettingActivity extends EditMyProfileFieldSettingActivity {

    @Override
    protected String field() {
        return "WORK";
    }

    @Override
    protected EditProfileTask save(int show) {
        return EditProfileTask.editWork(this, showLocation, show, showSchool, text());
    }

    @Override
    protected Intent result(int show) {
        return new Intent().putExtra("INTENT_OUTPUT_INTEGER_SHOW_WORK", show).putExtra("INTENT_OUTPUT_STRING_WORK", text());
    }
}
