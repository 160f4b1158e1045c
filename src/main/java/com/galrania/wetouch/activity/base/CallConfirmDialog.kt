/*
 * Builds and immediately shows a confirm dialog from an inflated layout; a caller creates an
 * instance and does not call show. The init block fills the title, message and buttons, hides any
 * part whose text is null or empty, and wires each button to dismiss the dialog before running its
 * callback. The dialog reference is assigned only when builder.show() returns, and the listeners
 * that use it can only run after that. Cancel, dismiss and outside-touch behavior follow the
 * single cancelable flag.
 */
package com.galrania.wetouch.activity.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.galrania.wetouch.R
import com.galrania.wetouch.util.dpToPx
import com.galrania.wetouch.util.hideView
import com.galrania.wetouch.util.showView
import databinding.ConfirmDialogBinding

class CallConfirmDialog(
    private val context: Context,
    private val title: CharSequence?,
    private val message: CharSequence?,
    private val messageGravity: Int,
    private val messageSize: Float,
    private val negativeButtonText: String?,
    private val positiveButtonText: String?,
    private val cancelable: Boolean,
    private val onPositiveClickListener: ((DialogInterface) -> Unit)?,
    private val onNegativeClickListener: ((DialogInterface) -> Unit)?,
    private val onCancelClickListener: ((DialogInterface) -> Unit)?,
    private val onDismissClickListener: ((DialogInterface) -> Unit)?
) {
    /**
     * Set by builder.show() at the end of init; click handlers read it only after the dialog is
     * showing, so it is initialized by then.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Convenience form: message centered horizontally at 17 text size, and only a positive
     * callback, with negative, cancel and dismiss callbacks all null.
     */
    constructor(
        context: Context,
        title: CharSequence?,
        message: CharSequence?,
        negativeButtonText: String?,
        positiveButtonText: String?,
        cancelable: Boolean,
        onPositiveClickListener: ((DialogInterface) -> Unit)?
    ) : this(context, title, message, Gravity.CENTER_HORIZONTAL, 17.0f, negativeButtonText, positiveButtonText, cancelable, onPositiveClickListener, null, null, null)

    init {
        val builder = AlertDialog.Builder(context, R.style.Theme_Dialog_NoBackgroundDim)

        // Inflating with the builder's context applies the dialog theme to the layout.
        var binding = ConfirmDialogBinding.inflate(LayoutInflater.from(builder.context))
        builder.setView(binding.root)

        binding.titleTextView.text = title
        if (title.isNullOrEmpty()) binding.titleTextView.hideView() else binding.titleTextView.showView()
        binding.messageTextView.text = message
        binding.messageTextView.gravity = messageGravity
        binding.messageTextView.textSize = messageSize
        if (message.isNullOrEmpty()) binding.messageTextView.hideView() else binding.messageTextView.showView()
        // The positive button is never hidden, even when its text is null.
        binding.positiveButton.text = positiveButtonText
        binding.positiveButton.setOnClickListener {
            // Dismissing before the callback means the callback gets an already closed dialog and
            // may open another one right away.
            dialog.dismiss()
            onPositiveClickListener?.invoke(dialog)
        }
        binding.negativeButton.text = negativeButtonText
        if (negativeButtonText.isNullOrEmpty()) binding.negativeButton.hideView() else binding.negativeButton.showView()
        binding.negativeButton.setOnClickListener {
            dialog.dismiss()
            onNegativeClickListener?.invoke(dialog)
        }
        builder.setOnCancelListener {
            it.dismiss()
            onCancelClickListener?.invoke(it)
        }
        // Runs on every close, including after a button tap or a cancel, so the dismiss callback
        // fires after the button or cancel callback.
        builder.setOnDismissListener {
            it.dismiss()
            onDismissClickListener?.invoke(it)
        }
        builder.setCancelable(cancelable) // 設置為false，則需要程式控制dismiss
        dialog  = builder.show()
        // The window exists only after show, which is why the background is set afterwards; the
        // inset leaves 16dp on the left and right and none on the top and bottom.
        dialog.window?.setBackgroundDrawable(
            InsetDrawable(
                dialog.context.getDrawable(R.drawable.round_corner_white),
                16.dpToPx(), 0, 16.dpToPx(), 0
            )
        )
        // Uses the same flag as setCancelable, so when it is false neither back nor an outside tap
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(cancelable)
    }

}
