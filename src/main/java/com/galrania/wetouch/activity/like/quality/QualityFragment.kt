/*
 * Runs the match-search screen: it gets the user's location, plays a searching animation, asks
 * PoolTask for users and shows them in a grid or a single-column list, loading the next page
 * through PoolNextEntity as the list nears its end. Card taps lead to a call popup, a call, a
 * super like or the chat room. Likes, dislikes and super likes go out as broadcasts that
 * BroadcastReceiverHelper delivers back to onLikeDislikeTask, which starts LikeTask or
 * DislikeTask; their responses broadcast results that this fragment also receives. poolItems,
 * poolNext and cardMode are shared by the paging, adapter and click code, and the like and
 * super-like wait timers are kept one per kind.
 */
package com.galrania.wetouch.activity.like.quality

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import binding.FragmentQualityBinding
import app.binding.TitleSubtitleBinding
import adapter.CardListAdapter
import com.airbnb.lottie.LottieAnimationView
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.CallConfirmDialog
import com.galrania.wetouch.activity.base.MessageFragment
import com.galrania.wetouch.activity.like.entity.LikeMatchEntity
import com.galrania.wetouch.activity.like.message.entity.LikeMessageEntity
import com.galrania.wetouch.activity.like.quality.adapter.QualityUserListItemViewType
import com.galrania.wetouch.helper.AudioPlayer
import com.galrania.wetouch.helper.BroadcastReceiverHelper
import com.galrania.wetouch.helper.BroadcastSender
import com.galrania.wetouch.helper.IntentLauncher
import com.galrania.wetouch.manager.AppSettings
import com.galrania.wetouch.manager.GpsManager
import com.galrania.wetouch.manager.LoginManager
import com.galrania.wetouch.manager.MatchPreferences
import com.galrania.wetouch.manager.MessagePreferences
import com.galrania.wetouch.manager.SuperLikeMessagePreferences
import com.galrania.wetouch.manager.WhisperPreferences
import com.galrania.wetouch.ui.CustomRecyclerView
import com.galrania.wetouch.ui.UrlImageView
import com.galrania.wetouch.util.DateUtils
import com.galrania.wetouch.util.DisplayUtils
import com.galrania.wetouch.util.ListUtils
import com.galrania.wetouch.util.StringUtils
import com.galrania.wetouch.util.TimestampUtils
import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.task.call.GetMemberLevelTask
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity
import com.galrania.wetouch.webservice.task.like.DislikeTask
import com.galrania.wetouch.webservice.task.like.LikeTask
import com.galrania.wetouch.webservice.task.like.PoolTask
import com.galrania.wetouch.webservice.task.like.SendLikeMessageTask
import com.galrania.wetouch.webservice.task.like.entity.LikeResponseEntity
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity
import com.galrania.wetouch.webservice.task.like.entity.PoolNextEntity
import com.galrania.wetouch.webservice.task.login.InitTask
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loading.LoadHeaderHelper
import swipe.InfiniteScrollHelper
import java.util.Calendar

/**
 * Implements every callback interface itself, so tasks, the RecyclerView, the audio player,
 * location updates and broadcasts all report into the same fields below. A response can arrive
 * after the activity is gone, which is why many handlers return early when activity is null.
 */
