/*
 * Shows a full-screen animation and sends one broadcast, through BroadcastSender, when the view's
 * step callback reports a fraction above 0.7. When the callback's c() method fires, the activity
 * closes. Both opening and closing pass 0, 0 to overridePendingTransition, so neither has a window
 * animation.
 */
package com.galrania.wetouch.activity.like;

import android.os.Bundle;
import android.view.Window;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;

public class GiftAnimationActivity extends SessionActivity {

    /**
     * Stays set for the life of the instance, so the broadcast goes out at most once even though
     * onStep keeps firing for every later frame above 0.7.
     */
    private boolean hasTriggered;

    private void playSvgaAnimation() {
        SVGAImageView svgaImageView = findViewById(R.id.svga_animation);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {
                // Notify only once, as soon as playback passes 70%
                if (v > 0.7 && !hasTriggered) {
                    hasTriggered = true;
                    BroadcastSender.sendGiftAnimationEnd(GiftAnimationActivity.this);
                }
            }

            @Override
            public void onRepeat() {
                // Do nothing
            }

            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onPause() {
                // Do nothing
            }
        });
        svgaImageView.startAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The status bar takes the accent colour while this screen is shown.
        window.setStatusBarColor(getResources().getColor(R.color.accent));
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_gift_animation);
        playSvgaAnimation();
    }

}
