/*
 * Shows a wait time read in milliseconds from the intent, counts it down and closes the screen
 * when it reaches zero. The layout is filled once with tip texts, an animated image read from
 * assets and the starting time. A CountDownTimer then rewrites the time about every second.
 * Non-VIP users also see a prompt that opens the purchase dialog and closes this screen.
 */
package com.galrania.wetouch.activity.like;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.ApngImageView;
import com.galrania.wetouch.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public class LikeWaitTimeActivity extends SessionActivity implements View.OnClickListener {

    /**
     * Created once in startCountdown and cancelled and cleared in onDestroy, so no tick arrives
     * after the activity is destroyed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds from INPUT_LONG_WAIT_TIME, or 0 when the extra is absent.
     */
    private long waitTime;

    private void bindBackButton() {
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    private void showLikeAnimation() {
        ApngImageView apngImageView = findViewById(R.id.apng_image_view);
        apngImageView.setVisibility(View.VISIBLE);
        try {
            // The asset bytes are read into memory and handed to loadApng under the key
            // "like_less". An IOException is only printed, and the rest of the screen still loads.
            InputStream inputStream = getAssets().open("like_less.png");
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            apngImageView.loadApng("like_less", bytes);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void showTipTitle() {
        // Both tip strings replace "##" with the app name.
        String title = getString(R.string.like_wait_time_tip_title).replaceAll("##", getString(R.string.app_name));
        ((TextView) findViewById(R.id.tip_title_view)).setText(title);
    }

    private void showTipSubtitle() {
        String subtitle = getString(R.string.like_wait_time_tip_subtitle).replaceAll("##", getString(R.string.app_name));
        ((TextView) findViewById(R.id.tip_subtitle_view)).setText(subtitle);
    }

    private void bindLoginPrompt() {
        View loginPrompt = findViewById(R.id.login_prompt_layout);
        // The listener is set even when the prompt is gone; a gone view gets no clicks.
        loginPrompt.setVisibility(LoginManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
        loginPrompt.setOnClickListener(this);
    }

    private void bindCloseButton() {
        findViewById(R.id.close_button).setOnClickListener(this);
    }

    private void showWaitTime(long waitTime) {
        // Receives milliseconds both from the initial waitTime and from each tick, and
        // formatDuration turns them into the displayed text.
        String wait = getString(R.string.like_wait_time_description).replaceAll("##", StringUtils.formatDuration(waitTime));
        ((TextView) findViewById(R.id.wait_time_view)).setText(wait);
    }

    private boolean parseWaitTimeExtra() {
        // Only a missing intent fails. A missing extra gives a wait of 0, and the screen still
        // opens.
        if (getIntent() == null) {
            return false;
        }
        waitTime = getIntent().getLongExtra("INPUT_LONG_WAIT_TIME", 0);
        return true;
    }

    private void openLikeAndFinish() {
        // Opens the purchase dialog first, then finishes so this screen is not left behind it.
        IntentLauncher.startPurchaseVipDialog(this, 1, 6);
        finish();
    }

    private void startCountdown(long waitTime) {
        // Starts at most one timer. A negative time starts none, so the screen stays until a
        // button closes it. For 90000 ms the timer ticks about once a second with the remaining
        // milliseconds and finishes after 90 s. The starting text is already set by
        // bindContentView before the first tick.
        if (countDownTimer == null) {
            if (waitTime >= 0) {
                countDownTimer = new CountDownTimer(waitTime, 1000L) {
                    @Override
                    public void onFinish() {
                        finish();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        showWaitTime(millisUntilFinished);
                    }
                }.start();
            }
        }
    }

    private void bindContentView() {
        bindBackButton();
        showLikeAnimation();
        showTipSubtitle();
        showWaitTime(waitTime);
        showTipTitle();
        bindCloseButton();
        bindLoginPrompt();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.close_button:
                finish();
                break;
            case R.id.login_prompt_layout:
                openLikeAndFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(Color.TRANSPARENT);
        if (!parseWaitTimeExtra()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_like_wait_time);
        bindContentView();
        startCountdown(waitTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
