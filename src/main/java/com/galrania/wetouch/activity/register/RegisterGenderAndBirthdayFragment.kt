/*
 * Builds the gender and birthday registration step as a ComposeView whose only wiring is the next
 * action, which asks the host activity to change page. The top-level label composable is a
 * RowScope lambda, so it fits any button content slot that takes a row.
 */
package com.galrania.wetouch.activity.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.MessageFragment

// Label shown inside the registration screen's button
internal val nextStepButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.next_step))
}

// Gender and birthday step of the registration
class RegisterGenderAndBirthdayFragment : MessageFragment() {
    /**
     * Returns a fresh ComposeView on every call, so each view recreation composes the screen again
     * from scratch.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Provide a container for gender and birthday inputs
        return ComposeView(requireContext()).apply {
            // remember keyed on the fragment instance keeps one lambda across recompositions, so
            // the screen isn't handed a new onNext on every pass; only a new fragment instance
            // yields a new lambda.
            setContent {
                // Create onClick lambda
                val onClickLambda: () -> Unit = remember(this@RegisterGenderAndBirthdayFragment) {
                    {
                        // Switch the hosting activity to page 4
                        (activity as? RegisterAccountActivity)?.setPage(4)
                    }
                }
                // Because of the safe cast, the click does nothing when the fragment is detached
                // (activity is null) or hosted by an activity other than RegisterAccountActivity.
                RegisterGenderAndBirthdayScreen(
                    onNext = onClickLambda
                )
            }
        }
    }
}
