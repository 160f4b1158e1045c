/*
 * Shows a paged list of member entries and lets the user open a profile, a chat or a call from a
 * row. Pages come from WhoLookAtMeTask, which is given the last NextEntity as a cursor; each
 * success stores the new cursor and appends to the entities list that the row adapter reads. A
 * loading header and an error footer sit in the same card list and are toggled around requests.
 * Tapping a row either calls at once, fetches call prices through GetMemberLevelTask and confirms
 * them in a dialog, opens a VIP purchase, or opens a chat room.
 */
package com.galrania.wetouch.activity.friend

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.CardListAdapter
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.CallConfirmDialog
import com.galrania.wetouch.activity.base.SessionActivity
import com.galrania.wetouch.activity.profile.YourProfileActivity
import com.galrania.wetouch.helper.IntentLauncher
import com.galrania.wetouch.manager.LoginManager
import com.galrania.wetouch.ui.CustomRecyclerView
import com.galrania.wetouch.util.DisplayUtils
import com.galrania.wetouch.util.ListUtils
import com.galrania.wetouch.util.StringUtils
import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.task.call.GetMemberLevelTask
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity
import com.galrania.wetouch.webservice.task.friend.WhoLookAtMeTask
import com.galrania.wetouch.webservice.task.friend.entity.NextEntity
import com.galrania.wetouch.webservice.task.friend.entity.WhoLookAtMeEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loading.ErrorStateAdapter
import loading.LoadHeaderHelper
import app.imagepicker.ImageFileHelper
import visitors.WhoLookAtMeAdapter

