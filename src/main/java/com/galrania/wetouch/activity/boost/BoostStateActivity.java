/*
 * Transparent host screen that picks a countdown fragment from the boost type in the login init
 * result. onCreate reads the type, then shows the simple countdown for -1 and the full countdown
 * for 2 or 3, and closes at once for any other value. A tap on the content area closes the screen.
 */
package com.galrania.wetouch.activity.boost;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.boost.ui.BoostCountdownFragment;
import app.boost.ui.BoostCountdownSimpleFragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

public class BoostStateActivity extends SessionActivity implements View.OnClickListener{

    /**
     * Stays 0 when the init result or its boost entity is null, which makes onCreate close the
     * screen.
     */
    private int boostType;

    private void closeScreen() {
        finish();
    }

    private void showFragment(Fragment fragment, String fragmentName) {
        // Each fragment is placed in flContent with its class's simple name as the tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment, fragmentName).commit();
    }

    private void loadBoostType() {
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        if (initResult != null) {
            InitBoostEntity boostEntity = initResult.getInitBoostEntity();
            if (boostEntity != null) {
                boostType = boostEntity.getBoostType();
            }
        }
    }

    private void bindContentView() {
        findViewById(R.id.flContent).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flContent:
                closeScreen();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(Color.TRANSPARENT);
        setContentView(R.layout.activity_boost_state);
        loadBoostType();
        bindContentView();
        // For example, a type of 3 shows BoostCountdownFragment, while 0 or 1 finishes the
        // activity right after its layout was set.
        switch (boostType) {
            case -1:
                showFragment(new BoostCountdownSimpleFragment(), BoostCountdownSimpleFragment.class.getSimpleName());
                break;
            case 2:
            case 3:
                showFragment(new BoostCountdownFragment(), BoostCountdownFragment.class.getSimpleName());
                break;
            default:
                finish();
                break;
        }
    }
}