class QualityFragment : MessageFragment(), CustomRecyclerView.ScrollListener,
    InfiniteScrollHelper.LoadMoreListener, QualityUserListItemViewType.ItemActionListener,
    AudioPlayer.PlayerListener, SwipeRefreshLayout.OnRefreshListener,
    GetMemberLevelTask.GetMemberLevelTaskListener,
    BroadcastReceiverHelper.MySuperLikeListener, BroadcastReceiverHelper.LikeSuccessListener,
    BroadcastReceiverHelper.DislikeSuccessListener,
    BroadcastReceiverHelper.SearchSettingChangeListener, LocationListener,
    PoolTask.PoolResponseListener, BroadcastReceiverHelper.UpdateInitSuccessListener,
    InitTask.InitLikeQuotaResponseListener, BroadcastReceiverHelper.UpdateVipInitListener,
    BroadcastReceiverHelper.ChangePhotoListener, LikeTask.LikeResponseListener,
    BroadcastReceiverHelper.LikeDislikeTaskListener, DislikeTask.DislikeResponseListener {
    /**
     * Assigned only while contentView is still null in onCreateView, so a later onCreateView
     * reuses the existing views instead of inflating them again.
     */
    private lateinit var binding: FragmentQualityBinding

    /**
     * hasLocationPermission needs both entries to be granted; index 0 and index 1 are also read
     * separately for the rationale checks.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Both view types are created on the first updateAdapter call; they are lateinit, so reading
     * them before that call throws.
     */
    private lateinit var loadingViewType: LoadHeaderHelper
    private lateinit var qualityUserListItemViewType: QualityUserListItemViewType
    /**
     * A null adapter is what tells updateAdapter to build the view types, rather than refresh
     * them.
     */
    private var adapter: CardListAdapter? = null
    /**
     * Shared with QualityUserListItemViewType. A reload response replaces it, a paging response
     * appends to it, and clicks and broadcasts edit it in place; adapter positions index straight
     * into it.
     */
    private var poolItems: MutableList<PoolItemEntity>? = null
    /**
     * Paging cursor from the last pool response. Null means there is no further page, which hides
     * the loading header and detaches the near-end scroll listener.
     */
    private var poolNext: PoolNextEntity? = null
    /**
     * showSearchView resets lastAnimationTime to 0 and adds one to searchRound each time it makes
     * the search layout visible.
     */
    internal var lastAnimationTime: Long = 0
    internal var searchRound = 0
    /**
     * True gives a two-column grid in card view mode, false a single-column list. onCreate sets it
     * from gender2 and the menu toggle flips it.
     */
    private var cardMode = true
    /**
     * Held only while location updates are requested. It is cleared after the first fix, on reload
     * and in onDestroyView, so updates are removed only once.
     */
    private var locationManager: LocationManager? = null
    private var audioPlayer: AudioPlayer? = null
    private var lottieView: LottieAnimationView? = null
    /**
     * Adapter position the player is handling. Stop and error callbacks reset it to -1, so the
     * next tap on any item starts from state 0.
     */
    private var playingPosition = -1
    /**
     * Captured when the grant button is tapped, before the request is made. It lets the permission
     * callback skip the settings dialog once.
     */
    private var showPermissionRationale = false
    /**
     * One countdown per kind. startWaitTimer will not start a second one while the field is set,
     * and quota refreshes cancel the timer and clear the field.
     */
    internal var likeWaitTimer: CountDownTimer? = null
    internal var superWaitTimer: CountDownTimer? = null
    private var waitTimer: CountDownTimer? = null

    // ==================== 生命周期 ====================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
        // gender2 decides both the starting layout (grid when true) and whether the options menu
        // offers the layout toggle.
        cardMode = StringUtils.isMale(LoginManager.getInstance().gender2)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // 设置监听
        BroadcastReceiverHelper.addListener(this)

        // 初始化
        if (contentView == null) {
            // Views are built once per fragment instance. The listener registration above, and the
            // search view and permission check below, still run on every onCreateView.
            binding = FragmentQualityBinding.inflate(inflater, container, false)
            setContentView(binding.root)

            setStatusViewId(R.id.statusView)

            // 初始化媒体播放器
            initAudioPlayer()

            // 初始化下拉刷新控件
            setupRefresh()

            // 初始化我的头像视图
            loadMyPhoto()

            // 初始化用户列表布局
            updateLayoutManager()
        }

        // 显示搜索中视图
        showSearchView()

        // 判断是否能进行定位
        checkPermissionAndShow()

        return contentView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_quality, menu)

        val entity = LoginManager.getInstance().initResult
        // The gift item needs showPromotionGiftType 1 and a non-empty URL; when there is no login
        // entity it stays hidden.
        val hasPromotion = entity != null && entity.showPromotionGiftType == 1
                && StringUtils.isNotEmpty(entity.showPromotionGiftUrl)
        menu.findItem(R.id.giftPromotion).setVisible(hasPromotion)

        val menuLayout = menu.findItem(R.id.layout)
        if (StringUtils.isMale(LoginManager.getInstance().gender2)) {
            menuLayout.isVisible = true
            // The icon shows the mode the toggle switches to: the list icon in card mode, the card
            // icon in list mode. toggleCardMode calls invalidateOptionsMenu, so this method runs
            // again after each switch.
            menuLayout.setIcon(if (cardMode) R.drawable.svg_quality_layout_list else R.drawable.svg_quality_layout_card)
        } else {
            menuLayout.isVisible = false
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no activity no screen can be started, so the item is reported as not handled.
        val currentActivity = activity ?: return false
        when (item.itemId) {
            R.id.giftPromotion -> {
                val entity = LoginManager.getInstance().initResult
                if (entity != null && StringUtils.isNotEmpty(entity.showPromotionGiftUrl)) {
                    val url = entity.showPromotionGiftUrl
                    val uri = Uri.parse(url)
                    // The URL's own action query parameter picks the target. Only app_out opens
                    // the external browser; an empty value, app_in and any other value all open
                    // the in-app web view with the promotion title.
                    val action = uri.getQueryParameter("action")
                    if (StringUtils.isEmpty(action)) {
                        IntentLauncher.startWebView(
                            currentActivity,
                            getString(R.string.quality_promotion_gift),
                            url,
                            ""
                        )
                    } else if (action == "app_in") {
                        // 站内
                        IntentLauncher.startWebView(
                            currentActivity,
                            getString(R.string.quality_promotion_gift),
                            url,
                            ""
                        )
                    } else if (action == "app_out") {
                        // 站外
                        IntentLauncher.openUrlInBrowser(currentActivity, url)
                    } else {
                        IntentLauncher.startWebView(
                            currentActivity,
                            getString(R.string.quality_promotion_gift),
                            url,
                            ""
                        )
                    }
                }
            }

            R.id.filter -> IntentLauncher.startSearchSetting(currentActivity)
            R.id.layout -> toggleCardMode()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resume and pause are passed on to the player, so audio follows the fragment's visibility.
     */
    override fun onResume() {
        super.onResume()

        // 继续语音
        audioPlayer?.prepare()
    }

    override fun onPause() {
        super.onPause()

        // 暂停语音
        audioPlayer?.pause()
    }

    /**
     * Removing the listener pairs with addListener in onCreateView, so each created view holds one
     * registration. Stopping location here means no fix arrives for a destroyed view.
     */
    override fun onDestroyView() {
        // 移除监听
        BroadcastReceiverHelper.removeListener(this)

        waitTimer?.cancel()
        waitTimer = null
        likeWaitTimer?.cancel()
        likeWaitTimer = null
        superWaitTimer?.cancel()
        superWaitTimer = null

        // 停止语音
        audioPlayer?.stopAndRelease()
        // Removing this one listener stops both providers, because the same instance was
        // registered for GPS and for network.
        locationManager?.removeUpdates(this)
        locationManager = null

        super.onDestroyView()
    }

    /**
     * Retry path from the error view. It hides the error, replays the search animation and queries
     * again with the last saved coordinates instead of waiting for a new fix.
     */
    override fun onRetry() {
        hideErrorViews()
        showSearchView()
        reloadLocation()
    }

    private fun initAudioPlayer() {
        val act = activity ?: return
        // Without an attached activity audioPlayer stays null, and onPlayAudio then ignores taps.
        audioPlayer = AudioPlayer(this, act)
    }

    /**
     * Only the column count changes here; updateAdapter sets the matching item view mode
     * separately.
     */
    private fun updateLayoutManager() {
        if (cardMode) {
            binding.fragmentQualityCustomRecyclerView.setLayoutManager(GridLayoutManager(activity, 2))
        } else {
            binding.fragmentQualityCustomRecyclerView.setLayoutManager(LinearLayoutManager(activity))
        }
    }

    // 切换卡片/列表模式
    private fun toggleCardMode() {
        // Order matters: the layout manager changes first, then updateAdapter applies the item
        // view mode and rebinds, and then the menu icon is refreshed.
        cardMode = !cardMode
        updateLayoutManager()
        updateAdapter()
        activity?.invalidateOptionsMenu()
    }

    // ==================== 动画效果 ====================
    /**
     * 我的照片缩小
     */
    internal fun animateMyPhotoWithDelay(delay: Long) {
        // Second step of the search loop. After the given delay the photo shrinks from 1.0 to 0.9
        // over 100 ms, and the end listener then springs it back and starts the heart pulse.
        val imagePhoto = binding.fragmentQualityMyPhotoImageView

        // 缩放动画（1.0f -> 0.9f）
        val photoComeBackAnimator = ValueAnimator.ofFloat(1.0f, 0.9f)
        photoComeBackAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            imagePhoto.setScaleX(value)
            imagePhoto.setScaleY(value)
        }

        // 组合动画
        val animatorSet = AnimatorSet()
        // Duration set on the AnimatorSet applies to every child animator, so the single scale
        // animator runs for 100 ms.
        animatorSet.duration = 100
        animatorSet.startDelay = delay
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                // 第二步：照片回弹并触发爱心动画
                animateMyPhoto(imagePhoto)
                startLoveAnimation()
            }
        })
        animatorSet.playTogether(photoComeBackAnimator)
        animatorSet.start()
    }

    /**
     * 搜索时的爱心放大淡出动画
     */
    private fun startLoveAnimation() {
        // The heart grows from 1.0 to 2.2 with deceleration while fading linearly from 1 to 0.3,
        // both over 800 ms. SearchLoadingLoveAnimatorListener is given the heart view and this
        // fragment.
        val imageLove = binding.fragmentQualityLoveImageView

        // 缩放动画：放大
        val scaleAnimator = ValueAnimator.ofFloat(1.0f, 2.2f)
        scaleAnimator.interpolator = DecelerateInterpolator()
        scaleAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            imageLove.setScaleX(value)
            imageLove.setScaleY(value)
        }

        // 透明度动画：完全显示 -> 淡出
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0.3f)
        alphaAnimator.interpolator = LinearInterpolator()
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            imageLove.setAlpha(
                animation.animatedValue as Float
            )
        }

        // 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.duration = 800 // 总动画时长
        animatorSet.addListener(SearchLoadingAnimatorListener(imageLove, this))
        animatorSet.playTogether(scaleAnimator, alphaAnimator)
        animatorSet.start()
    }

    /**
     * 我的照片恢复原大小
     */
    private fun animateMyPhoto(imagePhoto: UrlImageView) {
        // 缩放动画（0.9f -> 1.0f）
        val photoComeBackAnimator = ValueAnimator.ofFloat(0.9f, 1.0f)
        // Undoes the 0.9 shrink from animateMyPhotoWithDelay over 200 ms; it starts at the same
        // moment as the heart pulse.
        photoComeBackAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            imagePhoto.setScaleX(value)
            imagePhoto.setScaleY(value)
        }

        // 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.playTogether(photoComeBackAnimator)
        animatorSet.start()
    }

    /**
     * 我的照片从往内缩小到隐藏
     */
    internal fun hidePhotoCardAnimated() {
        // Shrinks and fades the card to nothing over 300 ms, then hides the whole search layout.
        // Scale and alpha are set back to 1 afterwards so the card is not left invisible.
        val photoCardView = binding.fragmentQualityPhotoConstraintLayout
        val scaleAnimator = ValueAnimator.ofFloat(1f, 0f)
        scaleAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            photoCardView.setScaleX(value)
            photoCardView.setScaleY(value)
        }

        // 透明度动画（1.0f -> 0.0f）
        val alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            photoCardView.setAlpha(
                animation.animatedValue as Float
            )
        }

        // 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300
        animatorSet.playTogether(scaleAnimator, alphaAnimator)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hiding the layout lets showSearchView pass its visibility check, so the entrance
                // animation plays again next time.
                binding.fragmentQualitySearchConstraintLayout.setVisibility(View.GONE)

                // 重置视图状态（便于下次使用）
                photoCardView.setScaleX(1f)
                photoCardView.setScaleY(1f)
                photoCardView.setAlpha(1f)
            }
        })
        animatorSet.start()
    }

    // ==================== 权限请求 ====================
    private fun checkPermissionAndShow() {
        // Entry point of the location flow. It runs again on return from either settings screen
        // and after the search settings change. With permission it starts location; without
        // permission it shows the grant prompt.
        if (hasLocationPermission()) {
            // 有权限，隐藏权限请求视图
            hideSearchPrompt()

            // 初始化定位
            initLocation()
        } else {
            // 无权限，显示权限请求视图
            showLocationPromptView()
        }
    }

    private fun hasLocationPermission(): Boolean {
        val context = activity ?: return false
        val fineLocation = ContextCompat.checkSelfPermission(
            context, locationPermissions[0]
        )
        val coarseLocation = ContextCompat.checkSelfPermission(
            context, locationPermissions[1]
        )
        // Both precise and approximate location must be granted. A user who grants only
        // approximate access counts as lacking permission.
        return fineLocation == PackageManager.PERMISSION_GRANTED
                && coarseLocation == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Registered in a property initializer so registration happens while the fragment is being
     * constructed, as the Activity Result API requires. The result map is ignored and the
     * permission state is read again instead.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { _: Map<String, Boolean> ->
            if (hasLocationPermission()) {
                // 权限已授予
                hideSearchPrompt()

                // 初始化定位
                initLocation()
            } else {
                // If the system can still ask for both permissions, no dialog is shown. Otherwise,
                // when a rationale was possible before the request, one denial is absorbed: the
                // flag is cleared and nothing appears. Only a denial that gets past both checks
                // opens the settings dialog.
                val showRationale1 = shouldShowRequestPermissionRationale(
                    locationPermissions[0]
                )
                val showRationale2 = shouldShowRequestPermissionRationale(
                    locationPermissions[1]
                )
                if (showRationale1 && showRationale2) {
                    // 两个权限都还可以继续询问，不显示弹窗
                    return@registerForActivityResult
                }

                // 请求前已可显示权限说明时，跳过一次弹窗
                if (showPermissionRationale) {
                    showPermissionRationale = false
                    return@registerForActivityResult
                }

                // 提示用户可以通过系统设置授予权限
                showPermissionDialog()
            }
        }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermission() {
        if (activity == null) {
            return
        }

        permissionLauncher.launch(locationPermissions)
    }

    /**
     * 显示前往系统设置的权限弹窗
     */
    private fun showPermissionDialog() {
        // The dialog's single button opens this app's details page in system settings through a
        // package: URI. settingsLauncher checks permission again when the user returns.
        val act = activity ?: return
        AlertDialog.Builder(act)
            .setMessage(R.string.message_dialog_location_permissions)
            .setPositiveButton(R.string.system_settings) { _, _ ->
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                )
                intent.setData(Uri.parse("package:" + act.packageName))
                settingsLauncher.launch(intent)
            }
            .show()
    }

    // ==================== GPS授权 ====================
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 从设置页面返回后，重新检查权限
        checkPermissionAndShow()
    }

    /**
     * Both settings launchers ignore the result code and simply rerun checkPermissionAndShow, so
     * the screen reflects whatever the user changed.
     */
    private val locationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 从定位设置页面返回后，重新检查权限
        checkPermissionAndShow()
    }

    private fun initLocation() {
        initLocationGps()
    }

    // GPS定位
    private fun initLocationGps() {
        // 创建定位管理器
        val activity = activity ?: return
        locationManager = activity.getSystemService(
            Context.LOCATION_SERVICE
        ) as? LocationManager
        // Without a LocationManager nothing else runs. Both the GPS and the network provider must
        // be enabled; if either is off, the search card is hidden, the open-settings prompt is
        // shown and no updates are requested.
        if (locationManager == null) {
            return
        }

        // 检查Gps和网络定位是否开启
        if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager!!.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER
            )
        ) {
            // 隐藏照片
            hidePhotoCardAnimated()

            // 显示Gps和网络定位未开启
            showLocationPrompt()

            return
        }

        // 请求定位更新
        if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Each provider reports at most every 1000 ms and every 10 m. The first fix from
            // either provider ends all updates in onLocationChanged.
            locationManager!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 10f, this
            )
        }
        if (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 10f, this
            )
        }

        // 10秒后使用已保存的位置重新搜索
        viewLifecycleOwner.lifecycleScope.launch {
            // After 10,000 ms the pool is requested with the saved coordinates if updates are
            // still running, that is, no fix came in. The coroutine belongs to the view's
            // lifecycleScope, not to the fragment's.
            delay(10000)
            if (locationManager != null) {
                reloadLocation()
            }
        }

        // 已开启定位，隐藏提示视图
        hideSearchHint()
        // The prompts are hidden before the search view is shown. showSearchView returns early
        // when the view is already visible, so a running animation is not restarted.
        hideLocationPrompt()
        hideErrorViews()

        // 显示搜索界面
        showSearchView()
    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    /**
     * The fix is stored in GpsManager both as a Location and as strings, so reloadLocation can
     * reuse it later. Updates stop after this first fix, and the pool is then requested with it.
     */
    override fun onLocationChanged(location: Location) {
        // 替换位置
        GpsManager.getInstance().setLocation(location)

        val latitude = location.latitude.toString()
        val longitude = location.longitude.toString()
        GpsManager.getInstance().latitude = latitude
        GpsManager.getInstance().longitude = longitude

        // 停止定位更新
        locationManager?.removeUpdates(this)
        locationManager = null

        // 刷新数据
        requestPoolByLocation(longitude, latitude)
    }

    /**
     * 重新获取位置信息
     */
    private fun reloadLocation() {
        // 停止定位更新
        locationManager?.removeUpdates(this)
        locationManager = null

        // 刷新数据
        val longitude = GpsManager.getInstance().longitude ?: "0"
        // Pending updates were removed above, so a late fix cannot trigger a second request. The
        // coordinates are strings, and "0" is sent for any value GpsManager does not have.
        val latitude = GpsManager.getInstance().latitude ?: "0"

        // 搜索用户
        requestPoolByLocation(longitude, latitude)
    }

    /**
     * Shows the location-disabled text and wires the button to the system location settings;
     * returning from there reruns checkPermissionAndShow. hideLocationPrompt removes the click
     * listener again.
     */
    private fun showLocationPrompt() {
        // 显示GPS未开启视图
        binding.textGpsDisabled.setVisibility(View.VISIBLE)

        // 设置GPS未开启"点击事件"
        binding.btnOpenSettings.setOnClickListener {
            if (activity != null) {
                val intent = Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                )
                locationSettingsLauncher.launch(intent)
            }
        }
    }

    private fun hideLocationPrompt() {
        binding.textGpsDisabled.setVisibility(View.GONE)
        binding.btnOpenSettings.setOnClickListener(null)
    }

    /**
     * The rationale flag is read at tap time, before the request, because the system's answer
     * changes after a denial. The permission callback uses the flag to skip one settings dialog.
     */
    private fun showLocationPromptView() {
        // 显示权限请求视图
        binding.textPermissionRequired.setVisibility(View.VISIBLE)

        // 设置权限请求"点击事件"
        binding.btnGrantPermission.setOnClickListener {
            showPermissionRationale = shouldShowRequestPermissionRationale(
                locationPermissions[0]
            ) || shouldShowRequestPermissionRationale(
                locationPermissions[1]
            )

            // 请求位置权限
            requestLocationPermission()
        }
    }

    private fun hideSearchPrompt() {
        binding.textPermissionRequired.setVisibility(View.GONE)
        binding.btnGrantPermission.setOnClickListener(null)
    }

    /**
     * hideStatusView runs every time, even when the search layout is already visible and the
     * animation is skipped.
     */
    private fun showSearchView() {
        // 重置状态
        hideStatusView()
        val searchView = binding.fragmentQualitySearchConstraintLayout
        if (searchView.visibility == View.VISIBLE) {
            return
        }
        searchView.visibility = View.VISIBLE
        // Each new appearance of the search layout starts a fresh round, tracked by searchRound
        // and lastAnimationTime.
        searchRound++
        lastAnimationTime = 0

        // 开始动画
        val photoCardView = binding.fragmentQualityPhotoConstraintLayout
        // Entrance: the card scales and fades from 0 to 1 over 800 ms. Its end listener waits 500
        // ms and then starts the photo shrink, which leads into the heart pulse.
        val scaleAnimator = ValueAnimator.ofFloat(0f, 1f)
        scaleAnimator.addUpdateListener { animation: ValueAnimator ->
            val scale = animation.animatedValue as Float
            photoCardView.setScaleX(scale)
            photoCardView.setScaleY(scale)
        }

        // 透明度动画（0.0f -> 1.0f）
        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            photoCardView.setAlpha(
                animation.animatedValue as Float
            )
        }

        // 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.duration = 800
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 第二步：延迟后缩小我的照片
                animateMyPhotoWithDelay(500)
            }
        })
        animatorSet.playTogether(
            scaleAnimator,  // 缩放动画（0 -> 1.0f）
            alphaAnimator // 透明度动画（0 -> 1.0f）
        )
        animatorSet.start()
    }

    /**
     * The click listener is cleared together with hiding the view, so a hidden hint cannot react
     * to taps.
     */
    private fun hideSearchHint() {
        binding.layoutSearchHint.visibility = View.GONE
        binding.btnSearchHint.setOnClickListener(null)
    }

    // ==================== 下拉刷新 ====================
    private fun setupRefresh() {
        val act = activity ?: return

        val swipeRefreshLayout = binding.swipeRefreshLayout

        // 设置下拉加载背景色
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.refresh_background)
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color)
        // 设置下拉距离
        val dp = 8
        // The spinner sits below the toolbar. The offset is the toolbar height plus 8 dp; the
        // spinner starts at half that offset and settles at the full value. Example: a 168 px
        // toolbar plus 24 px gives 192, so it starts at 96 and ends at 192.
        val offset = resources.getDimensionPixelOffset(R.dimen.toolbar_height) + DisplayUtils.dpToPx(act, dp)
        swipeRefreshLayout.setProgressViewOffset(
            false, offset / 2, offset
        )
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.isRefreshing = false

        // 设置刷新监听
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * A pull restarts the search animation and queries with the saved coordinates, not a new fix.
     * Playback state is reset and audio paused, because a reload response replaces the list items.
     */
    override fun onRefresh() {
        // 播放搜索动画
        showSearchView()

        // 重新搜索
        reloadLocation()

        // 停止动画
        onPlayStopped()

        // 暂停语音
        audioPlayer?.pause()
    }

    private fun stopRefreshing() {
        // 自动取消加载动画
        binding.swipeRefreshLayout.isRefreshing = false
    }

    // ==================== 搜索用户 ====================
    private fun requestNextPool(nextEntity: PoolNextEntity?) {
        // A null cursor means there is no further page, so no request is made.
        if (nextEntity == null) {
            return
        }
        val task = PoolTask(this, nextEntity)
        startTask2(task)
    }

    /**
     * Coordinate-based pool request, used both after a fix and by every reload path.
     */
    private fun requestPoolByLocation(longitude: String, latitude: String) {
        val task = PoolTask(this, longitude, latitude)
        startTask2(task)
    }

    /**
     * poolNext is saved before updateAdapter because that call reads it to set the loading header
     * and the near-end listener. On reload the list becomes a new mutable copy, and updateAdapter
     * passes it to the view type through setMaxItems.
     */
    override fun onPoolResponseSuccess(
        isReload: Boolean, boostList: List<PoolItemEntity>,
        monkeyList: List<com.galrania.wetouch.webservice.task.like.entity.GalraNiaAdItemEntity>?, nextEntity: PoolNextEntity?
    ) {
        // 保存下一页参数
        this.poolNext = nextEntity

        // 刷新或加载用户
        if (isReload) {
            poolItems = boostList?.toMutableList()
        } else {
            ListUtils.addAll(poolItems, boostList)
        }

        // 隐藏空的提示
        setEmptyVisible(false)

        // 停止刷新
        stopRefreshing()

        // 刷新视图
        updateAdapter()
    }

    /**
     * The empty view appears only when there is no next page and nothing is listed yet. A page
     * with no results while items exist only updates the cursor.
     */
    override fun onPoolResponseNoResults(nextEntity: PoolNextEntity?) {
        this.poolNext = nextEntity

        // 显示空的提示
        if (nextEntity == null && ListUtils.isEmpty(poolItems)) {
            hideStatusView()
            setEmptyVisible(true)
        }

        // 停止刷新
        stopRefreshing()

        // 刷新视图
        updateAdapter()
    }

    /**
     * Error callbacks stop the spinner and report the error without calling updateAdapter, so the
     * list stays as it was.
     */
    override fun onPoolResponseError(errorCode: Int, systemMessage: String) {
        // 取消数据刷新中
        stopRefreshing()

        // 显示错误
        showToast(errorCode, systemMessage)
    }

    override fun onPoolResponseNetworkError(errorType: ErrorType) {
        // 关闭加载中
        stopRefreshing()

        // 显示错误
        showError(errorType, false)
    }

    private fun setEmptyVisible(visible: Boolean) {
        binding.layoutEmpty.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The first call builds the adapter with the user item type first and the load header second,
     * both sharing poolItems. Later calls hand the current list to setMaxItems. In both cases the
     * view mode, header visibility and near-end listener are set again from cardMode and poolNext,
     * then everything is rebound.
     */
    internal fun updateAdapter() {
        val recyclerView = binding.fragmentQualityCustomRecyclerView
        if (adapter == null) {
            // 创建用户列表视图
            qualityUserListItemViewType = QualityUserListItemViewType(this, poolItems)

            // 创建加载头
            loadingViewType = LoadHeaderHelper()

            // 创建类型集合
            val itemViewTypes: MutableList<Any?> = ArrayList<Any?>()
            itemViewTypes.add(qualityUserListItemViewType)
            itemViewTypes.add(loadingViewType)

            // 创建适配器
            adapter = CardListAdapter(activity, itemViewTypes)
            recyclerView.setAdapter(adapter)
        } else {
            // 刷新用户列表视图
            qualityUserListItemViewType.setItems(poolItems)
        }

        // 设置卡片视图或列视图
        qualityUserListItemViewType.setMode(
            if (cardMode) QualityUserListItemViewType.ViewMode.CARD else QualityUserListItemViewType.ViewMode.LIST
        )

        // 设置加载头
        loadingViewType.setVisible(poolNext != null)

        // 滚动监听
        recyclerView.setCustomRecyclerViewScrollListener(if (poolNext != null) this else null)

        // 刷新视图
        adapter?.notifyDataSetChanged()
    }

    // ==================== 列表滚动 ====================
    override fun onNearEnd(recyclerView: CustomRecyclerView, loading: Boolean) {
        // The listener is detached before the request so repeated scroll events cannot ask for the
        // same page twice. The cursor is cleared with it, so an updateAdapter before the response
        // (the search animation's end) leaves it detached; the response's next cursor attaches it.
        if (loading) {
            recyclerView.setCustomRecyclerViewScrollListener(null)

            // 加载更多
            requestNextPool(poolNext)
            poolNext = null
        }
    }

    /**
     * The sign of progress picks the icon: a positive value fades in the like icon, a negative
     * value the dislike icon, and the other icon stays at 0. Example: -0.4 gives like 0 and
     * dislike 0.4.
     */
    override fun onItemSwipeProgress(position: Int, itemView: View, progress: Float) {
        if (activity == null) {
            return
        }

        // 根据swipe方向改变透明度
        itemView.findViewById<View>(R.id.imageLike)?.setAlpha(if (progress > 0) progress else 0f)
        itemView.findViewById<View>(R.id.imageDislike)
            ?.setAlpha(if (progress < 0) -progress else 0f)

        ListUtils.getOrNull(poolItems, position)
    }

    // ==================== 适配器项目点击事件 ====================
    // 头像点击事件
    override fun onItemClick(position: Int) {
        // Adapter positions are looked up through ListUtils.getItem, and a position with no item
        // is ignored.
        if (activity == null) {
            return
        }

        // 查看用户的个人页
        val item = ListUtils.getOrNull(poolItems, position) as PoolItemEntity?
        if (item != null) {
            IntentLauncher.startYourProfile(activity, 100, item.counterPartId)
        }
    }

    // 喜欢点击事件
    fun onProfileClick(position: Int) {
        if (activity == null) {
            return
        }

        val item = ListUtils.getOrNull(poolItems, position) as PoolItemEntity?
        if (item != null) {
            // No like is sent here directly. A page 12, type 1 broadcast goes out and
            // onLikeDislikeTask turns it into a LikeTask. The item is removed from the list at
            // once, and the empty view appears when the last one is gone.
            val memberId = item.counterPartId
            val nickname = item.nickName
            openLikeMessage(memberId, nickname)

            // 从列表中移除
            poolItems?.removeAt(position)

            // 删除列表项
            adapter?.notifyItemRemoved(position)

            // 列表为空时显示空的提示
            if (poolItems.isNullOrEmpty()) {
                hideStatusView()
                setEmptyVisible(true)
            }
        }
    }

    // 播放语音点击事件
    override fun onAudioClick(position: Int, animationView: LottieAnimationView) {
        // The tapped item's animation view replaces the previous one, so the stop and error
        // callbacks act on the latest view. Items without an audio URL are ignored.
        if (audioPlayer == null) {
            return
        }

        this.lottieView = animationView

        // 获取音频
        val entity = ListUtils.getOrNull(poolItems, position) as PoolItemEntity?
        val userEntity = if (entity != null && StringUtils.isNotEmpty(entity.audioUrl)) entity else null
        if (userEntity != null) {
            // 0：停止，1：播放中，2：暂停
            val state = if (playingPosition == position && audioPlayer != null) {
                audioPlayer!!.state
            } else {
                0
            }

            // State is read from the player only when the same position is tapped again; any other
            // position counts as 0 and starts a fresh play. The cycle is: 0 plays and becomes 1, 1
            // pauses and becomes 2, 2 resumes and becomes 1.
            when (state) {
                0 -> {
                    // 开始播放
                    lottieView?.let { view ->
                        view.visibility = View.VISIBLE
                        view.playAnimation()
                    }
                    audioPlayer?.let { player ->
                        player.play(userEntity.audioUrl, userEntity.counterPartId)
                        player.state = 1
                    }
                }

                2 -> {
                    // 继续播放
                    lottieView?.let { view ->
                        view.visibility = View.VISIBLE
                        view.playAnimation()
                    }
                    audioPlayer?.let { player ->
                        player.resume()
                        player.state = 1
                    }
                }

                1 -> {
                    // 暂停播放
                    lottieView?.let { view ->
                        view.visibility = View.INVISIBLE
                        view.pauseAnimation()
                    }
                    audioPlayer?.let { player ->
                        player.pause()
                        player.state = 2
                    }
                }
            }

            // Recorded after the switch, so the next tap on this position reads the player's state
            // instead of starting over.
            playingPosition = position
        }
    }

    // 卡片点击事件
    override fun onCallClick(v: View, position: Int) {
        if (activity == null) {
            return
        }

        // 获取用户
        val entity = ListUtils.getOrNull(poolItems, position) as PoolItemEntity?
        if (entity == null) {
            return
        }

        // In card mode, any call option opens the call popup; otherwise video is chosen over
        // voice. With no call option, card mode with liked <= 0 goes to the super-like path after
        // the top-VIP check, and everything else opens the chat room. Example: list mode with
        // voiceCall 1 and videoCall 0 starts a voice call directly.
        if (cardMode && (entity.voiceCall == 1 || entity.videoCall == 1)) {
            // 卡片模式，显示语音/视频菜单
            showCallMenu(v, entity.counterPartId)
        } else if (entity.videoCall == 1) {
            // 视频通话
            callVideo(entity.counterPartId)
        } else if (entity.voiceCall == 1) {
            // 语音通话
            callVoice(entity.counterPartId)
        } else {
            if (cardMode && entity.liked <= 0) {
                if (checkLoginPrivilege()) {
                    openSuperLikeMessage(entity.counterPartId, entity.nickName)
                }
            } else {
                // 打开聊天室
                IntentLauncher.startChatRoom(activity, entity.counterPartId, entity.nickName)
            }
        }
    }

    override fun onPositionShown(position: Int) {
    }

    fun onItemDisplayed(position: Int) {
    }

    fun onItemEvent(eventType: Int, position: Int, url: String?) {
    }

    // ==================== LikeSuccessListener ====================
    /**
     * 标记列表中的成员为已喜欢
     */
    override fun onLikeSuccess(intent: Intent) {
        handleLikeIntent(intent)
    }

    // ==================== DislikeSuccessListener ====================
    /**
     * 标记列表中的成员为已喜欢
     */
    override fun onDislikeSuccess(intent: Intent) {
        // A dislike broadcast marks the item exactly as a like does.
        handleLikeIntent(intent)
    }

    // ==================== MySuperLikeListener ====================
    /**
     * 标记列表中的成员为已喜欢
     */
    override fun onMySuperLikeSuccess(intent: Intent) {
        handleLikeIntent(intent)
    }

    /**
     * 标记列表中的成员为已喜欢
     */
    private fun handleLikeIntent(intent: Intent) {
        // 获取MemberId
        val memberId = intent.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID")

        // 查找列表中的MemberId
        val list = poolItems ?: return
        // Like, dislike and my-super-like broadcasts all set liked to 1 on the first item with the
        // same counterPartId. After that, a card-mode tap on that item opens the chat room instead
        // of the super-like path.
        val find = list.firstOrNull { StringUtils.isEqual(it.counterPartId, memberId) }
        if (find != null) {
            find.liked = 1

            // 判断是否需要显示空界面
            if (poolItems.isNullOrEmpty()) {
                hideStatusView()
                setEmptyVisible(true)
            }

            // 刷新列表
            adapter?.notifyDataSetChanged()
        }
    }

    // ==================== VideoListener ====================
    private fun callVideo(memberId: String) {
        // 允许时直接打视频，否则先查询会员等级
        if (LoginManager.getInstance().isPrivateFeatureAllowed) {
            // callType 2 is video here and 1 is voice, and the same number returns as startFrom in
            // onGetMemberLevelTaskSuccess. Without the private-feature permission, the member
            // level is fetched first so that a cost confirmation can be shown.
            startCall(activity, memberId, 2, false, null)
        } else {
            requestMemberLevel(2, memberId)
        }
    }

    // ==================== VoiceListener ====================
    private fun callVoice(memberId: String) {
        // 允许时直接打语音，否则先查询会员等级
        if (LoginManager.getInstance().isPrivateFeatureAllowed) {
            startCall(activity, memberId, 1, false, null)
        } else {
            requestMemberLevel(1, memberId)
        }
    }

    /**
     * Direct calls pass confirmed false and no CallCheckEntity. A null context drops the call.
     */
    internal fun startCall(
        context: Context?,
        memberId: String,
        callType: Int,
        confirmed: Boolean,
        entity: CallCheckEntity?
    ) {
        if (context == null) {
            return
        }
        IntentLauncher.startCall(context, memberId, callType, confirmed, entity)
    }

    /**
     * The popup is focusable (the last constructor argument is true) and closes on outside taps.
     * The photo header starts a video call and the audio text starts a voice call; each also
     * dismisses the popup.
     */
    private fun showCallMenu(targetView: View?, memberId: String) {
        if (targetView == null) {
            return
        }

        // 创建弹出层
        val menuBinding = TitleSubtitleBinding.inflate(layoutInflater)

        // 创建弹出窗口
        val popup = PopupWindow(
            menuBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popup.setTouchable(true)
        popup.setOutsideTouchable(true) // 点击外部可关闭

        // 显示在目标视图的左上方
        val x = targetView.width * -1 - 40
        val y = targetView.height * -1
        popup.showAsDropDown(targetView, x, y)

        // 初始化菜单项
        menuBinding.titleView.setOnClickListener {
            // 视频
            callVideo(memberId)
            popup.dismiss()
        }

        menuBinding.subtitleView.setOnClickListener {
            // 语音
            callVoice(memberId)
            popup.dismiss()
        }

        targetView.post { popup.showAtLocation(targetView, Gravity.NO_GRAVITY, 0, 0) }
    }

    /**
     * Broadcasts like success for type 1 or my-super-like success for type 3, then match success
     * for any type. memberId must not be null, or the !! throws. Items from page 11 skip the match
     * dialog.
     */
    override fun onLikeMatchResponseSuccess(response: LikeResponseEntity, poolItem: PoolItemEntity) {
        val memberId = poolItem.counterPartId
        when (poolItem.myLikeType) {
            1 -> {
                // 通知Like成功
                openCallPage(memberId!!)
            }

            3 -> {
                // 通知SuperLike成功
                openChatPage(memberId!!)
            }
        }

        // 通知匹配成功
        openProfilePage(memberId!!)

        if (poolItem.fromWherePage != 11) {
            // 显示LikeMatch界面
            showLikeMatch(response, poolItem)
        }
    }

    /**
     * waitTime is the remaining milliseconds: the server deadline, normalized by TimestampUtils,
     * minus the current time. Example: a deadline 3,600,000 ms ahead gives 3,600,000, which is
     * stored on the item and drives the timer.
     */
    override fun onLikeWaitTimeResponseSuccess(response: LikeResponseEntity, poolItem: PoolItemEntity) {
        // 计算等待时间
        val waitTime =
            TimestampUtils.normalizeToThirteenDigits(response.waitTime) - System.currentTimeMillis()
        poolItem.setWaitTime(waitTime)

        // 更新初始化信息
        val entity = LoginManager.getInstance().initResult
        if (poolItem.myLikeType == 3) {
            // Points are spent automatically only when today's day of month equals the stored
            // point-send day, today's default flag is set, and the points cover
            // paySuperLikeWePoint or the point info is missing. showSuperLikePage then broadcasts
            // the item as page 20, which onLikeDislikeTask sends as a paid super like. Otherwise
            // the purchase dialog opens.
            entity?.superWait12H = response.waitTime

            // 判断当天是否自动用Point发送且Point是否足够
            if (Calendar.getInstance()[Calendar.DATE] == SuperLikeMessagePreferences.getInstance().pointSendSuperLikeDay
                && SuperLikeMessagePreferences.getInstance().isTodayDefaultPointSendSuperLike
                && (entity == null || entity.initWePointPayEntity == null ||
                        entity.wePoint >= entity.initWePointPayEntity.paySuperLikeWePoint)
            ) {
                // 用Point发送Super Like
                showSuperLikePage(poolItem)
            } else {
                // 显示购买Super Like的Point view
                IntentLauncher.startPurchaseSuperLikeDialog(activity, poolItem, 1, 0)
            }

            // 开启Super Like Timer
            startWaitTimer(waitTime, true)
        } else {
            // Plain likes store the deadline and open the wait-time screen with the remaining
            // milliseconds.
            entity?.likeWait12H = response.waitTime

            // 跳到waitTime界面
            IntentLauncher.startLikeWaitTime(activity, waitTime)

            // 开启Like Timer
            startWaitTimer(waitTime, false)
        }
    }

    override fun onLikeResponseError(errorCode: Int, systemMessage: String?) {
        // 显示错误
        showToast(errorCode, systemMessage)
    }

    override fun onLikeResponseNetworkError(errorType: ErrorType?, entity: PoolItemEntity?) {
        // 显示错误
        showError(errorType, true)
    }

    // ==================== LikeTask ====================
    override fun onLikeResponseSuccess(response: LikeResponseEntity, poolItem: PoolItemEntity) {
        // The cached quota is updated from the response before any message handling.
        if (LoginManager.getInstance().initResult != null) {
            LoginManager.getInstance().initResult.likeQuota = response.likeQuota
        }

        val memberId = poolItem.counterPartId
        when (poolItem.myLikeType) {
            1 -> {
                // 发送LikeMessage
                if (response.likeMessageType == 1) {
                    // 检查当天是否已跳过
                    if (!DateUtils.isToday(MessagePreferences.getInstance().getPassTodayDay())) {
                        val message = MessagePreferences.getInstance().likeMessage

                        // Type 1 does nothing if the user skipped messages today. The message
                        // dialog opens unless the item came from page 11, or today's default
                        // message is set and non-empty; in those two cases the stored message, if
                        // any, is sent directly with SendLikeMessageTask.
                        if (poolItem.fromWherePage != 11
                            && (!DateUtils.isToday(MessagePreferences.getInstance().getSendMessageDay())
                                    || !MessagePreferences.getInstance().isTodayDefaultSend
                                    || StringUtils.isEmpty(message))
                        ) {
                            // 显示Like Message Page
                            val likeMessageEntity = LikeMessageEntity()
                            likeMessageEntity.setLikeMessageType(
                                SendLikeMessageTask.LikeMessageType.LIKE.likeMessageType
                            )
                            likeMessageEntity.setMemberId(memberId)
                            likeMessageEntity.setPhotoUrl(response.counterpartPic)
                            likeMessageEntity.setFromWherePage(poolItem.fromWherePage)
                            IntentLauncher.startLikeMessageDialog(activity, likeMessageEntity)
                        } else if (!StringUtils.isEmpty(message)) {
                            sendLikeMessage(SendLikeMessageTask.LikeMessageType.LIKE, message!!, memberId!!)
                        }
                    }
                }

                // 通知Like成功
                openCallPage(memberId!!)
            }

            3 -> {
                // 发送SuperLikeMessage
                if (response.superLikeMessageType == 1) {
                    // 检查当天是否已跳过
                    if (!DateUtils.isToday(SuperLikeMessagePreferences.getInstance().getPassTodayDay())) {
                        // Type 3 mirrors type 1 without the page exception: the message is sent
                        // automatically only when today's default super-like message is set and
                        // non-empty; otherwise the message dialog opens.
                        val superMessage =
                            SuperLikeMessagePreferences.getInstance().superLikeMessage

                        // 当天设置了默认发送
                        if (DateUtils.isToday(SuperLikeMessagePreferences.getInstance().getSendMessageDay())
                            && SuperLikeMessagePreferences.getInstance()
                                .isTodayDefaultSend && !StringUtils.isEmpty(superMessage)
                        ) {
                            sendLikeMessage(SendLikeMessageTask.LikeMessageType.SUPER_LIKE, superMessage!!, memberId!!)
                        } else {
                            // 显示SuperLike Message Page
                            val likeMessageEntity = LikeMessageEntity()
                            likeMessageEntity.setLikeMessageType(
                                SendLikeMessageTask.LikeMessageType.SUPER_LIKE.likeMessageType
                            )
                            likeMessageEntity.setMemberId(memberId)
                            likeMessageEntity.setPhotoUrl(response.counterpartPic)
                            likeMessageEntity.setFromWherePage(poolItem.fromWherePage)
                            IntentLauncher.startLikeMessageDialog(activity, likeMessageEntity)
                        }
                    }
                }

                // 通知SuperLike成功
                openChatPage(memberId!!)
            }
        }

        // 来自指定页面时显示成功信息
        if (poolItem.fromWherePage == 10
            || poolItem.fromWherePage == 9
            || poolItem.fromWherePage == 11
            || poolItem.fromWherePage == 100
        ) {
            // Pages 9, 10, 11 and 100 get a success toast built from AppSettings' context, not
            // from the activity.
            val context = AppSettings.getInstance().context
            Toast.makeText(context, R.string.like_send_success, Toast.LENGTH_SHORT).show()
        }
    }

    // Like / Super Like "等待时间"计时
    private fun startWaitTimer(timeInMillis: Long, isSuper: Boolean) {
        // 已经启动定时器
        if ((if (isSuper) superWaitTimer else likeWaitTimer) != null) {
            // Returns when a timer of this kind is already running, so a newer wait time never
            // replaces a running countdown. To restart it, a caller must first cancel the timer
            // and clear its field.
            return
        }

        // start() returns the timer itself, which is kept so a quota refresh can cancel it.
        val countDown = CountdownTimer(timeInMillis, isSuper, this).start()

        if (isSuper) {
            this.superWaitTimer = countDown
        } else {
            this.likeWaitTimer = countDown
        }
    }

    // ==================== 更新Like等待时间 ====================
    override fun onUpdateInitSuccess() {
        // 刷新Like & Super Like等待时间Timer
        val entity = LoginManager.getInstance().initResult ?: return

        // For each kind, a positive quota cancels and clears its timer; a quota of zero or less
        // starts a timer for the remaining time if the deadline is still ahead. Example: likeQuota
        // 0 with likeWait12H five minutes ahead starts a 300,000 ms like timer, unless one is
        // already running.
        if (entity.likeQuota > 0) {
            likeWaitTimer?.cancel()
            likeWaitTimer = null
        } else {
            val wait12H = TimestampUtils.normalizeToThirteenDigits(entity.likeWait12H)
            val waitTime: Long = wait12H - System.currentTimeMillis()

            // 开启Like Timer
            if (waitTime > 0) {
                startWaitTimer(waitTime, false)
            }
        }

        if (entity.superQuota > 0) {
            superWaitTimer?.cancel()
            superWaitTimer = null
        } else {
            val wait12H = TimestampUtils.normalizeToThirteenDigits(entity.superWait12H)
            val waitTime: Long = wait12H - System.currentTimeMillis()

            // 开启Super Like Timer
            if (waitTime > 0) {
                startWaitTimer(waitTime, true)
            }
        }
    }

    // ==================== PlayerListener ====================
    override fun onProgressUpdate(position: Int, duration: Int, percentage: String) {
    }

    override fun onPlayStopped() {
        // Stop and error reset the same way: no playing position, player state 0, and the last
        // animation view cancelled and hidden.
        playingPosition = -1

        // 重置播放状态
        audioPlayer?.state = 0

        val lottieView = this.lottieView ?: return

        lottieView.cancelAnimation()
        lottieView.visibility = View.INVISIBLE
    }

    override fun onPlayCompleted() {
        playingPosition = -1

        // 重置播放状态
        audioPlayer?.state = 0

        val lottieView = this.lottieView ?: return

        lottieView.cancelAnimation()
        lottieView.visibility = View.INVISIBLE
    }

    // ==================== SearchSettingChangeListener ====================
    override fun onSearchSettingChange() {
        // 清空列表
        poolItems?.clear()
        adapter?.notifyDataSetChanged()
        // Clearing the list and the cursor, then rerunning checkPermissionAndShow, starts a new
        // location and pool search under the new settings.
        poolNext = null

        // 停止刷新
        stopRefreshing()

        // 隐藏点击提醒
        hideSearchHint()

        // 重新搜索
        checkPermissionAndShow()
    }

    // ==================== GetMemberLevelTaskListener ====================
    override fun onGetMemberLevelTaskFailed(errorCode: Int, systemMessage: String) {
        showToast(errorCode, systemMessage)
    }

    override fun onGetMemberLevelTaskNetworkError(errorType: ErrorType) {
        showError(errorType, true)
    }

    override fun onGetMemberLevelTaskSuccess(
        entity: SettingCoinEntity?,
        memberId: String,
        startFrom: Int
    ) {
        // Both call settings must be present even though only one is used. startFrom 1 reads the
        // voice coins and 2 the video coins; any other value returns without a dialog.
        val context = activity ?: return

        if (entity?.videoCall == null || entity.voiceCall == null) {
            return
        }

        val pair: Pair<String, Int> = when (startFrom) {
            1 -> {
                // 返回标题和金币点数
                Pair(
                    getString(R.string.chat_menu_audio_call),
                    entity.voiceCall.coins
                )
            }

            2 -> {
                // 返回标题和金币点数
                Pair<String, Int>(
                    getString(R.string.chat_menu_video_call),
                    entity.videoCall.coins
                )
            }

            else -> return
        }

        val label = pair.first
        val iconCoins = pair.second
        val template = getString(R.string.call_text_format)
        val placeholder = "##"
        // The template's "##" is replaced with a 24 dp coin image followed by the coin count.
        // Example: template "Costs ## per call" with 30 coins gives "Costs [coin] 30 per call".
        // With no placeholder, " (30)" is appended instead.
        val index = template.indexOf(placeholder)

        val spannable = SpannableStringBuilder(template)
        if (index >= 0) {
            // 加载图标并缩放
            val size = DisplayUtils.dpToPx(context, 24) // 大小
            val originalBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.svg_call_coins
            )
            val scaledDrawable = Bitmap.createScaledBitmap(originalBitmap, size, size, true)

            // 创建图片 Span
            val builder = SpannableStringBuilder()
            // The ImageSpan covers a single space, so the bitmap has a character to draw over.
            builder.append(" ", ImageSpan(context, scaledDrawable), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" $iconCoins")

            // 替换位置（包括 "##" 两个字符）
            spannable.replace(index, index + placeholder.length, builder)
        } else {
            // fallback：没有找到就直接在后面拼接
            spannable.append(" ($iconCoins)")
        }

        // 换行后加上我的金币
        spannable.append("\n")
        // The second line replaces "##" in the tip string with myCoins, and a callBonus above 0
        // adds one more line.
        val res4String = getString(R.string.call_text_coins_tip)
        spannable.append(
            res4String.replace(placeholder, entity.myCoins.toString())
        )

        // 判断是否添加 callBonus
        if (entity.callBonus > 0) {
            spannable.append("\n").append(getString(R.string.call_information))
        }

        // 转为不可变的带样式文本
        val plainText = SpannedString(spannable)


        // 显示
        CallConfirmDialog(
            context, label, plainText,
            getString(R.string.common_cancel),
            getString(R.string.common_confirm), true,
            MemberLevelClickListener(startFrom, entity, this, context, memberId)
        )
    }

    // ==================== ChangePhotoListener ====================
    override fun onChangePhoto() {
        // A profile photo change reloads the circular image in the search card.
        loadMyPhoto()
    }

    private fun loadMyPhoto() {
        val imageView = binding.fragmentQualityMyPhotoImageView

        val entity = LoginManager.getInstance().initResult
        val url = entity.picture
        // An empty picture URL leaves the image that is already shown.
        if (StringUtils.isNotEmpty(url)) {
            imageView.loadTypedImage(
                url, UrlImageView.Type.CIRCLE, R.drawable.svg_quality_blank_photo,
                R.drawable.svg_quality_blank_photo
            )
        }
    }

    // ==================== DislikeResponseListener ====================

    override fun onDislikeResponseSuccess(memberId: String?) {
        // 通知Dislike成功
        sendDislikeMessage(memberId ?: "")
    }

    override fun onDislikeResponseError(errorCode: Int, systemMessage: String?) {
        showToast(errorCode, systemMessage)
    }

    override fun onDislikeResponseNetworkError(errorType: ErrorType?, memberId: String?) {
        // 显示错误
        showError(errorType, true)

        val newEntity = PoolItemEntity()
        newEntity.counterPartId = memberId
        newEntity.myLikeType = 2
    }

    /**
     * Broadcasts dislike success for a non-empty id. This fragment receives it in
     * onDislikeSuccess, which marks the item through handleLikeIntent.
     */
    private fun sendDislikeMessage(memberId: String) {
        if (activity == null || StringUtils.isEmpty(memberId)) {
            return
        }

        // 广播Dislike成功
        BroadcastSender.sendDislikeSuccess(activity, memberId)
    }

    // ==================== Get/Send/Show Like Message ====================
    private fun sendLikeMessage(
        type: SendLikeMessageTask.LikeMessageType,
        message: String,
        memberId: String
    ) {
        val task = SendLikeMessageTask(null, type, message, memberId)
        startTask2(task)
    }

    // ==================== UpdateVipInitListener ====================
    override fun onUpdateVipInit() {
        // A VIP change reuses the same timer refresh as an init update.
        onUpdateInitSuccess()
    }

    /**
     * Rebuilds a PoolItemEntity from the broadcast extras, so likes from every page go through one
     * path.
     */
    override fun onLikeDislikeTask(intent: Intent) {
        val entity = PoolItemEntity()

        // 从广播中读取参数
        entity.fromWherePage = intent.getIntExtra("OUTPUT_INTENT_INT_FROM_WHERE_TYPE", 0)
        entity.counterPartId = intent.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID")
        entity.boostId = intent.getStringExtra("OUTPUT_INTENT_STRING_BOOST_ID")
        entity.pictureUrl = intent.getStringExtra("OUTPUT_INTENT_STRING_PHOTO_URL")
        entity.nickName = intent.getStringExtra("OUTPUT_INTENT_STRING_NICKNAME")

        var poolType = intent.getIntExtra("OUTPUT_INTENT_INT_POOL_TYPE", 0)

        // 判断是否是BoostId
        if (!StringUtils.isEmpty(entity.boostId)) {
            // The pool type comes from the extra, unless a boost id is present (then 7) or the
            // page is 15 (then 10).
            poolType = 7
        } else if (entity.fromWherePage == 15) {
            poolType = 10
        }

        entity.poolType = poolType
        entity.isFromLikePage = intent.getBooleanExtra("OUTPUT_INTENT_BOOLEAN_IS_FROM_LIKE_PAGE", false)
        entity.swipeCardType = intent.getIntExtra("OUTPUT_INTENT_INT_SWIPE_CARD_TYPE", 0)
        entity.applyDatingSuperLikeCount =
            intent.getIntExtra("OUTPUT_INTENT_INT_APPLY_DATING_SUPER_LIKE_COUNT", 0)

        val myLikeType = intent.getIntExtra("OUTPUT_INTENT_INT_LIKE_DISLIKE_TYPE", 0)
        entity.myLikeType = myLikeType

        val fromWherePage = entity.fromWherePage
        // Page 20 is the paid path: only type 3 is handled there, with payWePoint set. Any other
        // page must be 9 to 15 or 100, or nothing happens. Then type 1 likes, 2 dislikes, 3 takes
        // one from the cached super quota when it is above 0 and likes, and 5 likes only after the
        // whisper check. Example: onProfileClick sends page 12, type 1, which ends in sendLike.
        if (fromWherePage != 20) {
            // 只处理指定来源页面
            if (fromWherePage != 100) {
                when (fromWherePage) {
                    9, 10, 11, 12, 13, 14, 15 -> {
                    }

                    else -> return
                }
            }

            if (myLikeType == 1) {
                // 发送"Like"任务
                sendLike(entity)
            } else if (myLikeType == 2) {
                // 发送"Dislike"任务
                sendDislike(entity.counterPartId)
            } else if (myLikeType == 3) {
                // 发送"SuperLike"任务
                val initEntity = LoginManager.getInstance().initResult
                if (initEntity != null && initEntity.superQuota > 0) {
                    initEntity.superQuota = initEntity.superQuota - 1
                }
                sendLike(entity)
            } else if (myLikeType == 5) {
                // 发送"LikeMessage"任务（Whisper需要验证）
                if (checkWhisperPrivilege(entity)) {
                    sendLike(entity)
                }
            }
        } else if (myLikeType == 3) {
            // 设置点数支付标记
            entity.setPayWePoint(true)
            // 发送SuperLike
            sendLike(entity)
        }
    }

    /**
     * Only top VIPs pass; others see the VIP purchase dialog and get false.
     */
    private fun checkLoginPrivilege(): Boolean {
        if (!LoginManager.getInstance().isTopVip) {
            val context = activity
            if (context != null) {
                // 不是VIP，显示VIP页
                IntentLauncher.startPurchaseVipDialog(context, 1, 0)
            }
            return false
        }
        return true
    }

    override fun onNoWhisperPrivilegeResponseSuccess() {
        if (activity == null) {
            return
        }

        IntentLauncher.startPurchaseWhisperDialog(activity)
    }

    /**
     * The result is cached, and showSendMessageDialogType 1 turns on the send-message dialog flag.
     * The entity must not be null here, or the !! on the quota read throws. A timer starts only
     * when the requested kind has no quota left and its deadline is still ahead.
     */
    override fun onInitLikeQuotaResponseSuccess(entity: InitResultEntity?, isSuperLike: Boolean) {
        // 保存到缓存
        LoginManager.getInstance().setInitResult(entity)

        if (entity != null && entity.showSendMessageDialogType == 1) {
            LoginManager.getInstance().setShowSendMessageDialog(true)
        }

        // 是否刷新SuperLike
        if (isSuperLike) {
            if (entity?.superQuota!! <= 0) {
                val wait12H = TimestampUtils.normalizeToThirteenDigits(entity.superWait12H)
                val waitTime: Long = wait12H - System.currentTimeMillis()

                // 开启Super Like Timer
                if (waitTime > 0) {
                    startWaitTimer(waitTime, true)
                }
            }
        } else {
            if (entity?.likeQuota!! <= 0) {
                val wait12H = TimestampUtils.normalizeToThirteenDigits(entity.likeWait12H)
                val waitTime: Long = wait12H - System.currentTimeMillis()

                // 开启Like Timer
                if (waitTime > 0) {
                    startWaitTimer(waitTime, false)
                }
            }
        }
    }

    override fun onInitLikeQuotaNetworkError(errorType: ErrorType?) {
        if (activity == null) {
            return
        }
        Toast.makeText(activity, R.string.network_error_message, Toast.LENGTH_LONG).show()
    }

    override fun onInitLikeQuotaResponseError(errorCode: Int, systemMessage: String?) {
        showToast(errorCode, systemMessage)
    }

    /**
     * Returns true only when today's default whisper message is set and non-empty, and it clears
     * that default flag, so the next whisper opens the message dialog. Without whisperPrivilege 1,
     * the purchase dialog opens and false is returned.
     */
    private fun checkWhisperPrivilege(entity: PoolItemEntity): Boolean {
        if (LoginManager.getInstance().initResult.whisperPrivilege != 1) {
            // 显示VIP的whisper page
            IntentLauncher.startPurchaseWhisperDialog(activity)
            return false
        }

        // 判断当天是否自动发送信息
        if (WhisperPreferences.getInstance().isTodayDefaultSend
            && !StringUtils.isEmpty(WhisperPreferences.getInstance().getWhisperMessage())
        ) {
            WhisperPreferences.getInstance().setTodayDefaultSend(false)
            return true
        } else {
            // 显示Whisper Message Page
            val likeMessageEntity = LikeMessageEntity()
            likeMessageEntity.setLikeMessageType(SendLikeMessageTask.LikeMessageType.WHISPER.likeMessageType)
            likeMessageEntity.setMemberId(entity.counterPartId)
            likeMessageEntity.setPhotoUrl(entity.pictureUrl)
            likeMessageEntity.setFromWherePage(entity.fromWherePage)
            IntentLauncher.startLikeMessageDialog(activity, likeMessageEntity)
            return false
        }
    }

    // ==================== 发送Like请求 ====================
    private fun sendLike(entity: PoolItemEntity) {
        val task = LikeTask(this, entity)
        startTask2(task)
    }

    // ==================== 发送Dislike请求 ====================
    private fun sendDislike(memberId: String) {
        val task = DislikeTask(this, memberId)
        startTask2(task)
    }

    // ==================== 刷新Like额度 ====================
    internal fun requestInitQuota(isSuperLike: Boolean) {
        val task = InitTask(this, isSuperLike)
        startTask2(task)
    }

    // ==================== 跳转页面 ====================
    private fun showLikeMatch(
        likeResponseEntity: LikeResponseEntity,
        poolEntity: PoolItemEntity
    ) {
        // Records the match locally and sets the match type to 1 for super likes and 0 otherwise.
        val memberId = poolEntity.counterPartId

        // 添加匹配的信息
        MatchPreferences.getInstance().addMatch(memberId)

        // 创建实体类
        val entity = LikeMatchEntity()
        entity.setLikeMatchType(if (poolEntity.myLikeType == 3) 1 else 0)
        entity.setMatchMemberId(memberId)
        entity.setMatchNickname(poolEntity.nickName)

        // 有照片列表时使用当前照片，否则使用对方头像
        val urlList = poolEntity.pictureUrlList
        val pictureUrl = likeResponseEntity.counterpartPic
        // Uses the pictureUrlList entry at photoIndex when the list has entries, and the server's
        // counterpartPic otherwise. photoIndex must lie within the list.
        val photoUrl = if (urlList != null && !urlList.isEmpty()) urlList[poolEntity.photoIndex] else pictureUrl
        entity.setMatchPhotoUrl(photoUrl)
        entity.setMySuperLikeMatch(poolEntity.myLikeType == 3)
        entity.setMatchMessage(likeResponseEntity.matchMessage)

        IntentLauncher.startLikeMatchDialog(activity, entity)
    }

    /**
     * Only broadcasts like success for a non-empty id; no page is opened here.
     */
    private fun openCallPage(memberId: String) {
        if (activity == null || StringUtils.isEmpty(memberId)) {
            return
        }

        // 广播Like成功
        BroadcastSender.sendLikeSuccess(activity, memberId)
    }

    /**
     * Only broadcasts my-super-like success for a non-empty id.
     */
    private fun openChatPage(memberId: String) {
        if (activity == null || StringUtils.isEmpty(memberId)) {
            return
        }

        // 广播SuperLike成功
        BroadcastSender.sendMySuperLikeSuccess(activity, memberId)
    }

    /**
     * Only broadcasts match success for a non-empty id.
     */
    private fun openProfilePage(memberId: String) {
        if (activity == null || StringUtils.isEmpty(memberId)) {
            return
        }

        // 广播匹配成功
        BroadcastSender.sendMatchSuccess(activity, memberId)
    }

    private fun openLikeMessage(memberId: String, nickname: String) {
        val act = activity ?: return
        // List likes and super likes go out as page 12 broadcasts with type 1 or 3, and
        // onLikeDislikeTask handles them.
        BroadcastSender.sendLikeDislikeTask(act, 12, memberId, nickname, 1)
    }

    private fun openSuperLikeMessage(memberId: String, nickname: String) {
        val act = activity ?: return
        BroadcastSender.sendLikeDislikeTask(act, 12, memberId, nickname, 3)
    }

    private fun showSuperLikePage(poolEntity: PoolItemEntity) {
        if (activity == null) {
            return
        }

        // Sends the item's details again as page 20, which onLikeDislikeTask treats as a paid
        // super like when myLikeType is 3.
        BroadcastSender.sendLikeDislikeTaskWithDetails(
            activity, 20,
            poolEntity.counterPartId,
            poolEntity.boostId,
            poolEntity.pictureUrl,
            poolEntity.nickName,
            poolEntity.poolType,
            poolEntity.isFromLikePage,
            poolEntity.swipeCardType,
            poolEntity.applyDatingSuperLikeCount,
            poolEntity.myLikeType
        )
    }

    // ==================== Get MemberLevel请求 ====================
    private fun requestMemberLevel(startFrom: Int, memberId: String) {
        // The task carries startFrom, which comes back in onGetMemberLevelTaskSuccess to choose
        // voice or video pricing.
        val task = GetMemberLevelTask(memberId, startFrom, this)
        super.startTask3(task)
    }

}
