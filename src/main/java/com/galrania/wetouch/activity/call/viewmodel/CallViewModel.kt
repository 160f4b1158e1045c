package com.galrania.wetouch.activity.call.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.call.CallActivity
import com.galrania.wetouch.manager.LoginManager
import com.galrania.wetouch.util.getStringRes
import com.galrania.wetouch.util.isMale
import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.WebServiceTaskManager
import com.galrania.wetouch.webservice.task.call.CallEndTask
import com.galrania.wetouch.webservice.task.call.CallHeartTask
import com.galrania.wetouch.webservice.task.call.CallPayTask
import com.galrania.wetouch.webservice.task.call.CallRateTask
import com.galrania.wetouch.webservice.task.call.CallStartTask
import com.galrania.wetouch.webservice.task.call.CallTask
import com.galrania.wetouch.webservice.task.call.CatchTask
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity
import com.galrania.wetouch.webservice.task.call.entity.CallHeartEntity
import com.galrania.wetouch.webservice.task.call.entity.CallPayEntity
import com.galrania.wetouch.webservice.task.call.entity.CallStartEntity
import com.galrania.wetouch.webservice.task.call.entity.CatchEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ErrorHelper
import unnamed.Status
import unnamed.StatusResult

/**
 * Holds the state of one call screen in LiveData for the activity to observe, and runs two
 * one-second coroutine loops in viewModelScope. The waiting loop counts waitingSec down and ends
 * the call when it reaches zero. The call loop counts call time up and fires heartbeat and pay
 * requests when their countdowns reach zero. Server replies from these requests reset the
 * countdowns and the shared counters, so the loops and the task listeners all read and write the
 * same fields.
 */
class CallViewModel : ViewModel() {
    /**
     * Elapsed call time in seconds behind timerText; the call loop adds one each tick, and each
     * heartbeat success replaces it with the server's total.
     */
    private var callSeconds = 0
    /**
     * Read once per iteration by startCallWaitingTimer; endCall's success sets it, so the loop
     * exits at its next check instead of counting on.
     */
    var isWaitingTimerStopped = false
    var isCallTimerStopped = false
    /**
     * Countdown to the next pay request, checked before its decrement, so the starting 60 fires a
     * pay on the 61st tick; CallStartTask and each pay success overwrite it with the server's
     * value.
     */
    var nextPaySec = 60
    /**
     * Seconds left before an unanswered call is ended; applyCallCheck replaces the default with
     * the server's timeout before the waiting loop starts.
     */
    var waitingSec = 60
    /**
     * Heartbeat countdown, checked before its decrement, so 3 fires the first heartbeat on the 4th
     * tick (heartSec runs 3, 2, 1, 0).
     */
    var nextHeartSec = 3

    val userNo = MutableLiveData<String>()
    val pic2 = MutableLiveData<String>()
    val nickname2 = MutableLiveData<String>()
    val payCoins = MutableLiveData<Int>()
    val callPending = MutableLiveData<Boolean>()
    val callType = MutableLiveData<Int>()
    val callId = MutableLiveData<String>()
    val agoraToken = MutableLiveData<String>()
    val tipMessage = MutableLiveData<String>()
    val micEnabled = MutableLiveData(true)
    val speakerEnabled = MutableLiveData(true)
    val cameraEnabled = MutableLiveData(true)
    private val loading = MutableLiveData<Boolean>()
    val filterEnabled = MutableLiveData(true)
    /**
     * Starts from the coin count held by LoginManager at creation time; only a pay success updates
     * it afterwards.
     */
    val coinBalance = MutableLiveData(LoginManager.getInstance().getInitResult().getCoins())
    val callBonus = MutableLiveData<Int>()
    val callVote = MutableLiveData<Int>()
    val status = MutableLiveData<StatusResult>()
    val purchaseHint = MutableLiveData<Boolean>()
    val timerText = MutableLiveData<String>()
    val showPurchase = MutableLiveData<Boolean>()
    val payMessage = MutableLiveData<String>()
    val networkError = MutableLiveData<ErrorType?>()
    val errorMessage = MutableLiveData<ErrorHelper.ErrorMessage>()
    /**
     * The only writer of the private loading field, which nothing here exposes for observation.
     */
    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    fun setSpeakerEnabled(speakerEnabled: Boolean) {
        this.speakerEnabled.value = speakerEnabled
    }

