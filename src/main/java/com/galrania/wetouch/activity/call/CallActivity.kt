/*
 * Runs one audio or video call screen. It reads the call setup from the launching intent, checks
 * the record-audio and camera permissions, and then starts the ringtone, the RTC engine and the
 * catch screen. Call progress arrives in heartbeat broadcasts whose call events ("start", "catch",
 * "pay", "end") write into CallViewModel, and the activity's LiveData observers turn those values
 * into engine actions: joining the channel, renewing the token or muting streams. Engine callbacks
 * come back the same way, moving to the main thread before they update the ViewModel. callType 2
 * is the only value that turns on video, and onDestroy releases the engine.
 */
package com.galrania.wetouch.activity.call

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentCardBinding
import com.google.gson.GsonBuilder
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.SessionActivity
import com.galrania.wetouch.activity.call.viewmodel.CallViewModel
import com.galrania.wetouch.helper.BroadcastReceiverHelper
import com.galrania.wetouch.helper.BroadcastSender
import com.galrania.wetouch.helper.ErrorHandler
import com.galrania.wetouch.manager.AppSettings
import com.galrania.wetouch.manager.LoginManager
import com.galrania.wetouch.util.DisplayUtils
import com.galrania.wetouch.util.dpToPx
import com.galrania.wetouch.util.makeInvisible
import com.galrania.wetouch.util.removeLetters
import com.galrania.wetouch.util.showView
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity
import com.galrania.wetouch.webservice.task.heart.entity.HBCallEventDataEntity
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants.CHANNEL_PROFILE_COMMUNICATION
import io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER
import io.agora.rtc2.Constants.USER_OFFLINE_DROPPED
import io.agora.rtc2.Constants.USER_OFFLINE_QUIT
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.BeautyOptions
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers itself as a HeartBeatListener, but only once onCreate has accepted the call. The
 * listener is removed in onDestroy whether or not it was ever added.
 */
class CallActivity : SessionActivity(), BroadcastReceiverHelper.HeartBeatListener {

