/*
 * Drives the in-call screen from a CallViewModel shared with the host activity. The view binding
 * exists only between onCreateView and onDestroyView, and onViewCreated attaches LiveData
 * observers that push nickname, avatar, timer, payment hint, call type, camera and filter state
 * and coin balance into it. Button taps go back to the view model or open the coin purchase
 * dialog. When the private feature is not allowed, a member-id watermark is placed at a random
 * angle and position.
 */
package com.galrania.wetouch.activity.call

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import databinding.ChatActionDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.MessageFragment
import com.galrania.wetouch.activity.call.viewmodel.CallViewModel
import com.galrania.wetouch.helper.IntentLauncher
import com.galrania.wetouch.manager.LoginManager
import com.galrania.wetouch.util.hideView
import com.galrania.wetouch.util.showView

class CallFragment : MessageFragment() {

    private val TAG = "CallFragment"

    /**
     * Set in onCreateView and cleared in onDestroyView; every access goes through ?. so a call
     * after teardown does nothing instead of touching stale views.
     */
    private var binding: ChatActionDialog? = null

    /**
     * Scoped to the host activity, so this fragment and the activity read and write the same
     * CallViewModel instance.
     */
    private val viewModelLazy: Lazy<CallViewModel> = activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ChatActionDialog.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Dropped before super so the fragment keeps no reference to the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they stop at the same point the binding is
        // nulled.
        viewModel.nickname2.observe(viewLifecycleOwner) {
            binding?.videoNicknameText?.text = it
            binding?.audioNicknameText?.text = it
        }
        // The same image source is loaded separately into both avatars, each cropped to a circle.
        viewModel.pic2.observe(viewLifecycleOwner) {
            binding?.videoAvatar?.let { avatar ->
                Glide.with(this)
                    .asBitmap()
                    .load(it)
                    .transform(CircleCrop())
                    .into(avatar)
            }

            binding?.audioAvatar?.let { avatar ->
                Glide.with(this)
                    .asBitmap()
                    .load(it)
                    .transform(CircleCrop())
                    .into(avatar)
            }
        }

        // Recharge views are hidden only when initResult exists, has a picture and the private
        // feature is allowed; otherwise they keep their layout visibility.
        LoginManager.getInstance().initResult?.let {
            if (it.picture != null) {
                if (LoginManager.getInstance().isPrivateFeatureAllowed) {
                    binding?.rechargeLayout?.hideView()
                    binding?.rechargeIcon?.hideView()
                }
            }
        }

        viewModel.timerText.observe(viewLifecycleOwner) {
            binding?.callTimerText?.text = it
        }

        viewModel.purchaseHint.observe(viewLifecycleOwner) {
            binding?.payHintText?.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.payMessage.observe(viewLifecycleOwner) {
            binding?.payHintText?.text = it
        }

        // 2 = video call, 1 = audio call
        viewModel.callType.observe(viewLifecycleOwner) {
            // Only views are shown here; values other than 1 and 2 leave every view at its
            // layout-defined visibility.
            when (it) {
                2 -> {
                    binding?.videoNicknameText?.showView()
                    binding?.videoAvatar?.showView()
                }

                1 -> {
                    binding?.audioCallLabel?.showView()
                    binding?.audioNicknameText?.showView()
                    binding?.audioAvatar?.showView()
                }
            }
        }

        viewModel.cameraEnabled.observe(viewLifecycleOwner) {
            // true maps to bt_camera_close and false to bt_camera; the filter button below maps
            // true to bt_filter.
            binding?.cameraButton?.setImageResource(if (it) R.drawable.bt_camera_close else R.drawable.bt_camera)
        }
        viewModel.filterEnabled.observe(viewLifecycleOwner) {
            binding?.filterButton?.setImageResource(if (it) R.drawable.bt_filter else R.drawable.bt_filter_close)
        }

        viewModel.coinBalance.observe(viewLifecycleOwner) {
            binding?.coinBalanceText?.text = it.toString()
        }

        // Handlers go by position: camera toggles camera, filter toggles filter, hang-up ends the
        // call, recharge opens the purchase dialog.
        binding?.cameraButton?.setOnClickListener { onAcceptClick(it) }
        binding?.filterButton?.setOnClickListener { onRejectClick(it) }
        binding?.hangUpButton?.setOnClickListener { onCallActivityClick(it) }
        binding?.rechargeLayout?.setOnClickListener { onCloseClick(it) }

        if (!LoginManager.getInstance().isPrivateFeatureAllowed) {
            var text: SpannedString? = null
            // text stays null when there is no login data or memberId, and the watermark is still
            // shown.
            LoginManager.getInstance().loginData?.memberId?.let {
                // The memberId is written twice on two lines in two colours;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing over later appends.
                val builder = SpannableStringBuilder().apply {
                    val sp1 = ForegroundColorSpan(resources.getColor(R.color.color_40_black))
                    append(it, sp1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append("\n")
                    val sp2 = ForegroundColorSpan(resources.getColor(R.color.bg))
                    append(it, sp2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = SpannedString.valueOf(builder)
            }

            binding?.watermarkText?.let {
                it.text = text

                // rotation
                var angle: Float
                // Math.random() gives [0, 1), so angle falls in [0, 360); draws in [90, 270] are
                // redrawn, leaving text within 90° of upright, e.g. 180 is rejected and 300 kept.
                do {
                    angle = (Math.random() * 360).toFloat()
                } while (angle in 90f..270f)
                it.rotation = angle

                // location
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                // Horizontal bias is redrawn while in [0.4, 0.6], keeping the watermark off the
                // centre band; 0.5 is rejected, 0.3 accepted.
                var ratio: Double
                do {
                    ratio = Math.random()
                } while (ratio in 0.4..0.6)
                layoutParams.horizontalBias = ratio.toFloat()
                // Vertical bias is kept only strictly between 0.2 and 0.8, away from the top and
                // bottom edges.
                do {
                    ratio = Math.random()
                } while ((ratio in 0.0..0.2) || (ratio in 0.8..1.0))
                layoutParams.verticalBias = ratio.toFloat()
                // Reassigning layoutParams makes the view lay out again with the new biases.
                it.layoutParams = layoutParams
            }

            binding?.watermarkText?.showView()
        } else {
            binding?.watermarkText?.hideView()
        }

    }

    /**
     * Resolves the lazy on first access, which must happen while the fragment is attached to its
     * activity.
     */
    private val viewModel: CallViewModel
        get() = viewModelLazy.value


    // actions [

    private fun onAcceptClick(view: View) {
        viewModel.toggleCameraEnabled()
    }

    private fun onRejectClick(view: View) {
        viewModel.toggleFilterEnabled()
    }

    private fun onCallActivityClick(view: View) {
        // Assumes the host is a CallActivity; any other host throws ClassCastException.
        viewModel.endCall(activity as CallActivity)
    }

    private fun onCloseClick(view: View) {
        // The hint is hidden first; a later purchaseHint value of true shows it again.
        binding?.payHintText?.hideView()
        IntentLauncher.startPurchaseCoinsDialog(requireActivity())
    }
    // ]
}
