/*
 * Result screen for a boost that shows its multiple and whether it had an effect. onCreate reads
 * two intent extras, a flag and the multiple as a string, then fills the title, message, progress
 * and action button from them, so the extras must be read first. The action button either just
 * closes the screen or, when no effect was reported, also opens profile editing. The wave
 * animation runs only between onStart and onStop.
 */
package com.galrania.wetouch.activity.boost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.profile.EditMyProfileActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.util.StringUtils;

public class BoostEffectivenessActivity extends SessionActivity implements View.OnClickListener {

    /**
     * Kept as a string because it is spliced into text, but it must also parse as a number for the
     * progress bar; the default is 2.
     */
    private String effectivenessMultiple = "2";
    private boolean hasEffectiveness;


    private void setupProgressBar() {
        BoostHelper.setBoostVisibility(getContentView(), View.INVISIBLE);
        // The multiple times ten is shown against a maximum of 100, so "2" gives 20 of 100 and
        // "3.5" gives 35.
        BoostHelper.updateBoostProgress(getContentView(), (int) (Float.valueOf(effectivenessMultiple) * 10), 100);
    }

    private void bindCloseButton() {
        findViewById(R.id.ibClose).setOnClickListener(this);
    }

    /**
     * The title string is picked by hasEffectiveness, and its ## placeholder is replaced with the
     * multiple, for example 2 by default.
     */
    private void setTitleText() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(hasEffectiveness ? R.string.firebooster_has_effectiveness : R.string.firebooster_no_effectiveness)
                .replace("##", effectivenessMultiple));
    }

    private void setupActionButton() {
        TextView tvAction = (TextView) findViewById(R.id.tv_action);
        tvAction.setOnClickListener(this);
        tvAction.setText(getString(hasEffectiveness ? R.string.btn_grow_more_popular : R.string.btn_boost_again));
        // Effective boosts get the red background with the grow-more text; all others get the gray
        // background with the boost-again text.
        tvAction.setBackground(getResources().getDrawable(hasEffectiveness ? R.drawable.selector_red : R.drawable.selector_gray));
    }

    /**
     * ## in the message is replaced with the multiple whatever the value of hasEffectiveness.
     */
    private void setDescriptionText() {
        ((TextView) findViewById(R.id.tv_message)).setText(getString(R.string.firebooster_congratulation).replace("##", effectivenessMultiple));
    }

    private void readIntentExtras() {
        // With no intent, the defaults stay: not effective, multiple 2.
        if (getIntent() != null) {
            hasEffectiveness = getIntent().getBooleanExtra("INPUT_BOOLEAN_HAS_EFFECTIVENESS", false);
            effectivenessMultiple = getIntent().getStringExtra("INPUT_STRING_EFFECTIVENESS_MULTIPLE");
            // A missing or empty extra falls back to 2, so the text and progress always have a
            // value.
            if (StringUtils.isEmpty(effectivenessMultiple)) {
                effectivenessMultiple = "2";
            }
        }
    }

    private void finishOrOpenProfile() {
        // Only a boost without effect leads to profile editing; the new activity is started before
        // finish, and this screen closes in both cases.
        if (!hasEffectiveness) {
            openProfileEdit();
        }
        finish();
    }

    private void openProfileEdit() {
        Intent intent = new Intent(this, EditMyProfileActivity.class);
        startActivity(intent);
    }

    private void bindContentView() {
        bindCloseButton();
        setupProgressBar();
        setDescriptionText();
        setTitleText();
        setupActionButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibClose:
                finish();
                break;
            case R.id.tv_action:
                finishOrOpenProfile();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(Color.TRANSPARENT);
        setContentView(R.layout.activity_boost_effectiveness);
        // Extras are read before binding because every view reads hasEffectiveness and
        // effectivenessMultiple.
        readIntentExtras();
        bindContentView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the wave animates only while the screen is visible.
        BoostHelper.startWave(getContentView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        BoostHelper.stopWave(getContentView());
    }
}
