/*
 * Draws a liquid fill level as two animated sine waves clipped to a circle, with a grey ring drawn
 * over the edge. A Handler drives the animation. Message 0 starts a tick loop, and each tick,
 * about every 33 ms, advances the wave phase and moves animatedProgress one step toward progress
 * before invalidating. onDraw rebuilds both wave paths from phase and the two progress values each
 * frame. The handler reaches the view's fields only through the static accessors and holds the
 * view weakly, so queued messages do not keep the view alive.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.galrania.wetouch.util.DisplayUtils;

import java.lang.ref.WeakReference;

public class WaveView extends View {

    private Path frontPath;
    private Path backPath;
    private Path clipPath;

    private Paint frontPaint;
    private Paint backPaint;
    private Paint borderPaint;

    private LinearGradient frontGradient;
    private LinearGradient backGradient;

    private ProgressHandler progressHandler;

    /**
     * Target level that animatedProgress moves toward; 0 means empty and max means full.
     */
    private int progress;
    private int max = 100;

    /**
     * Wave offset in degrees. It is multiplied by each wave's speed, so one tick of +2 shifts the
     * front wave 16 degrees and the back wave 6.
     */
    private int phase;
    /**
     * Level the waves are currently drawn at.
     */
    private int animatedProgress;
    private float frontSpeed = 8f;
    private float backSpeed = 3f;
    private float frontWaveCount = 1f;
    private float backWaveCount = 0.75f;
    private boolean enableWhiteBackground;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    static int getAnimatedProgress(WaveView view) {
        return view.animatedProgress;
    }

    static int getMax(WaveView view) {
        return view.max;
    }

    static int getProgress(WaveView view) {
        return view.progress;
    }

    static int getPhase(WaveView view) {
        return view.phase;
    }

    static void setAnimatedProgress(WaveView view, int animatedProgress) {
        view.animatedProgress = animatedProgress;
    }

    static void setPhase(WaveView view, int phase) {
        view.phase = phase;
    }

    /**
     * The gradient is built once, over the height at the first draw, and is not rebuilt if the
     * view is later resized.
     */
    private void initBackShader() {
        if (backGradient != null) return;
        int startColor = Color.rgb(236, 247, 153);
        int endColor = Color.rgb(122, 241, 225);
        backGradient = new LinearGradient(0, 0, 0, getHeight(), startColor, endColor,
                Shader.TileMode.CLAMP);
        backPaint.setShader(backGradient);
    }

    /**
     * Circle of diameter min(width, height) centred in the view; a 300x200 view gets radius 100 at
     * (150, 100).
     */
    private void updateClipCircle() {
        clipPath.reset();
        int diameter = Math.min(getWidth(), getHeight());
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, diameter / 2f, Path.Direction.CW);
        clipPath.close();
    }

    private void initFrontShader() {
        if (frontGradient != null) return;
        int startColor = Color.argb(178, 235, 247, 59);
        int endColor = Color.argb(178, 6, 162, 188);
        frontGradient = new LinearGradient(0, 0, 0, getHeight(), startColor, endColor,
                Shader.TileMode.CLAMP);
        frontPaint.setShader(frontGradient);
    }

    // Fills the area below a sine wave around targetY, closed to the bottom edge.
    private void buildWavePath(float amplitudeFactor, float targetY, float endY, Path path,
                               float speed, float waveCount) {
        path.reset();
        path.moveTo(0, getHeight());
        path.lineTo(0, endY);
        // Degrees per pixel, negative so that the wave moves as phase grows. A 360-px width with
        // waveCount 1 gives -1 per pixel, which is exactly one cycle across the view. At zero
        // width the loop below does not run.
        float angularVelocity = (float) (360 * waveCount / getWidth() * -1);
        for (int i = 0; i < getWidth(); i++) {
            float y = (float) (targetY + amplitudeFactor * Math.sin(Math.toRadians(phase * speed +
                    angularVelocity * i)));
            path.lineTo(i, y);
        }
        // Closing down to the bottom-right corner makes the filled area everything below the wave.
        path.lineTo(getWidth(), getHeight());
        path.close();
    }

    private void initPaints(Context context, AttributeSet attrs) {
        frontPath = new Path();
        backPath = new Path(frontPath);
        frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setStyle(Paint.Style.FILL);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setStyle(Paint.Style.FILL);
        // The no-argument Handler constructor binds to the current thread's Looper, so the view
        // must be built on a Looper thread such as the main thread.
        progressHandler = new ProgressHandler(new WeakReference<>(this));
        clipPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#E6E6E6"));
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 3));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void startAnimation() {
        // Removes pending start and tick messages so that repeated calls do not run two tick
        // chains at once.
        progressHandler.removeMessages(0);
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessage(0);
    }

    public void stopAnimation() {
        progressHandler.removeMessages(0);
        progressHandler.removeMessages(1);
        // Message 2 reaches the handler's default case, which drops any remaining start or tick
        // messages.
        progressHandler.sendEmptyMessage(2);
    }

    public void updateProgress(int progress, boolean needClear) {
        this.progress = progress;
        if (needClear) {
            // Restarts the visible level from empty so that the animation climbs up to the new
            // target.
            animatedProgress = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Amplitude is about 7% of the height, halved for the front wave. For example, with height
        // 200, max 100 and animatedProgress 40, the ratio is 0.6, the waves centre at y 120, and
        // the amplitudes are 14.14 and 7.07. A max of 0 makes these ratios infinite or NaN.
        float amplitude = getHeight() * 0.0707f;
        float animProgressRatio = 1f - (animatedProgress * 1.0f) / max;
        float animatedTargetY = getHeight() * animProgressRatio;
        float progressRatio = 1f - (progress * 1.0f) / max;
        float targetY = getHeight() * progressRatio;
        // Paths and clip are rebuilt every frame, so size changes are picked up at the next draw.
        updateClipCircle();
        buildWavePath(amplitude * 0.5f, animatedTargetY, targetY, frontPath, frontSpeed,
                frontWaveCount);
        buildWavePath(amplitude, animatedTargetY, targetY, backPath, backSpeed, backWaveCount);
        initFrontShader();
        initBackShader();
        canvas.save();
        canvas.clipPath(clipPath);
        int color = enableWhiteBackground ? 0xFFFFFFFF : 0x00000000;
        canvas.drawColor(color);
        // Back is drawn first so that the translucent front wave (alpha 178) sits over it.
        canvas.drawPath(backPath, backPaint);
        canvas.drawPath(frontPath, frontPaint);
        // The stroke is centred on the clip path, so only its inner half survives the clip.
        canvas.drawPath(clipPath, borderPaint);
        canvas.restore();
    }

    public void setEnableWhiteBackground(boolean enableWhiteBackground) {
        this.enableWhiteBackground = enableWhiteBackground;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setOnProgressChangeListener(ProgressListener listener) {
        if (progressHandler != null) {
            ProgressHandler.attachListener(progressHandler, listener);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Jumps straight to the new level, with no animated stepping.
        animatedProgress = progress;
        invalidate();
    }

    // Message 0 starts the animation, 1 is a frame tick, anything else stops it.
    private static class ProgressHandler extends Handler {

        private WeakReference viewRef;
        private ProgressListener listener;
        /**
         * Time of the last start message; level stepping begins only 500 ms after it.
         */
        private long lastTickTime;

        private ProgressHandler(WeakReference viewRef) {
            this.viewRef = viewRef;
        }

        static void attachListener(ProgressHandler handler, ProgressListener listener) {
            handler.setListener(listener);
        }

        private void setListener(ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    lastTickTime = SystemClock.uptimeMillis();
                    sendEmptyMessage(1);
                    break;
                case 1:
                    if (viewRef.get() != null) {
                        WaveView waveView = (WaveView) viewRef.get();
                        // The phase advances on every tick, so the waves keep moving even after
                        // the level reaches its target.
                        setPhase(waveView, getPhase(waveView) + 2);
                        if (SystemClock.uptimeMillis() - lastTickTime > 500) {
                            // Moves one unit per tick after the delay. Going from 0 to 60 takes 60
                            // ticks, about 2 seconds at 33 ms each.
                            if (getAnimatedProgress(waveView) < getProgress(waveView)) {
                                setAnimatedProgress(waveView, getAnimatedProgress(waveView)
                                        + 1);
                            } else if (getAnimatedProgress(waveView) > getProgress(waveView)) {
                                setAnimatedProgress(waveView, getAnimatedProgress(waveView)
                                        - 1);
                            }
                        }
                        waveView.invalidate();
                        if (listener != null) {
                            // Reports the animated level, not the target. For example, 30 of 100
                            // gives rate 0.3.
                            listener.onProgress(getAnimatedProgress(waveView), getMax(waveView),
                                    getAnimatedProgress(waveView) * 1f / getMax(waveView));
                        }
                    }
                    // Reschedules itself until a message other than 0 or 1 arrives.
                    sendEmptyMessageDelayed(1, 33);
                    break;
                default:
                    removeMessages(0);
                    removeMessages(1);
            }
        }
    }

    public interface ProgressListener {
        void onProgress(int progress, int max, float rate);
    }
}
