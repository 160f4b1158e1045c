/*
 * Waits out a quota cooldown in one-second ticks and does nothing on each tick. When it finishes,
 * it clears the fragment's super or like timer field and asks the fragment to load that quota
 * again.
 */
package com.galrania.wetouch.activity.like.quality

import android.os.CountDownTimer

class CountdownTimer(
    millisInFuture: Long,
    private val isSuper: Boolean,
    private val fragment: QualityFragment,
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onFinish() {
        if (isSuper)
            fragment.superWaitTimer = null
        else
            fragment.likeWaitTimer = null

        fragment.requestInitQuota(isSuper)
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