class WhoLookAtMeActivity :
    SessionActivity(),
    WhoLookAtMeAdapter.OnVisitorClickListener,
    ErrorStateAdapter.ErrorStateListener,
    WhoLookAtMeTask.WhoLookAtMeListener,
    GetMemberLevelTask.GetMemberLevelTaskListener {

    /**
     * WhoLookAtMeAdapter reads this list directly, and entries are only ever appended, so
     * refreshAdapter must run after each change before new rows appear.
     */
    private val entities = ArrayList<WhoLookAtMeEntity>()
    /**
     * Null before the first response, so the first request carries no cursor; each later request
     * passes the last stored value.
     */
    private var nextEntity: NextEntity? = null
    /**
     * Set only when refreshAdapter first builds the card list; until then the safe calls on it do
     * nothing.
     */
    private var loadingAdapter: LoadHeaderHelper? = null
    private var footerAdapter: ErrorStateAdapter? = null

    companion object {
        private fun onBackClicked(self: WhoLookAtMeActivity, v: View) {
            self.finish()
        }
    }

    /**
     * The first page request starts before bindContentView builds the card list, so a response
     * arriving before the build would find loadingAdapter and footerAdapter still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the exit animation set in finish.
        overridePendingTransition(R.anim.trans_enter_left_to_right, R.anim.trans_standby)
        setContentView(R.layout.activity_who_look_at_me)
        showEmptyState()
        requestWhoLookAtMe()
        bindContentView()
    }

    private fun bindContentView() {
        bindBackButton()
        showEmptyView()
        refreshAdapter()
    }

    private fun bindBackButton() {
        findViewById<View>(R.id.net_title_bar_back)!!
            .setOnClickListener { onBackClicked(this@WhoLookAtMeActivity, it) }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.trans_exit_right_to_left)
    }

    /**
     * The first call builds the card list with visitor rows, then the loading header, then the
     * error footer, in that order. Later calls only notifyDataSetChanged, which is how appended
     * entries and header or footer visibility changes reach the screen.
     */
    private fun refreshAdapter() {
        val rv = contentView.findViewById<CustomRecyclerView>(R.id.who_look_at_me_recyclerview)!!
        if (rv.adapter == null) {
            rv.layoutManager = LinearLayoutManager(this)
            rv.itemAnimator = null
            val adapters = ArrayList<CardListAdapter.ItemDelegate>().apply {
                add(WhoLookAtMeAdapter(entities, this@WhoLookAtMeActivity))
                loadingAdapter = LoadHeaderHelper().also { add(it) }
                footerAdapter = ErrorStateAdapter(this@WhoLookAtMeActivity).also { add(it) }
            }
            rv.adapter = CardListAdapter(this@WhoLookAtMeActivity, adapters)
        } else {
            rv.adapter?.notifyDataSetChanged()
        }
    }

    private fun showEmptyView() {
        findViewById<TextView>(R.id.who_look_at_me_empty_textview)!!.apply {
            visibility = View.VISIBLE
            text = getString(R.string.json_no_one_look_at_me)
        }
    }

    /**
     * The action is chosen in this order: video when the entry shows video and is online, then
     * voice under the same online rule. Next comes the VIP dialog when the user can't chat free,
     * isn't top VIP and gender2 is empty, and otherwise the chat room. An online entry with both
     * flags set always gets video.
     */
    override fun onItemClick(position: Int) {
        val entity = ListUtils.getOrNull(entities, position) ?: return
        when {
            entity.showVideoCall == 1 && entity.online == 1 -> {
                callVideo(entity.memberId)
            }
            entity.showVoiceCall == 1 && entity.online == 1 -> {
                callVoice(entity.memberId)
            }
            !LoginManager.getInstance().canChatFree() &&
                !LoginManager.getInstance().isTopVip &&
                StringUtils.isEmpty(LoginManager.getInstance().gender2) -> {
                IntentLauncher.startPurchaseVipDialog(this, 1, 0)
            }
            else -> {
                IntentLauncher.startChatRoom(this, entity.memberId, entity.nickName)
            }
        }
    }

    /**
     * The profile screen is launched through ImageFileHelper with from-where code 14 and the
     * member id.
     */
    override fun onItemProfileClick(position: Int) {
        val entity = ListUtils.getOrNull(entities, position) ?: return
        ImageFileHelper.with(this)
            .intent(
                Intent(this, YourProfileActivity::class.java).apply {
                    putExtra("INPUT_INTENT_INT_FROM_WHERE", 14)
                    putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", entity.memberId)
                }
            ).start()
    }

    /**
     * Type 2 means video and type 1 voice, the same codes that onGetMemberLevelTaskSuccess reads
     * back. Without the private feature the prices are fetched first, and the call starts only
     * from the confirm dialog.
     */
    private fun callVideo(memberId: String?) {
        if (LoginManager.getInstance().isPrivateFeatureAllowed) {
            startCall(this, memberId, 2, false, null)
        } else {
            fetchMemberLevel(2, memberId)
        }
    }

    private fun callVoice(memberId: String?) {
        if (LoginManager.getInstance().isPrivateFeatureAllowed) {
            startCall(this, memberId, 1, false, null)
        } else {
            fetchMemberLevel(1, memberId)
        }
    }

    private fun requestWhoLookAtMe() {
        executeLegacyTask(WhoLookAtMeTask(this, nextEntity))
    }

    /**
     * Called to retry after an error: it shows the loading header, hides the footer and redraws,
     * then requests the page after the stored cursor.
     */
    override fun onLoadMore() {
        loadingAdapter?.setVisible(true)
        footerAdapter?.setVisible(false)
        refreshAdapter()
        requestWhoLookAtMe()
    }

    private fun fetchMemberLevel(type: Int, memberId: String?) {
        executeTask(GetMemberLevelTask(memberId, type, this))
    }

    override fun onWhoLookAtMeResponseSuccess(
        isFirstPage: Boolean,
        tmpList: List<WhoLookAtMeEntity>?,
        nextEntity: NextEntity?,
        hasMore: Boolean
    ) {
        // Storing the cursor first makes the next request, whether a retry or the next page,
        // continue after this page.
        this.nextEntity = nextEntity
        loadingAdapter?.setVisible(false)
        ListUtils.addAll(entities, tmpList)
        bindContentView()
        if (entities.isNotEmpty()) {
            findViewById<TextView>(R.id.who_look_at_me_empty_textview)!!.visibility = View.GONE
        }
        refreshAdapter()
        showStateView()
    }

    /**
     * On the first page no results becomes an error message; on later pages only the loading
     * header is removed and the rows already loaded stay.
     */
    override fun onWhoLookAtMeResponseNoResults(isFirstPage: Boolean) {
        hideLoadingView()
        if (isFirstPage) showErrorMessage(getString(R.string.json_no_newsfeeds))
        else {
            loadingAdapter?.setVisible(false)
            refreshAdapter()
        }
    }

    /**
     * A failed later page keeps the loaded rows and shows the error footer, from which onRefresh
     * requests the same page again.
     */
    override fun onWhoLookAtMeResponseNetworkError(isFirstPage: Boolean, errorType: ErrorType) {
        if (isFirstPage) showError(errorType, false)
        else {
            footerAdapter?.setVisible(true)
            loadingAdapter?.setVisible(false)
            hideLoadingView()
            refreshAdapter()
        }
    }

    override fun onWhoLookAtMeResponseError(isFirstPage: Boolean, errorCode: Int, systemMessage: String) {
        Toast.makeText(this, systemMessage, Toast.LENGTH_LONG).show()
        showMessageState(systemMessage)
    }

    /**
     * No dialog appears unless both voice and video prices are present, whichever type was asked
     * for; an unknown type also returns without one.
     */
    override fun onGetMemberLevelTaskSuccess(result: SettingCoinEntity?, memberId: String, type: Int) {
        result ?: return
        if (result.videoCall == null || result.voiceCall == null) return

        val (title, coins) = when (type) {
            1 ->
                getString(R.string.chat_call_voice_title) to result.voiceCall.coins
            2 ->
                getString(R.string.chat_call_video_title) to result.videoCall.coins
            else -> return
        }

        // "##" in the cost text is replaced by a coin icon followed by the price
        val contentSpannable = getString(R.string.json_call_cost_desc).run {
            // For a text like "Cost ## per call" with coins 30, the two characters "##" become a
            // 24 dp coin image followed by " 30". Without "##" the text gains " (30)" at its end.
            // A balance line with "##" replaced by myCoins follows, and the bonus line is added
            // only when callBonus is above 0.
            val index = indexOf("##")
            SpannableStringBuilder(this).apply {
                if (index >= 0) {
                    // The coin drawable is decoded and scaled to a square of 24 dp in pixels, so
                    // it keeps a fixed size inside the text.
                    val slotSize = DisplayUtils.dpToPx(this@WhoLookAtMeActivity, 24).run {
                        Bitmap.createScaledBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.ic_coins_sign), this, this, true
                        )
                    }.let { bmp ->
                        ImageSpan(this@WhoLookAtMeActivity, bmp)
                    }
                    replace(index, index + 2, SpannableStringBuilder().apply {
                        // An ImageSpan needs a character to cover, so a single space carries the
                        // image.
                        append(" ", slotSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        append(" $coins")
                    })
                } else {
                    append(" ($coins)")
                }
                append("\n").append(
                    getString(R.string.json_call_coins_balance_desc)
                        .replace("##", result.myCoins.toString())
                )
                if (result.callBonus > 0) {
                    append("\n").append(getString(R.string.json_call_bonus_limit_desc))
                }
            }
        }

        CallConfirmDialog(this, title, SpannedString(contentSpannable),
            getString(R.string.json_cancel), getString(R.string.json_confirm), true) {
            // The call starts when myCoins covers the price, or for video when callBonus is
            // positive. For example, video price 50, myCoins 20 and callBonus 0 lead to the coin
            // purchase; the same with callBonus 5 starts the call. Voice never uses the bonus.
            val (level, freeTimeLimit) = when (type) {
                1 -> {
                    result.voiceCall.coins to false
                }
                2 -> {
                    result.videoCall.coins to (result.callBonus > 0)
                }
                else -> 0 to false
            }
            if (freeTimeLimit || result.myCoins >= level) {
                startCall(this@WhoLookAtMeActivity, memberId, type, false, null)
            } else {
                hideKeyboard()
                // lifecycleScope cancels the delayed launch if the activity is destroyed within
                // the 800 ms.
                lifecycleScope.launch {
                    delay(800)
                    IntentLauncher.startPurchaseCoinsDialog(this@WhoLookAtMeActivity)
                }
            }
        }
    }

    override fun onGetMemberLevelTaskFailed(type: Int, sysDesc: String) {
        showToast(type, sysDesc)
    }

    override fun onGetMemberLevelTaskNetworkError(errorType: ErrorType) {
        showError(errorType, true)
    }

    private fun startCall(context: Context?, memberId: String?, type: Int, continueNextPair: Boolean, eg: CallCheckEntity?) {
        // A null context ends the request without a call; continueNextPair and eg are passed
        // through unchanged.
        if (context == null) return
        IntentLauncher.startCall(context, memberId, type, continueNextPair, eg)
    }

}
