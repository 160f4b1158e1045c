/*
 * Shows the incoming-call screen: it inflates a view binding, observes LiveData from the
 * activity-scoped CallViewModel, and redraws the name, avatar, status text, coin cost, answer
 * button and bonus badge as values arrive. The hang-up and answer buttons route through companion
 * functions to the view model's endCall and startCatch, passing the host activity, which must be a
 * CallActivity. The binding exists only between onCreateView and onDestroyView. Observers are
 * bound to viewLifecycleOwner and reach views through safe calls.
 */
package com.galrania.wetouch.activity.call

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.binding.FragmentCatchBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.MessageFragment
import com.galrania.wetouch.activity.call.viewmodel.CallViewModel
import com.galrania.wetouch.manager.LoginManager
import com.galrania.wetouch.util.dpToPx
import com.galrania.wetouch.util.getStringRes
import com.galrania.wetouch.util.isMale
import com.galrania.wetouch.util.showView

class CatchFragment : MessageFragment() {
    companion object {
        private fun onRejectClicked(fragment: CatchFragment, view: View) {
            fragment.rejectCall()
        }

        private fun onAnswerClicked(fragment: CatchFragment, view: View) {
            fragment.answerCall()
        }
    }

    /**
     * Null outside the view lifecycle, so every access uses a safe call and becomes a no-op once
     * the view is gone.
     */
    private var binding: FragmentCatchBinding? = null
    /**
     * activityViewModels gives this fragment the same CallViewModel instance as the host activity.
     */
    private val viewModel by activityViewModels<CallViewModel>()

    private fun answerCall() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // CallActivity.
        viewModel.startCatch(activity as CallActivity)
    }

    private fun rejectCall() {
        viewModel.endCall(activity as CallActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = FragmentCatchBinding.inflate(inflater, container, false)
        return this.binding?.getRoot()
    }

    override fun onDestroyView() {
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy while
        // it sits on the back stack.
        this.binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showTitle = { title: String ->
            binding?.nameText?.text = title
        }
        // Using viewLifecycleOwner stops delivery when the view is destroyed and re-subscribes
        // with the current value when it is recreated.
        viewModel.nickname2.observe(viewLifecycleOwner, FunctionObserverAdapter(showTitle))
        val showAvatar: (String) -> Unit = { path: String ->
            binding?.avatarImage?.let {
                Glide.with(this).asBitmap().load(path).transform(CircleCrop()).into(it)
            }
        }
        viewModel.pic2.observe(viewLifecycleOwner, FunctionObserverAdapter(showAvatar))
        // The pending flag is read only when the call type changes, so a later change to pending
        // alone leaves this text as it was.
        val showStatusText = { callType: Int? ->
            val pending = viewModel.callPending.value == true
            val text = when (callType) {
                // For example, type 1 with pending true shows text_call_audio_pending. Type 2 with
                // pending false shows text_call_video_established. Any other type, including null,
                // clears the text.
                1 -> (if (pending) R.string.text_call_audio_pending else R.string.text_call_audio_established).getStringRes()
                2 -> (if (pending) R.string.text_call_video_pending else R.string.text_call_video_established).getStringRes()
                else -> ""
            }
            binding?.statusText?.text = text
        }
        viewModel.callType.observe(viewLifecycleOwner, FunctionObserverAdapter(showStatusText))
        val showCountText = { coins: Int? ->
            if (LoginManager.getInstance().gender2.isMale()) {
                this.binding?.coinsText?.let { it.showView() }
            }
            val str = R.string.text_call_coins_title.getStringRes()
            // "##" in the title marks where the coin icon and amount go
            val start = str.indexOf("##")
            val end = start + 2
            val drawable = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.gift_golden_coin), 16.dpToPx(), 16.dpToPx(), true)
            val coinsBuilder = SpannableStringBuilder()
            coinsBuilder.append(" ", ImageSpan(requireContext(), drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ")
            coinsBuilder.append(coins.toString())
            this.binding?.coinsText?.text = SpannableStringBuilder(str).replace(start, end, coinsBuilder)
        }
        viewModel.payCoins.observe(viewLifecycleOwner, FunctionObserverAdapter(showCountText))
        // The answer button shows only while the call is pending. Once it is not pending on a type
        // 2 call, the background loads the login init picture, center-cropped at 0.79 alpha.
        val onVipChanged = { pending: Boolean ->
            this.binding?.answerButton?.visibility = if (pending) View.VISIBLE else View.GONE
            if (!pending && viewModel.callType.value == 2) {
                this.binding?.backgroundImage?.alpha = 0.79f
                this.binding?.backgroundImage?.let {
                    Glide.with(this).asBitmap().load(LoginManager.getInstance().getInitResult()?.getPicture()).transform(CenterCrop()).into(it)
                }
            }
        }
        viewModel.callPending.observe(viewLifecycleOwner, FunctionObserverAdapter(onVipChanged))
        val updateBadgeVisibility: (Int?) -> Unit = { bonus: Int? ->
            this.binding?.bonusBadge?.let {
                // The badge shows only when the call type is 2, isMale is true for the logged-in
                // gender, and the bonus is above zero. Otherwise it is GONE.
                val visible = viewModel.callType.value == 2 && LoginManager.getInstance().gender2.isMale() && bonus!! > 0
                it.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
        viewModel.callBonus.observe(viewLifecycleOwner, FunctionObserverAdapter(updateBadgeVisibility))
        this.binding?.hangUpButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onRejectClicked(this@CatchFragment, view)
            }
        })
        this.binding?.answerButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAnswerClicked(this@CatchFragment, view)
            }
        })
    }

    /**
     * Adapts a plain lambda to LiveData's Observer. Equality and hashCode come from the wrapped
     * function, so two adapters around the same lambda instance compare equal.
     */
    private class FunctionObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
        private val functionDelegate: (T) -> Unit
            get() {
                return this.function
            }

        override fun onChanged(value: T) {
            this.function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            return if (other is FunctionObserverAdapter<*>) {
                this.functionDelegate == other.functionDelegate
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return this.functionDelegate.hashCode()
        }
    }
}
