/*
 * Shows a full-screen menu dialog with no title bar whose items animate through ActionMenuHelper
 * and report a picked action to a ResultListener. onActivityCreated turns off window animations,
 * builds the helper over three views and plays the entry animation. Click listeners are attached
 * only when the helper calls onShowEnd. A click records the view id and starts the exit
 * animation, and onHideEnd maps that id to a listener call before dismissing. The listener also
 * hears each dismissal and is dropped on detach.
 */
package app.sheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import app.imagepicker.ActionMenuHelper;
import com.galrania.wetouch.R;

public class ActionDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener,DialogInterface.OnKeyListener, ActionMenuHelper.ActionMenuCallback {
    private ResultListener listener;
    /**
     * Last accepted click id; it is 0 before any click, and 0 matches no case in onHideEnd.
     */
    private int clickedId;
    /**
     * Built in setupAnimator; onClick and onKey use it without a null check, so they depend on
     * that method having run while a dialog existed.
     */
    private ActionMenuHelper animator;

    private void bindFirstButton() {
        if (this.getDialog() != null) {
            getDialog().findViewById(2131363446).setOnClickListener(this);
        }
    }

    private void bindSecondButton() {
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363448).setOnClickListener(this);
        }
    }

    /**
     * Called from onShowEnd, so the four items get listeners only after that callback; each
     * bind is independent, so their order has no effect.
     */
    private void bindAllButtons() {
        bindThirdButton();
        bindSecondButton();
        bindFourthButton();
        bindFirstButton();
    }

    private void bindThirdButton() {
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363450).setOnClickListener(this);
        }
    }

    private void bindFourthButton() {
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363451).setOnClickListener(this);
        }
    }

    /**
     * Takes no arguments; the listener must be supplied separately through setListener before a
     * result arrives.
     */
    public static ActionDialogFragment newInstance() {
        ActionDialogFragment actionDialogFragment = new ActionDialogFragment();
        return actionDialogFragment;
    }

    private void animateOutThird() {
        animator.animateOut();
    }

    private void setupAnimator() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        final View secondButton = getDialog().findViewById(R.id.menu_item_select);
        final View titleView = getDialog().findViewById(R.id.menu_item_delete);
        final View thirdButton = getDialog().findViewById(2131363447);
        // Views reach the helper in this order: the menu_item_delete view, the menu_item_select
        // view, then the third view.
        animator = ActionMenuHelper.create(this, new View[]{titleView, secondButton, thirdButton});
        animator.animateIn();
    }

    private void animateOutFourth() {
        animator.animateOut();
    }

    private void animateOutFirst() {
        animator.animateOut();
    }

    private void animateOutSecond() {
        animator.animateOut();
    }

    private void disableWindowAnimations() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        getDialog().getWindow().setWindowAnimations(0);
    }

    // Forwards the last clicked action to the listener, then closes the dialog.
    @Override
    public void onHideEnd() {
        final int viewId = clickedId;
        switch (viewId) {
            // The id bound in bindThirdButton has no case here, so that item animates out and
            // dismisses without a listener call; with no listener set, every case only dismisses.
            case 2131363446:
                if (listener != null) {
                    listener.onFirstAction();
                }
                break;
            case 2131363448:
                if (listener != null) {
                    listener.onSecondAction();
                }
                break;
            case 2131363451:
                if (listener != null) {
                    listener.onFourthAction();
                }
                break;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onHideStart() {
    }

    @Override
    public void onShowEnd() {
        bindAllButtons();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        disableWindowAnimations();
        setupAnimator();
    }

    @Override
    public void onClick(View view) {
        // Clicks during an animation are dropped and leave clickedId unchanged, so the first
        // accepted click decides the result.
        if (animator.isAnimating()) {
            return;
        }
        clickedId = view.getId();
        switch (view.getId()) {
            case 2131363446:
                    animateOutFirst();
                break;
            case 2131363448:
                    animateOutSecond();
                break;
            case 2131363450:
                    animateOutThird();
                break;
            case 2131363451:
                    animateOutFourth();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(1);
        // Feature 1 is Window.FEATURE_NO_TITLE, and the -1 by -1 MATCH_PARENT layout with a
        // transparent background lets R.layout.menu fill the screen.
        dialog.setContentView(R.layout.menu);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setLayout(-1, -1);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach stops later callbacks from reaching a host that is no
        // longer attached.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // This runs on every dismissal, including the one onHideEnd triggers, so a picked action is
        // followed by onDismiss on the same listener.
        if (listener != null)
            listener.onDismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is always consumed; when idle it starts the exit animation instead of a plain
        // cancel, and during an animation it does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!animator.isAnimating())
                animator.animateOut();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Exceptions from the super call are printed and swallowed instead of leaving this method.
        try {
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onShowStart() {
    }

    public interface ResultListener {
        void onFirstAction();
        void onSecondAction();
        void onFourthAction();
        void onDismiss();
    }
}
