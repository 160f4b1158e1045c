/*
 * Animates the items of a full-screen action menu in and out. show slides the views up into
 * place while they fade in, one after the other in the order given; hide slides them down again
 * while they fade out, the last one first. The callback hears when each animation starts and
 * ends; isAnimating is true in between, so hosts can drop clicks and Back presses meanwhile.
 * animateIn and start are other names of show, animateOut and dismiss of hide. The views'
 * visibility is never changed.
 */
package app.imagepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuHelper {
    private static final long DURATION = 200L;
    /**
     * Delay between the starts of two neighbouring views.
     */
    private static final long STAGGER = 40L;
    /**
     * Distance the views slide, in dp.
     */
    private static final float OFFSET_DP = 96f;

    private final ActionMenuCallback callback;
    private final View[] views;
    private final float offset;
    private boolean animating;

    private ActionMenuHelper(ActionMenuCallback callback, View[] views) {
        this.callback = callback;
        this.views = views;
        this.offset = views.length == 0 ? 0f
                : OFFSET_DP * views[0].getResources().getDisplayMetrics().density;
    }

    public static ActionMenuHelper create(ActionMenuCallback callback, View... views) {
        return new ActionMenuHelper(callback, views);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void show() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            views[i].setTranslationY(offset);
            views[i].setAlpha(0f);
            animators.add(animate(views[i], offset, 0f, 0f, 1f, i * STAGGER));
        }
        play(animators, true);
    }

    public void animateIn() {
        show();
    }

    public void start() {
        show();
    }

    public void hide() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            animators.add(animate(views[i], views[i].getTranslationY(), offset, views[i].getAlpha(), 0f,
                    (views.length - 1 - i) * STAGGER));
        }
        play(animators, false);
    }

    public void animateOut() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    private static Animator animate(View view, float fromY, float toY, float fromAlpha, float toAlpha, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha));
        animator.setDuration(DURATION);
        animator.setStartDelay(delay);
        return animator;
    }

    private void play(List<Animator> animators, final boolean showing) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(showing ? new DecelerateInterpolator() : new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (showing) {
                    callback.onShowEnd();
                } else {
                    callback.onHideEnd();
                }
            }
        });
        animating = true;
        if (showing) {
            callback.onShowStart();
        } else {
            callback.onHideStart();
        }
        set.start();
    }

    /**
     * Told when the show and hide animations start and end.
     */
    public interface ActionMenuCallback {
        void onShowStart();

        void onShowEnd();

        void onHideStart();

        void onHideEnd();
    }
}
