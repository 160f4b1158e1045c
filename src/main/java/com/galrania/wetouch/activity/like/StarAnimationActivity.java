/*
 * Plays a short star animation with no window transitions, then announces its end by broadcast and
 * closes. onCreate sets the layout and starts the animation at once, and the animator's end
 * listener is the only path that broadcasts and finishes.
 */
package com.galrania.wetouch.activity.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;

/**
 * 超級喜歡動畫
 *
 */
public class StarAnimationActivity extends SessionActivity {
  private void playStarAnimation() {
    final View button = findViewById(R.id.image_button_star);
    // Moves the star from its current vertical offset back to 0 while rotationY runs to 1800
    // degrees, five full turns, both over the same 800 ms.
    final ObjectAnimator upAction = ObjectAnimator.ofFloat(button, "translationY", button.getTranslationY(), 0f);
    final ObjectAnimator rotateAction = ObjectAnimator.ofFloat(button, "rotationY", button.getRotationY(), 1800f);
    final AnimatorSet actionSet = new AnimatorSet();
    actionSet.setDuration(800);
    actionSet.playTogether(upAction, rotateAction);
    actionSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The end broadcast is sent before the activity closes.
        BroadcastSender.sendStarAnimationEnd(StarAnimationActivity.this);
        StarAnimationActivity.this.finish();
      }
    });
    actionSet.start();
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(0, 0);
    setContentView(R.layout.fragment_like_animation);
    playStarAnimation();
  }
}
