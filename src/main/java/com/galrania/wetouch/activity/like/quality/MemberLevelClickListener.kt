/*
 * Dialog callback that decides whether to start a call or send the user to buy coins. It prices
 * the call by its type and starts it when the coins are enough or a video bonus applies. Otherwise
 * it reloads the fragment and opens the purchase dialog.
 */
package com.galrania.wetouch.activity.like.quality

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.galrania.wetouch.helper.IntentLauncher
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MemberLevelClickListener(
    private val callType: Int,
    private val entity: SettingCoinEntity,
    private val fragment: QualityFragment,
    private val currentActivity: FragmentActivity,
    private val memberId: String
) : (DialogInterface) -> Unit {
    override fun invoke(di: DialogInterface) {
        // Type 1 takes the voice price and type 2 the video price. For example, a video call with
        // callBonus 3 passes whatever myCoins is. Any other type costs 0 coins.
        val (finalCoin, needSuperCall) = when (callType) {
            1 -> entity.voiceCall.coins to false
            2 -> entity.videoCall.coins to (entity.callBonus > 0)
            else -> 0 to false
        }
        if (needSuperCall || entity.myCoins >= finalCoin) {
            fragment.startCall(currentActivity, memberId, callType, false, null)
            return
        }
        // Not enough coins: refresh, then open the coin purchase screen after a short delay
        fragment.onRefresh()
        fragment.lifecycleScope.launch {
            delay(800L)
            // After the delay the fragment may be detached, so activity can be null, and the
            // purchase dialog is then skipped.
            fragment.activity?.let {
                IntentLauncher.startPurchaseCoinsDialog(it)
            }
        }
    }
}