    companion object {
        /**
         * Both permissions must be granted before initAgora runs. The same array is checked in
         * onCreate and requested with code 100.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
    }

    private val viewModel: CallViewModel by viewModels()
    private lateinit var binding: FragmentCardBinding
    private var rtcEngine: RtcEngine? = null
    /**
     * Filled from the intent in readIntentExtras. 0 makes onCreate finish at once, and 2 enables
     * the video paths in initAgora, the agoraToken observer and the remote-video callbacks.
     */
    private var callType = 0
    /**
     * Held so that stopRingtone can silence it from onDestroy or from a "start", "catch" or "end"
     * heartbeat. Nulling it afterwards turns repeated stops into no-ops.
     */
    private var ringtone: Ringtone? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // readIntentExtras must run before the check below, because that check reads callType,
        // which is set only there.
        setupWindow()
        readIntentExtras()

        // Continues only when the intent carried a non-zero call type and the init result holds a
        // non-empty agoraAppID; a missing init result also counts as empty. Any other case
        // finishes the activity.
        if (callType != 0 && !LoginManager.getInstance().getInitResult()?.agoraAppID.isNullOrEmpty()) {
            BroadcastReceiverHelper.addListener(this)
            initViewModelObservers()

            // Maps each required permission to granted or not. For example, audio granted but
            // camera denied gives [true, false], so all() is false and the system prompt is shown
            // instead.
            val permissions = REQUIRED_PERMISSIONS.map { permission ->
                ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
            }
            if (permissions.all { it }) {
                initAgora()
                playRingtone()
                showCatchFragment()
            } else {
                // The result arrives in onRequestPermissionsResult, which repeats the same three
                // start-up steps when everything is granted.
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 100)
            }
        } else {
            finish()
        }
    }

    /**
     * Tears down in this order: listener, ringtone, channel, engine reference, then the engine
     * itself. After this, no heartbeat or RTC callback can reach a destroyed activity.
     */
    override fun onDestroy() {
        BroadcastReceiverHelper.removeListener(this)
        stopRingtone()
        rtcEngine?.leaveChannel()
        rtcEngine = null
        RtcEngine.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Ends the call and asks for the init task to be refreshed before the default back
        // handling closes the screen.
        viewModel.endCall(this)
        BroadcastSender.sendRefreshInitTask(this)
        super.onBackPressed()
    }

    /**
     * 初始化 ViewModel 的事件觀察與狀態監聽。
     */
    private fun initViewModelObservers() {
        // A network error shows the error UI with retry allowed. The emitted value decides whether
        // the system UI is used.
        viewModel.networkError.observe(this) { useSystemUI -> showError(useSystemUI, true) }

        viewModel.errorMessage.observe(this) {
            ErrorHandler.handleError(this, it.code, it.message)
            // Every error goes to ErrorHandler, but only negative codes close the call screen.
            if (it.code < 0) finish()
        }

        viewModel.agoraToken.observe(this) { token ->
            if (callType == 2) {
                // For video calls, the local preview is attached before joining so that the camera
                // view is ready when publishing starts.
                setupLocalVideo()
            }
            // Uses the call id as the channel name. Both the token and the call id must be
            // non-null here.
            joinAgoraChannel(token!!, viewModel.callId.value!!)
        }

        // Despite the parameter name, the value here is a fresh RTC token. Heartbeat "pay" events
        // put it in tipMessage, and it is handed to the live engine.
        viewModel.tipMessage.observe(this) { token ->
            rtcEngine?.renewToken(token)
        }

        // true opens the rating screen and stops the call timer, as the call is over. false, which
        // the "end" heartbeat sets, closes the activity.
        viewModel.showPurchase.observe(this) { isOut ->
            if (isOut!!) {
                viewModel.isCallTimerStopped = true
                showRatingFragment()
            } else {
                finish()
            }
        }

        // On each emission this toggles the local video stream (muted when the value is false),
        // shows cardView and resizes it. Its width scales 120/393 of the screen width: a 1080 px
        // screen gives 1080 * 120 / 393 = 329.77, which becomes 329 px. The top margin is 48 dp
        // when private features are allowed and 112 dp otherwise. The layout params are edited in
        // place.
        viewModel.micEnabled.observe(this) { isEnabled ->
            rtcEngine?.muteLocalVideoStream(!isEnabled)
            val cardView = binding.cardView
            cardView.showView()
            val screenWidth = DisplayUtils.getScreenWidth(this)
            val cardWidth = (screenWidth * 120 / 393f).toInt()
            val currentLayoutParams = cardView.layoutParams
            currentLayoutParams.width = cardWidth
            (currentLayoutParams as ViewGroup.MarginLayoutParams).topMargin = if (LoginManager.getInstance().isPrivateFeatureAllowed()) 48.dpToPx() else 112.dpToPx()
        }

        // This value drives local audio: false mutes the microphone stream.
        viewModel.cameraEnabled.observe(this) { isEnabled ->
            rtcEngine?.muteLocalAudioStream(!isEnabled)
        }

        // Reached through setSpeakerEnabled from onUserMuteVideo, so a peer muting video stops all
        // remote video here. The remote container is shown on every change.
        viewModel.speakerEnabled.observe(this) { isEnabled ->
            rtcEngine?.muteAllRemoteVideoStreams(!isEnabled)
            binding.frameContainer.showView()
        }

        // This value switches the audio route between speakerphone and earpiece. A null value
        // would throw.
        viewModel.filterEnabled.observe(this) { isEnabled ->
            rtcEngine?.setEnableSpeakerphone(isEnabled!!)
        }
    }

    /**
     * 介面沉浸設定。
     */
    private fun setupWindow() {
        // FLAG_SECURE with itself as mask keeps the call content out of screenshots, screen
        // recordings and non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.transparent)
        val windowInsetsController = ViewCompat.getWindowInsetsController(window.decorView)
        windowInsetsController?.setAppearanceLightStatusBars(false)

        windowInsetsController?.setAppearanceLightNavigationBars(false)
    }

    /**
     * 讀取啟動 Activity 時的意圖，解析通話的基本資訊（例如通話類別與是否應接通）。
     */
    private fun readIntentExtras() {
        intent?.let {
            // Missing extras default to 0, false and null, so an intent without a call type leads
            // to finish in onCreate.
            callType = it.getIntExtra("INPUT_INT_CALL_TYPE", 0)
            val isCatcher = it.getBooleanExtra("INPUT_BOOLEAN_IS_CATCHER", false)
            val callingCatchEntity = it.getSerializableExtra("INPUT_CALLING_CATCH_ENTITY") as CallCheckEntity?
            val retrieveNo = it.getStringExtra("INPUT_STRING_USER_NO")
            viewModel.callType.value = callType
            viewModel.callPending.value = isCatcher
            viewModel.userNo.value = retrieveNo

            // A pre-checked call entity is applied directly. The caller side, not the catcher,
            // also starts the waiting timer.
            if (callingCatchEntity != null) {
                viewModel.applyCallCheck(callingCatchEntity)
                if (!isCatcher) {
                    viewModel.startCallWaitingTimer(this)
                }
            } else if (!isCatcher) {
                // With no entity, only the caller builds and runs the call task; a catcher waits
                // for a heartbeat instead.
                executeTask(viewModel.buildCallTask(this))
            }
        }
    }

    /**
     * 初始化 Agora SDK，並進行相關事件監聽與設定。
     */
    private fun initAgora() {
        val initResult = LoginManager.getInstance().getInitResult()
        // The engine is created with an app id that onCreate has already checked as non-empty.
        rtcEngine = RtcEngine.create(
            this,
            initResult?.agoraAppID,
            object : IRtcEngineEventHandler() {
                override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                    super.onJoinChannelSuccess(channel, uid, elapsed)
                    // Every callback below hands its work to lifecycleScope on Dispatchers.Main,
                    // so ViewModel and view updates happen on the main thread and are dropped once
                    // the activity is destroyed. Logging happens only when isHostTypeLoaded is
                    // true.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onJoinChannelSuccess() called with: channel = $channel, uid = $uid, elapsed = $elapsed")
                        }
                    }
                }

                override fun onUserJoined(uid: Int, elapsed: Int) {
                    super.onUserJoined(uid, elapsed)
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onUserJoined() called with: uid = $uid, elapsed = $elapsed")
                        }
                    }
                }

                override fun onUserOffline(uid: Int, reason: Int) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onUserOffline() called with: uid = $uid, reason = $reason")
                        }

                        // Only a peer that quits or drops ends the call; every other offline
                        // reason is ignored.
                        when (reason) {
                            USER_OFFLINE_QUIT,
                            USER_OFFLINE_DROPPED -> {
                                viewModel.endCall(this@CallActivity)
                            }
                        }
                    }
                }

                override fun onUserMuteVideo(uid: Int, muted: Boolean) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onUserMuteVideo() called with: uid = $uid, muted = $muted")
                        }
                        // The inverted flag goes through speakerEnabled, whose observer mutes or
                        // unmutes all remote video.
                        viewModel.setSpeakerEnabled(!muted)
                    }
                }

                override fun onUserMuteAudio(uid: Int, muted: Boolean) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onUserMuteAudio() called with: uid = $uid, muted = $muted")
                        }
                        // Peer audio state is turned into the ViewModel's loading flag: unmuted
                        // audio sets it true.
                        viewModel.setLoading(!muted)
                    }
                }

                override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onFirstRemoteVideoDecoded() called with: uid = $uid, width = $width, height = $height, elapsed = $elapsed")
                        }
                        if (callType == 2) {
                            // This runs for both the decoded and the first-frame callback. Each
                            // call replaces the previous SurfaceView, so the second simply
                            // rebuilds the same remote view.
                            setupRemoteVideo(uid)
                        }
                    }
                }

                override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onFirstRemoteVideoFrame() called with: uid = $uid, width = $width, height = $height, elapsed = $elapsed")
                        }
                        if (callType == 2) {
                            setupRemoteVideo(uid)
                        }
                    }
                }

                override fun onError(err: Int) {
                    super.onError(err)
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (AppSettings.getInstance().isHostTypeLoaded) {
                            Log.d("CallActivity", "onError: $err")
                        }
                    }
                }
            }
        )
        // Every call joins as a broadcaster in a communication channel, and joinAgoraChannel
        // repeats the same values in its media options.
        rtcEngine?.setChannelProfile(CHANNEL_PROFILE_COMMUNICATION)
        rtcEngine?.setClientRole(CLIENT_ROLE_BROADCASTER)

        // 視訊通話
        if (callType == 2) {
            // Beauty effects and the video encoder are set only for video calls; audio calls skip
            // the whole block.
            BeautyOptions().apply {
                lighteningContrastLevel = BeautyOptions.LIGHTENING_CONTRAST_HIGH
                rednessLevel = 0.8f
                smoothnessLevel = 0.2f
                lighteningLevel = 1.0f
            }.also { options ->
                rtcEngine?.setBeautyEffectOptions(true, options)
            }
            rtcEngine?.enableVideo()
            rtcEngine?.setVideoEncoderConfiguration(
                VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_840x480, // 設定解析度
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24, // 設定最高幀率
                    0, // Optional Bitrate（默認)
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT, // Optional Orientation mode
                    VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_AUTO
                )
            )
        }

        // 設置輸出裝置為揚聲器
        rtcEngine?.setDefaultAudioRoutetoSpeakerphone(true)
    }

    /**
     * 使用 Agora 加入通話頻道。
     * @param token 加入頻道所需的 Token
     * @param channelName 頻道名稱
     */
    private fun joinAgoraChannel(token: String, channelName: String) {
        // The member id is passed through removeLetters and used as the channel user account.
        // Login data and memberId must both be present, or this throws.
        val myId = LoginManager.getInstance().getLoginData()?.memberId!!.removeLetters()
        rtcEngine?.joinChannelWithUserAccount(
            token, channelName,
            myId,
            ChannelMediaOptions().apply {
                channelProfile = CHANNEL_PROFILE_COMMUNICATION
                clientRoleType = CLIENT_ROLE_BROADCASTER
                publishCameraTrack = true // 啟動視訊
                publishMicrophoneTrack = true // 打開麥克風
                autoSubscribeVideo = true // 啟動視訊自動連線
                autoSubscribeAudio = true // 啟動音訊自動連線
            }
        )
    }

    /**
     * 清除畫面
     */
    private fun resetVideoViews() {
        // Leaves the channel and hides both video containers. The views stay attached, so a later
        // setupLocalVideo or setupRemoteVideo replaces them.
        rtcEngine?.leaveChannel()
        binding.cardView.makeInvisible()
        binding.frameContainer.makeInvisible()
    }

    /**
     * 設置本地視訊顯示
     */
    private fun setupLocalVideo() {
        val localView = TextureView(this)
        // Clears any earlier preview so that the card holds a single TextureView.
        if (binding.cardView.childCount > 0) {
            binding.cardView.removeAllViews()
        }
        binding.cardView.addView(localView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // The preview starts before the canvas is bound. The canvas uses the SDK's default render
        // mode, while the remote canvas uses RENDER_MODE_HIDDEN, which fills the container and
        // crops the overflow.
        rtcEngine?.startPreview()
        rtcEngine?.setupLocalVideo(VideoCanvas(localView))
    }

    /**
     * 設置遠端視訊顯示
     */
    private fun setupRemoteVideo(uid: Int) {
        val surfaceView = SurfaceView(this)
        if (binding.frameContainer.childCount > 0) {
            binding.frameContainer.removeAllViews()
        }
        binding.frameContainer.addView(surfaceView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // The canvas is bound to the uid from the callback, so the view shows that user's stream.
        rtcEngine?.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }

    private fun showCallFragment() {
        // Puts a fresh CallFragment into fragmentContainer through the replace call on the chain.
        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentContainer.id, CallFragment())
        }.commit()
    }

    private fun showRatingFragment() {
        // Differs from the other two helpers: it uses add rather than replace for CallRatingFragment.
        supportFragmentManager.beginTransaction().apply {
            add(binding.fragmentContainer.id, CallRatingFragment())
        }.commit()
    }
    private fun showCatchFragment() {
        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentContainer.id, CatchFragment())
        }.commit()
    }

    /**
     * 播放鈴聲
     */
    private fun playRingtone() {
        // Plays the device's default ringtone. The reference is kept so that stopRingtone can end
        // it.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        ringtone?.play()
    }

    /**
     * 停止鈴聲
     */
    private fun stopRingtone() {
        ringtone?.stop()
        ringtone = null
    }

    override fun onHeartBeat(intent: Intent?) {
        // Reads the heartbeat entity from the broadcast. A missing entity, a null or empty event
        // list, or null data all end the handling silently.
        val heartBeatResponseEntity = intent?.getSerializableExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY") as HeartBeatResponseEntity?
        heartBeatResponseEntity?.apply {
            eventList?.let {
                if (it.isNotEmpty()) {
                    it.filter {
                        // Keeps only events named "call", ignoring case, so "CALL" and "Call" also
                        // match.
                        it.event.equals("call", true)
                    }.forEach {
                        val data: HBCallEventDataEntity? = it.data
                        data?.let {
                            if (AppSettings.getInstance().isHostTypeLoaded) {
                                // When logging is enabled, the full call data is dumped as
                                // pretty-printed JSON.
                                Log.d("CallActivity", "onActionHeartBeat: " + GsonBuilder().apply {
                                    setPrettyPrinting()
                                }.create().toJson(data))
                            }
                            data.callTask?.let {
                                // Unknown callTask values are ignored. "start" sets the pay and
                                // heartbeat intervals and the call type, then starts the call
                                // timer. "catch" stores the token, which triggers the join through
                                // the agoraToken observer, before starting the call. Both stop the
                                // ringtone and show the call screen.
                                when (it) {
                                    "start" -> {
                                        viewModel.nextPaySec = data.nextPaySec
                                        viewModel.nextHeartSec = data.nextHeartSec
                                        viewModel.callType.value = data.callType
                                        viewModel.startCallTimer(this@CallActivity)
                                        stopRingtone()
                                        showCallFragment()
                                    }
                                    "catch" -> {
                                        viewModel.agoraToken.value = data.agoraToken
                                        viewModel.isWaitingTimerStopped = true
                                        viewModel.startCall(this@CallActivity)
                                        stopRingtone()
                                        showCallFragment()
                                    }
                                    "pay" -> viewModel.tipMessage.value = data.agoraToken
                                    "end" -> {
                                        // Ends the call on this device: silences the ringtone,
                                        // leaves the channel and hides the video, closes the
                                        // activity through the showPurchase observer, and stops
                                        // the call timer.
                                        stopRingtone()
                                        resetVideoViews()
                                        viewModel.showPurchase.value = false
                                        viewModel.isCallTimerStopped = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result or any denied permission closes the activity; otherwise start-up
        // continues exactly as in onCreate.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) finish() else {
            initAgora()
            playRingtone()
            showCatchFragment()
        }
    }
}
