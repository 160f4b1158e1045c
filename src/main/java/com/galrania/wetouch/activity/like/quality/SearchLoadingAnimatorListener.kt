/*
 * Closes each pass of the loading animation by hiding its view and driving the fragment's search
 * rounds. Until the photo animation has run, it either starts that animation on round 1 or counts
 * a round down. After that it hides the photo card, counts down and reloads the list.
 */
package com.galrania.wetouch.activity.like.quality

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchLoadingAnimatorListener(
    private val view: AppCompatImageView,
    private val fragment: QualityFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.alpha = 0f
        if (fragment.lastAnimationTime < 1) {
            if (fragment.searchRound == 1) {
                fragment.animateMyPhotoWithDelay(300L)
                fragment.lastAnimationTime++
            } else
                fragment.searchRound--
            return
        }
        // The delays run in the fragment's lifecycleScope, so they are cancelled if that scope
        // ends.
        fragment.lifecycleScope.launch {
            delay(100L)
            fragment.hidePhotoCardAnimated()
            delay(400L)
            fragment.searchRound--
            fragment.updateAdapter()
        }
    }
}