    fun toggleFilterEnabled() {
        // A null value counts as false, so toggling an unset value yields true.
        filterEnabled.value = !(filterEnabled.value ?: false)
    }

    fun toggleCameraEnabled() {
        cameraEnabled.value = !(cameraEnabled.value ?: false)
    }

    /**
     * Copies the caller and call details into LiveData and sets waitingSec, which must happen
     * before startCallWaitingTimer reads it. The non-null assertions require the user info, user
     * number, picture, nickname and call id to all be present, or the call throws.
     */
    fun applyCallCheck(entity: CallCheckEntity) {
        userNo.value = entity.getUserInfo()?.getUserNO()!!
        pic2.value = entity.getUserInfo().getPic()!!
        nickname2.value = entity.getUserInfo().getNickname()!!
        payCoins.value = entity.getPayCoins()
        callId.value = entity.getCallId()!!
        waitingSec = entity.getTimeOutSec()
        callType.value = entity.getCallType()
        callBonus.value = entity.getCallBonus()
    }

    /**
     * Each rating first publishes the vote (1, 0 or -1) through callVote and then passes it on
     * with the call id, which must already be set.
     */
    fun rateCallPositive() {
        callVote.value = 1
        sendRating(callId.value!!, 1)
    }

    fun rateCallNeutral() {
        callVote.value = 0
        sendRating(callId.value!!, 0)
    }

    fun rateCallNegative() {
        callVote.value = -1
        sendRating(callId.value!!, -1)
    }

    /**
     * Sends the rating with the call id; the outcome goes to status, whose success closes the
     * rating screen's activity.
     */
    private fun sendRating(callId: String, rating: Int) {
        WebServiceTaskManager.getInstance().startTask(
            CallRateTask(
                callId,
                rating,
                object : CallRateTask.CallRateTaskListener {
                    override fun onCallRateTaskSuccess() {
                        status.value = StatusResult(Status.SUCCESS, null, 1, null)
                    }

                    override fun onCallRateTaskNetworkError(errorType: ErrorType?) {
                        status.value = StatusResult(Status.ERROR, errorType, 0, null)
                    }

                    override fun onCallRateTaskFailed(errCode: Int, errMessage: String?) {
                        status.value = StatusResult(Status.FAILED, null, errCode, errMessage)
                    }
                }
            ),
            this
        )
    }

    /**
     * Does nothing when no call id is known. Ending the call does not cancel the coroutines
     * directly: success only raises both stop flags, and each loop exits at its next check.
     */
    fun endCall(activity: CallActivity) {
        callId.getValue()?.let {
            activity.executeTask(
                CallEndTask(
                    it,
                    object : CallEndTask.CallEndTaskListener {
                        /**
                         * 成功
                         *
                         */
                        override fun onCallEndTaskSuccess() {
                            isWaitingTimerStopped = true
                            isCallTimerStopped = true
                        }

                        /**
                         * 网络错误
                         *
                         * @param errorType エラータイプ
                         */
                        override fun onCallEndTaskNetworkError(errorType: ErrorType?) {
                            networkError.value = errorType!!
                        }

                        /**
                         * 错误通知
                         *
                         * @param errCode エラーコード
                         * @param errMessage エラーメッセージ
                         */
                        override fun onCallEndTaskFailed(errCode: Int, errMessage: String?) {
                            errorMessage.value = ErrorHelper.getErrorMessage(errCode, errMessage ?: "")
                        }
                    }
                )
            )
        }
    }

    /**
     * Returns at once if the timeout is zero or negative. With waitingSec 60, the loop decrements
     * once per second, calls endCall exactly once when the value reaches 0 after about 60 seconds,
     * then breaks. If the stop flag is raised first, the loop exits without calling endCall.
     */
    fun startCallWaitingTimer(activity: CallActivity) {
        viewModelScope.launch {
            if (waitingSec <= 0) {
                return@launch
            }
            // Waits one second before the first decrement, so the value counts whole seconds
            // already elapsed.
            delay(1000)
            while (!isWaitingTimerStopped) {
                waitingSec--
                if (waitingSec == 0) endCall(activity)
                if (waitingSec <= 0) {
                    break
                }
                delay(1000)
            }
        }
    }

