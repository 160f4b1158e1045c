/*
 * Stand-in for SVGAPlayer-Android's SVGAImageView (com.github.yyued:SVGAPlayer-Android is not
 * served to this build). It draws no animation: startAnimation plays a nominal animation of
 * FRAMES frames, one every FRAME_MS, telling its callback each step (onStep) and then that it has
 * finished (onFinished), as the real view does for an animation played once.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private static final int FRAMES = 20;
    private static final long FRAME_MS = 50;

    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        step(1);
    }

    private void step(final int frame) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStep(frame, (double) frame / FRAMES);
                }
                if (frame < FRAMES) {
                    step(frame + 1);
                } else {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        }, FRAME_MS);
    }
}
