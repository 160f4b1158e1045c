/*
 * Shows a paged list of chat bar entries in a swipe-to-refresh RecyclerView and starts calls,
 * chats or profiles from its items. ChatBarListTask fetches each page by cursor, and its callbacks
 * update chatBarItems, nextCursor, hasMore and hasError. setupAdapters then pushes those flags
 * into the footer, the error row and the scroll listener, which decides whether reaching the end
 * loads another page. When private features are not allowed, a call first runs GetMemberLevelTask,
 * and the returned coin settings drive a confirmation dialog that either opens the call or offers
 * a coin purchase.
 */
package com.galrania.wetouch.activity.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ImageSpan
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.CallConfirmDialog
import com.galrania.wetouch.activity.base.SessionActivity
import com.galrania.wetouch.activity.chat.adapter.ChatBarAdapter
import com.galrania.wetouch.helper.IntentLauncher
import com.galrania.wetouch.manager.LoginManager
import com.galrania.wetouch.ui.CustomRecyclerView
import com.galrania.wetouch.util.DisplayUtils
import com.galrania.wetouch.util.ListUtils
import com.galrania.wetouch.util.StringUtils
import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.task.call.GetMemberLevelTask
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity
import com.galrania.wetouch.webservice.task.chat.ChatBarListTask
import com.galrania.wetouch.webservice.task.chat.entity.ChatBarResultEntity
import app.binding.RecyclerRefreshBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import adapter.CardListAdapter
import loading.ErrorStateAdapter
import loading.LoadHeaderHelper

