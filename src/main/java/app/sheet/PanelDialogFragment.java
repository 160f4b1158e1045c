/*
 * Shows a full-screen, transparent dialog with no title bar. Its buttons animate in and out
 * through ActionMenuHelper and report the chosen action to an ActionListener. Callers must set
 * footerVisible and the listener before onActivityCreated runs. That method hides the footer if
 * needed, turns off the window's own animations, builds the helper over the visible views and
 * plays the entry animation. A click or back press only records the view id and starts the exit
 * animation; onResult later maps that id to a listener call and dismisses.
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

public class PanelDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener,DialogInterface.OnKeyListener, ActionMenuHelper.ActionMenuCallback {
    /**
     * View id of the last accepted click, written by onClick and read by onResult; it stays 0
     * before any click, and 0 matches no case in onResult, which then only dismisses.
     */
    private int clickedId;
    /**
     * Read in onActivityCreated and setupAnimator, so setFooterVisible must be called before that
     * stage to have any effect.
     */
    private boolean footerVisible = false;

    private ActionListener listener;

    /**
     * Built in setupAnimator; onClick and onKey call it without a null check, so they depend on
     * setupAnimator having run while a dialog existed.
     */
    private ActionMenuHelper animator;

    /**
     * Every animateOut variant makes the same animator.animateOut() call; onClick picks one by id,
     * but the outcome differs only through clickedId.
     */
    private void animateOutFourth() {
        animator.animateOut();
    }

    /**
     * Runs from onDialogShown, so no click on these five views is handled before the helper
     * delivers that callback.
     */
    private void bindAllButtons() {
        bindHeaderButton();
        bindSecondaryButton();
        bindOkButton();
        bindConfirmButton();
        bindCancelButton();
    }

    private void bindCancelButton() {
        // Each bind method skips silently when the dialog is gone, leaving its view without a
        // click listener.
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363413).setOnClickListener(this);
        }
    }

    private void bindConfirmButton() {
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363411).setOnClickListener(this);
        }
    }

    private void bindHeaderButton() {
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363414).setOnClickListener(this);
        }
    }

    private void bindOkButton() {
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363417).setOnClickListener(this);
        }
    }

    private void bindSecondaryButton() {
        if (this.getDialog() != null) {
            this.getDialog().findViewById(2131363415).setOnClickListener(this);
        }
    }

    private void animateOutFifth() {
        animator.animateOut();
    }


    private void animateOutSecond() {
        animator.animateOut();
    }

    private void disableWindowAnimations() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        // Zero clears the window animation style, so the window itself opens and closes without a
        // transition and the visible motion comes from the helper.
        getDialog().getWindow().setWindowAnimations(0);
    }

    private void animateOutThird() {
        animator.animateOut();
    }

    private void setupAnimator() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        View primaryButton = getDialog().findViewById(R.id.primary_button);
        View titleView = getDialog().findViewById(R.id.title);
        View secondaryButton = getDialog().findViewById(R.id.secondary_button);
        View tertiaryButton = getDialog().findViewById(R.id.tertiary_button);
        // Views go to the helper in this order; without the footer, only the primary button and
        // the title animate.
        if (footerVisible) {
            animator = ActionMenuHelper.create(this, new View[]{primaryButton, secondaryButton, tertiaryButton, titleView});
        } else {
            animator = ActionMenuHelper.create(this, new View[]{primaryButton, titleView});
        }
        animator.animateIn();

    }

    private void animateOutFirst() {
        animator.animateOut();
    }


    // Forwards the last clicked action to the listener, then closes the dialog.
    @Override
    public void onHideEnd() {
        // The id bound in bindHeaderButton has no case here, so that view animates out and
        // dismisses without a listener call.
        switch (clickedId) {
            case 2131363411:
                if (listener != null) {
                    listener.onPrimary();
                }
                break;
            case 2131363413:
                if (listener != null) {
                    listener.onSecondary();
                }
                break;
            case 2131363415:
                if (listener != null) {
                    listener.onQuaternary();
                }
                break;
            case 2131363417:
                if (listener != null) {
                    listener.onTertiary();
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

    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With the footer hidden, the subtitle keeps its side padding but loses its top and bottom
        // padding; for example, (16, 8, 16, 8) becomes (16, 0, 16, 0).
        if (!footerVisible) {
            getDialog().findViewById(R.id.footer).setVisibility(View.GONE);
            final int paddingLeft = getDialog().findViewById(R.id.subtitleTextView).getPaddingLeft();
            final int paddingRight = getDialog().findViewById(R.id.subtitleTextView).getPaddingRight();
            getDialog().findViewById(R.id.subtitleTextView).setPadding(paddingLeft, 0, paddingRight, 0);
        }
        disableWindowAnimations();
        setupAnimator();
    }

    @Override
    public void onClick(View view) {
        // Clicks during any animation are dropped and leave clickedId untouched, so the first
        // accepted click decides the result.
        if (animator.isAnimating()) {
            return;
        }
        clickedId = view.getId();
        switch (view.getId()) {
            case 2131363411:
                    animateOutFirst();
                break;
            case 2131363413:
                    animateOutThird();
                break;
            case 2131363414:
                    animateOutSecond();
                break;
            case 2131363415:
                    animateOutFifth();
                break;
            case 2131363417:
                    animateOutFourth();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Feature 1 is Window.FEATURE_NO_TITLE, and -1 by -1 is MATCH_PARENT both ways, so with
        // the transparent background the layout's own views fill the screen.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setLayout(-1, -1);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is always consumed: when idle it starts the exit animation instead of the default
        // cancel, and during an animation it is swallowed; other keys return false for default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!animator.isAnimating())
                animator.animateOut();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Any exception from saving state is printed and dropped, so it does not propagate out of
        // the state save.
        try {
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onShowStart() {
    }

    public interface ActionListener {
        void onPrimary();

        void onSecondary();

        void onTertiary();

        void onQuaternary();
    }
}