    /**
     * Clears callBonus before the request. Only a non-null success entity sets the countdowns and
     * starts the call timer, so a null entity or an error leaves the call timer stopped.
     */
    fun startCall(activity: CallActivity) {
        val callId = callId.getValue()
        callBonus.value = 0
        activity.executeTask(
            CallStartTask(
                callId,
                object : CallStartTask.CallStartTaskListener {
                    /**
                     * 成功
                     *
                     * @param entity エンティティ
                     */
                    override fun onCallStartTaskSuccess(entity: CallStartEntity?) {
                        if (entity != null) {
                            nextPaySec = entity.getNextPaySec()
                            nextHeartSec = entity.getNextHeartSec()
                            callType.value = entity.getType()
                            // The countdowns are assigned before the loop starts, so its first
                            // tick already uses the server's values.
                            startCallTimer(activity)
                        }
                    }

                    /**
                     * 网络错误
                     *
                     * @param errorType エラータイプ
                     */
                    override fun onCallStartTaskNetworkError(errorType: ErrorType?) {
                        networkError.value = errorType!!
                    }

                    /**
                     * 错误通知
                     *
                     * @param errCode エラーコード
                     * @param errMessage エラーメッセージ
                     */
                    override fun onCallStartTaskFailed(errCode: Int, errMessage: String?) {
                        errorMessage.value = ErrorHelper.getErrorMessage(errCode, errMessage ?: "")
                    }
                }
            )
        )
    }

    /**
     * Runs until isCallTimerStopped is set. Each tick updates the mm:ss text, then starts a
     * heartbeat and, for male users, a pay request when the matching countdown hits zero. Calling
     * it twice would run two loops that decrement the same countdowns.
     */
    fun startCallTimer(activity: CallActivity) {
        viewModelScope.launch {
            delay(1000)
            while (!isCallTimerStopped) {
                // At 75 seconds, the text shows 01:15.
                callSeconds++
                // the checks below use the values from before the decrement
                val paySec = nextPaySec--
                val heartSec = nextHeartSec--
                timerText.value = String.format(
                    "%02d:%02d", callSeconds / 60, callSeconds % 60
                )

                // 心拍同期処理
                if (heartSec == 0) {
                    // The heartbeat's success rewrites callSeconds and nextHeartSec, so the server
                    // sets when the next heartbeat fires; without a success the countdown keeps
                    // falling below zero and no heartbeat fires again.
                    WebServiceTaskManager.getInstance()
                        .startTask(buildHeartTask(), activity)
                }

                // 请求料金请求
                val gender = LoginManager.getInstance().getGender2()
                // Gender is read on every tick, and only male users are charged, so pay requests
                // never fire for other users even when paySec reaches zero.
                if (gender.isMale() && paySec == 0) {
                    WebServiceTaskManager.getInstance().startTask(buildPayTask(), activity)
                }
                delay(1000)
            }
        }
    }

    /**
     * On success the media token is published through agoraToken; a missing token becomes an empty
     * string, and a null entity leaves the previous value.
     */
    fun startCatch(activity: CallActivity) {
        val callId = callId.getValue()
        activity.executeTask(
            CatchTask(
                callId,
                object : CatchTask.CatchTaskListener {
                    /**
                     * 错误通知
                     *
                     * @param errCode エラーコード
                     * @param errMessage エラーメッセージ
                     */
                    override fun onCatchTaskFailed(errCode: Int, errMessage: String?) {
                        errorMessage.value = ErrorHelper.getErrorMessage(errCode, errMessage ?: "")
                    }

                    /**
                     * 网络错误
                     *
                     * @param errorType エラータイプ
                     */
                    override fun onCatchTaskNetworkError(errorType: ErrorType?) {
                        networkError.value = errorType!!
                    }

                    /**
                     * 成功
                     *
                     * @param entity エンティティ
                     */
                    override fun onCatchTaskSuccess(entity: CatchEntity?) {
                        if (entity != null) {
                            agoraToken.value = entity.getAgoraToken() ?: ""
                        }
                    }
                }
            )
        )
    }

