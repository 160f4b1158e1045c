/*
 * Two-button prompt screen: the first button just closes it, and the second opens profile editing
 * and then closes it. Both buttons are wired to the same onClick, which tells them apart by view
 * id.
 */
package com.galrania.wetouch.activity.boost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.profile.EditMyProfileActivity;

public class BoostNoPhotoActivity extends SessionActivity implements View.OnClickListener {

    private void bindSecondButton() {
        findViewById(R.id.tv_second).setOnClickListener(this);
    }

    private void bindFirstButton() {
        findViewById(R.id.tv_first).setOnClickListener(this);
    }

    /**
     * Profile editing is started before finish, so it opens as this screen goes away.
     */
    private void openProfileAndFinish() {
        openProfileEdit();
        finish();
    }

    private void openProfileEdit() {
        Intent intent = new Intent(this, EditMyProfileActivity.class);
        startActivity(intent);
    }

    private void bindContentView() {
        bindFirstButton();
        bindSecondButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_second:
                openProfileAndFinish();
                break;
            case R.id.tv_first:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent before the layout is set.
        setStatusBarColor2(Color.TRANSPARENT);
        setContentView(R.layout.activity_boost_no_photo);
        bindContentView();
    }
}