class CharBarListActivity : SessionActivity(),
    ChatBarListTask.StoryHistoryListTaskListener,
    ErrorStateAdapter.ErrorStateListener,
    CustomRecyclerView.ScrollListener,
    ChatBarAdapter.ItemClickListener,
    GetMemberLevelTask.GetMemberLevelTaskListener,
    SwipeRefreshLayout.OnRefreshListener {
    // Member variables
    private val chatBarItems = ArrayList<com.galrania.wetouch.webservice.task.chat.entity.ChatBarItemEntity>()

    // State Update
    private var hasMore: Boolean = false
    /**
     * Set true only by a network error. While it is true, the load-more footer and the end-of-list
     * listener are off and the error row is shown. Refresh, retry and any other task response
     * clear it.
     */
    private var hasError: Boolean = false
    /**
     * An empty value means the first page is requested. Any non-empty value makes hasMore true
     * after a successful load.
     */
    private var nextCursor: String = ""
    /**
     * Built once, on the first setupAdapters call. The error and footer adapters below are nested
     * inside it.
     */
    private var adapter: CardListAdapter? = null
    private var errorAdapter: ErrorStateAdapter? = null
    private var footerAdapter: LoadHeaderHelper? = null
    private lateinit var binding: RecyclerRefreshBinding

    /**
     * The activity is being created for the first time.
     * Initialize the UI, setup listeners, and start loading data.
     *
     * @param savedInstanceState Bundle containing the activity's previous state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor2(ContextCompat.getColor(this@CharBarListActivity, R.color.theme_colorPrimary))

        // Override Pending Transition
        overridePendingTransition(R.anim.slide_in, R.anim.no_animation)

        // Setup Binding
        this.binding = RecyclerRefreshBinding.inflate(layoutInflater)
        setStateViewId(binding.refreshLayout.id)
        // Setup Content View
        setContentView(binding.root)
        setupToolbar()
        setupSwipeRefresh()
        setupLayoutManager()

        // nextCursor is still empty here, so this first request starts from the top of the list.
        showEmptyState()
        loadChatBarList()
    }

    /**
     * Initializes the RecyclerView adapters and their data sources.
     */
    private fun setupAdapters() = binding.recyclerView.run {
        // The combined adapter is created only once, in a fixed order: items, then the error row,
        // then the load-more footer. Later calls only update flags and notify.
        if (this@CharBarListActivity.adapter == null) {
            val list = ArrayList<Any>()
            list.add(ChatBarAdapter(this@CharBarListActivity, chatBarItems))
            // Nest add error Adapter
            val errorAdapter = ErrorStateAdapter(this@CharBarListActivity)
            this@CharBarListActivity.errorAdapter = errorAdapter
            list.add(errorAdapter)
            // Nest add loadMore Adapter
            val footerAdapter = LoadHeaderHelper()
            this@CharBarListActivity.footerAdapter = footerAdapter
            list.add(footerAdapter)
            val cardListAdapter = CardListAdapter(this@CharBarListActivity, list)
            this@CharBarListActivity.adapter = cardListAdapter
            setAdapter(cardListAdapter)
        }
        // Both the footer and the scroll listener need hasMore and no error. For example, after a
        // network error both are off until retry or refresh.
        footerAdapter?.setVisible(hasMore && !hasError)
        errorAdapter?.setVisible(hasError)
        // onNearEnd detaches this listener before loading, so one scroll cannot fire
        // duplicate requests. The next setupAdapters call reattaches it.
        setCustomRecyclerViewScrollListener(if (hasMore && !hasError) this@CharBarListActivity else null)
        // A full notify is used because the item list may have been cleared and refilled, not just
        // appended to.
        this@CharBarListActivity.adapter?.notifyDataSetChanged()
    }

    /**
     * Sets the RecyclerView's layout manager.
     */
    private fun setupLayoutManager() = binding.recyclerView.run {
        layoutManager = LinearLayoutManager(this@CharBarListActivity)
    }

    /**
     * set up SwipeRefresh
     */
    private fun setupSwipeRefresh() = binding.refreshLayout.run {
        setProgressBackgroundColorSchemeResource(R.color.theme_colorOnPrimary)
        setColorSchemeResources(R.color.theme_color2)
        isEnabled = true
        isRefreshing = false
        setOnRefreshListener(this@CharBarListActivity)
        // The spinner starts at half of 16dp and ends at 16dp. At density 2 that is 16px and 32px.
        this.setProgressViewOffset(
            false,
            DisplayUtils.dpToPx(this@CharBarListActivity, 16) / 2,
            DisplayUtils.dpToPx(this@CharBarListActivity, 16)
        )
    }

    private fun setupToolbar() {
        binding.toolbar.run {
            // The title string depends only on whether gender2 is empty.
            title = getString(if (StringUtils.isEmpty(LoginManager.getInstance().gender2)) R.string.chat_call_activity9 else R.string.chat_call_activity11)
            setTitleTextColor(ContextCompat.getColor(this@CharBarListActivity, R.color.theme_colorOnPrimary))
            setBackgroundColor(ContextCompat.getColor(this@CharBarListActivity, R.color.theme_colorPrimary))
            setSupportActionBar(this)
            setNavigationOnClickListener { finish() }
        }
    }

    override fun onLoadMore() {
        this.hasError = false
        this.loadChatBarList()
    }

    override fun onRefresh() {
        this.hasError = false
        this.hasMore = false
        this.nextCursor = ""
        // Pending tasks are cancelled so that a late page from the old cursor is not appended to
        // the reloaded list.
        this.cancelAllTasks()
        this.loadChatBarList()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in, R.anim.no_animation)
    }

    /**
     * Stops the refresh indicator.
     */
    private fun stopRefreshing() {
        binding.refreshLayout.isRefreshing = false
    }

    private fun callVideo(memberId: String) {
        // callType 2 means video and 1 means voice, matching the cases in showCallDialog. When
        // private features are allowed, the call opens at once without a coin check.
        if (LoginManager.getInstance().isPrivateFeatureAllowed) {
            this.openChat(this, memberId, 2)
        } else {
            this.fetchMemberLevel(memberId, 2)
        }
    }

    private fun callVoice(memberId: String) {
        if (LoginManager.getInstance().isPrivateFeatureAllowed) {
            this.openChat(this, memberId, 1)
        } else {
            this.fetchMemberLevel(memberId, 1)
        }
    }

    /**
     * Loads the chat bar list from the current cursor.
     */
    private fun loadChatBarList() {
        // Uses whatever nextCursor holds now, so the call order around resetting the cursor
        // decides which page comes back.
        this.executeTask(ChatBarListTask(this, nextCursor))
    }

    private fun fetchMemberLevel(memberId: String, callType: Int) {
        this.executeTask(GetMemberLevelTask(memberId, callType, this))
    }

    private fun showCallDialog(data: SettingCoinEntity?, memberId: String?, callType: Int) {
        // Returns without any feedback if the settings or either price is missing, even though
        // only one price is used per call type.
        if (data == null || data.videoCall == null || data.voiceCall == null) return
        val message = getString(R.string.chat_empty10)
        // The two-character "##" placeholder in the message is replaced below by the coin icon and
        // the price.
        val messageIndex = message.indexOf("##")
        val messageIndex2 = messageIndex + 2
        val messageImageSize = DisplayUtils.dpToPx(this, 24)
        val spannableImage = ImageSpan(
            this,
            Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.resources, R.drawable.icon_coins),
                messageImageSize,
                messageImageSize,
                true
            )
        )
        val spannableImageStringBuilder = SpannableStringBuilder()
        // The image span sits on a single space, followed by another space and then the price. The
        // result reads like " [icon] 30".
        spannableImageStringBuilder.append(" ", spannableImage, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ")
        val title: String
        val spannedString: SpannedString
        when (callType) {
            2 -> {
                // Setup Coins
                // Setup Message
                title = getString(R.string.chat_empty11)
                spannableImageStringBuilder.append(data.videoCall.coins.toString())
                // The message is the template with the icon and price spliced in, a newline, then
                // chat_empty12 with its "##" replaced by the user's coins. Only video adds the
                // bonus line, and only when callBonus > 0.
                val spannableMessage = SpannableStringBuilder(message).replace(messageIndex, messageIndex2, spannableImageStringBuilder).append("\n")
                    .append(getString(R.string.chat_empty12).replace("##", data.myCoins.toString()))
                    .also {
                        // Bonus Description
                        if (data.callBonus > 0) {
                            it.append("\n").append(getString(R.string.call_bonus15))
                        }
                    }
                spannedString = SpannedString(spannableMessage)
            }

            1 -> {
                // Setup Coins
                // Setup Message
                title = getString(R.string.chat_empty13)
                spannableImageStringBuilder.append(data.voiceCall.coins.toString())
                val spannableMessage = SpannableStringBuilder(message).replace(messageIndex, messageIndex2, spannableImageStringBuilder).append("\n")
                    .append(getString(R.string.chat_empty12).replace("##", data.myCoins.toString()))
                spannedString = SpannedString(spannableMessage)
            }

            else -> return
        }
        CallConfirmDialog(
            this,
            title,
            spannedString,
            getString(R.string.common_txt4),
            getString(R.string.common_txt2),
            true
        ) {
            // Pairs the price with whether a bonus waives the balance check. Voice calls never get
            // the bonus.
            val (coins, isBonusAvailable) = when (callType) {
                1 -> data.voiceCall.coins to false
                2 -> data.videoCall.coins to (data.callBonus > 0)
                else -> 0 to false
            }
            // For example, with myCoins 20 and a video price of 30, a callBonus of 0 leads to the
            // purchase offer, while a callBonus of 1 opens the call anyway. A null memberId opens
            // nothing.
            if (isBonusAvailable || data.myCoins >= coins) {
                memberId?.let { openChat(this@CharBarListActivity, it, callType) }
                return@CallConfirmDialog
            }
            // Not enough coins: offer the coin purchase after a short delay
            this@CharBarListActivity.hideKeyboard()
            // The delay runs in lifecycleScope, so the purchase dialog is not launched if the
            // activity is destroyed first.
            this@CharBarListActivity.lifecycleScope.launch {
                delay(800L)
                IntentLauncher.startPurchaseCoinsDialog(this@CharBarListActivity)
            }
        }
    }

    private fun openChat(context: Context, memberId: String, callType: Int) {
        IntentLauncher.startCall(context, memberId, callType, false, null)
    }

    override fun onNearEnd(v: CustomRecyclerView, isToEnd: Boolean) {
        // Ignores scroll events unless another page exists and the list has reached its end.
        if (!hasMore || !isToEnd) return
        v.setCustomRecyclerViewScrollListener(null)
        this.loadChatBarList()
    }

    override fun onStoryHistoryListTaskResponseSuccess(responseData: ChatBarResultEntity, isInitial: Boolean) {
        // An initial response replaces the list rather than appending to it, which is what makes
        // refresh show fresh data.
        if (isInitial) chatBarItems.clear()
        // Prepare Member Data
        if (ListUtils.isNotEmpty(responseData.data)) {
            chatBarItems.addAll(responseData.data!!)
            val responseNextEntity = responseData.chatBarNextEntity
            // A missing next entity leaves the cursor empty, which ends paging.
            this.nextCursor = responseNextEntity?.lastTimeStamp ?: ""
            hideRetryView()
        } else {
            this.nextCursor = ""
            // An empty first page shows an error message. An empty later page just stops paging.
            if (isInitial) showErrorMessage(getString(R.string.common_error2))
        }
        this.hasMore = StringUtils.isNotEmpty(this.nextCursor)
        this.hasError = false
        this.stopRefreshing()
        this.showStateView()
        // Fills a short first screen: an initial page with fewer than 12 items and a cursor
        // triggers another load straight away instead of building the adapters. For example, 5
        // items plus a cursor means one more request.
        if (chatBarItems.size < 12 && hasMore && isInitial) {
            loadChatBarList()
        } else {
            setupAdapters()
        }
    }

    override fun onStoryHistoryListTaskResponseError(errorCode: Int, message: String, isInitial: Boolean) {
        // A server error stops paging but leaves hasError false, so no retry row is shown for it.
        this.hasError = false
        this.hasMore = false
        this.nextCursor = ""
        this.stopRefreshing()
        // An initial failure replaces the list with a message state. A later failure keeps the
        // loaded items and shows a toast instead.
        if (isInitial) {
            showMessageState(message)
            return
        }
        setupAdapters()
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onStoryHistoryListTaskNetworkError(errorType: ErrorType?, isInitial: Boolean) {
        // The cursor is cleared here, so a retry from the error row requests from an empty cursor.
        this.hasError = true
        this.hasMore = false
        this.nextCursor = ""
        this.stopRefreshing()
        if (isInitial) {
            showError(errorType, false)
            return
        }
        hideLoadingView()
        setupAdapters()
    }

    override fun onCallClick(i: Int) {
        // getOrNull makes taps on stale or out-of-range positions do nothing.
        val chatBarItemEntity = ListUtils.getOrNull(chatBarItems, i) ?: return
        // iconType and callType use opposite numbers: iconType 1 leads to callType 2 (video), and
        // iconType 2 leads to callType 1 (voice).
        when (chatBarItemEntity.iconType) {
            1 -> callVideo(chatBarItemEntity.memberId)
            2 -> callVoice(chatBarItemEntity.memberId)
            else -> IntentLauncher.startChatRoom(this@CharBarListActivity, chatBarItemEntity.memberId, chatBarItemEntity.nickName)
        }
    }

    override fun onProfileClick(i: Int) {
        val chatBarItemEntity = ListUtils.getOrNull(chatBarItems, i) ?: return
        IntentLauncher.startYourProfile(this, 100, chatBarItemEntity.memberId)
    }

    /**
     * memberId and callType come back through the task callback, so the dialog acts on the item
     * that was tapped.
     */
    override fun onGetMemberLevelTaskSuccess(responseData: SettingCoinEntity?, memberId: String?, callType: Int) {
        this.showCallDialog(responseData, memberId, callType)
    }

    override fun onGetMemberLevelTaskFailed(errorCode: Int, message: String?) {
        this.showToast(errorCode, message)
    }

    override fun onGetMemberLevelTaskNetworkError(errorType: ErrorType) {
        this.showError(errorType, true)
    }

    /**
     * Unlike onLoadMore, which reloads from the current cursor, this resets the cursor and
     * cancels pending tasks through onRefresh.
     */
    override fun onRetry() {
        this.onRefresh()
    }
}