    /**
     * Captures the call id when the task is built, not when the request answers.
     */
    fun buildPayTask(): CallPayTask {
        val callId = callId.value
        return CallPayTask(
            callId,
            object : CallPayTask.CallPayTaskListener {
                /**
                 * 成功
                 *
                 * @param entity エンティティ
                 */
                override fun onCallPayTaskSuccess(entity: CallPayEntity?) {
                    if (entity != null) {
                        // Rescheduling depends on this reset; a failed pay leaves nextPaySec below
                        // zero, so no further pay fires.
                        nextPaySec = entity.getNextPaySec()
                        coinBalance.value = entity.getCoins()
                        // Only the server flag 1 (the caller cannot pay on) is passed on: it opens
                        // the rating screen, while false would close the call screen mid-call.
                        if (entity.getShowPurchase() == 1) showPurchase.value = true
                        payMessage.value = R.string.label_pay_msg.getStringRes()
                    }
                }

                /**
                 * 网络错误
                 *
                 * @param errorType エラータイプ
                 */
                override fun onCallPayTaskNetworkError(errorType: ErrorType?) {
                    networkError.value = errorType!!
                }

                /**
                 * 错误通知
                 *
                 * @param errCode エラーコード
                 * @param errMessage エラーメッセージ
                 */
                override fun onCallPayTaskFailed(errCode: Int, errMessage: String?) {
                    errorMessage.value = ErrorHelper.getErrorMessage(errCode, errMessage ?: "")
                }
            }
        )
    }

    /**
     * The call id is read once, when the task is built.
     */
    fun buildHeartTask(): CallHeartTask {
        return CallHeartTask(
            callId.value,
            object :
                CallHeartTask.CallHeartTaskListener {
                /**
                 * 成功
                 *
                 * @param entity エンティティ
                 */
                override fun onCallHeartTaskSuccess(entity: CallHeartEntity?) {
                    if (entity != null) {
                        // Replacing the local count with the server's total keeps the displayed
                        // time in step with the server.
                        callSeconds = entity.callTotalSec
                        nextHeartSec = entity.nextHeartSec
                    }
                }

                /**
                 * 网络错误
                 *
                 * @param errorType エラータイプ
                 */
                override fun onCallHeartTaskNetworkError(errorType: ErrorType?) {
                    networkError.value = errorType!!
                }

                /**
                 * 错误通知
                 *
                 * @param errCode エラーコード
                 * @param errMessage エラーメッセージ
                 */
                override fun onCallHeartTaskFailed(errCode: Int, errMessage: String?) {
                    errorMessage.value = ErrorHelper.getErrorMessage(errCode, errMessage ?: "")
                }
            }
        )
    }

    /**
     * Requires callType and userNo to be set before building, because both are read with non-null
     * assertions.
     */
    fun buildCallTask(activity: CallActivity): CallTask {
        return CallTask(
            callType.getValue()!!,
            userNo.getValue()!!,
            object : CallTask.CallTaskListener {
                /**
                 * 成功
                 *
                 * @param entity エンティティ
                 */
                override fun onCallTaskSuccess(entity: CallCheckEntity?) {
                    if (entity != null) {
                        applyCallCheck(entity)
                        // The waiting countdown starts only when callPending is explicitly false;
                        // null or true leaves it stopped.
                        if (callPending.value == false) {
                            startCallWaitingTimer(activity)
                        }
                    }
                }

                /**
                 * 网络错误
                 *
                 * @param errorType エラータイプ
                 */
                override fun onCallTaskNetworkError(errorType: ErrorType?) {
                    networkError.value = errorType!!
                }

                /**
                 * 错误通知
                 *
                 * @param errCode エラーコード
                 * @param errMessage エラーメッセージ
                 */
                override fun onCallTaskFailed(errCode: Int, errMessage: String?) {
                    errorMessage.value = ErrorHelper.getErrorMessage(errCode, errMessage ?: "")
                }
            }
        )
    }
}
