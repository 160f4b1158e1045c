/*
 * Shows a call-rating screen whose blurred backdrop and rounded avatar both come from the pic2
 * image of the activity-scoped CallViewModel, and whose three buttons each send one rating to that
 * view model. The view model's status LiveData then drives the outcome: an error shows a message,
 * success closes the activity, and a failure goes to ErrorHandler. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.galrania.wetouch.activity.call

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import binding.MessageMenuDialog
import app.blur.BlurTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrania.wetouch.activity.base.MessageFragment
import com.galrania.wetouch.activity.call.viewmodel.CallViewModel
import com.galrania.wetouch.helper.ErrorHandler
import com.galrania.wetouch.util.dpToPx
import unnamed.Status

class CallRatingFragment : MessageFragment() {

    /**
     * Scoped to the host activity, so other screens of that activity share this instance and its
     * state.
     */
    private val viewModel: CallViewModel by activityViewModels()
    private var binding: MessageMenuDialog? = null

    private fun onSubmit() {
        viewModel.rateCallNeutral()
    }

    private fun onReject() {
        viewModel.rateCallNegative()
    }

    /**
     * The skip button sends the positive rating, and submit sends the neutral one.
     */
    private fun onSkip() {
        viewModel.rateCallPositive()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MessageMenuDialog.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so the destroyed view hierarchy is not kept reachable
        // from this fragment.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed without reacting to the value
        viewModel.callVote.observe(viewLifecycleOwner) { }
        // Each emitted image loads twice: once center-cropped and blurred with sampling 4 for the
        // background, and once center-cropped with 50 dp rounded corners for the avatar.
        viewModel.pic2.observe(viewLifecycleOwner) { pic2 ->
            Glide.with(this)
                .asBitmap()
                .load(pic2)
                .transform(CenterCrop(), BlurTransformation(requireContext(), sampleSize = 4))
                .into(binding!!.blurredBackground)

            Glide.with(this)
                .asBitmap()
                .load(pic2)
                .transform(CenterCrop(), RoundedCorners(50.dpToPx()))
                .into(binding!!.avatar)
        }

        viewModel.status.observe(viewLifecycleOwner) { value ->
            when(value.status) {
                Status.ERROR -> showError(value.message, true)
                // Finishes the whole host activity, not just this fragment.
                Status.SUCCESS -> requireActivity().finish()
                Status.FAILED -> ErrorHandler.handleError(context, value.code, value.details)
                else -> { }
            }
        }

        binding?.rejectButton?.setOnClickListener { onReject() }
        binding?.skipButton?.setOnClickListener { onSkip() }
        binding?.submitButton?.setOnClickListener { onSubmit() }
    }
}
