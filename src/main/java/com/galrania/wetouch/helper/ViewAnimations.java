/*
 * Fades views in and out with the app's fade animations, skipping null views and views already in
 * the target state.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galrania.wetouch.R;

/**
 * 動畫效果
 */
public abstract class ViewAnimations {
	public static void fadeIn(Context context, View view) {
		// Visibility is set before the animation starts so the fade-in is drawn; a view that is
		// already visible is left alone without animating.
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			view.startAnimation(
					AnimationUtils.loadAnimation(context, R.anim.fadein)
			);
		}
	}

	/**
	 * The view keeps its current visibility while the fade runs and becomes GONE only when the
	 * animation ends, so it is not hidden before the fade is seen.
	 */
	public static void fadeOut(Context context, final View view) {
		if (view != null &&
				view.getVisibility() != View.INVISIBLE &&
				view.getVisibility() != View.GONE) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.fadeout);
			anim.setAnimationListener(
					new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							view.setVisibility(View.GONE);
						}
					}
			);
			view.startAnimation(anim);
		}
	}
}
