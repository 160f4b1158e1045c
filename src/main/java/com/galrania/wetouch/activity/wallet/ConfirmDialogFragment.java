/*
 * Shows a full-screen dialog with no title whose primary and secondary buttons are animated by an
 * ActionMenuHelper, and reports the user's choice to the host activity. After the activity is
 * created, the window animation is cleared and the helper is started. When the helper reports the
 * menu shown, the three buttons get click listeners, and a click or a back press asks it to
 * dismiss. When it reports the menu dismissed, the recorded button id picks the listener callback
 * and the dialog is dismissed, which then calls the listener's onDismiss.
 */
package com.galrania.wetouch.activity.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galrania.wetouch.R;

import app.imagepicker.ActionMenuHelper;

public class ConfirmDialogFragment extends DialogFragment
		implements
		View.OnClickListener,
		DialogInterface.OnKeyListener,
		ActionMenuHelper.ActionMenuCallback {

	public interface ConfirmDialogListener {
		void onPrimaryAction();
		void onSecondaryAction();
		void onDismiss();
	}

	private ActionMenuHelper buttonGroup;

	private ConfirmDialogListener listener;
	private int clickedViewId;

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ConfirmDialogListener; any other host fails when
			// the fragment attaches.
			listener = (ConfirmDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement UploadPhotoFragmentListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so that helper callbacks arriving after detachment skip the listener
		// calls.
		listener = null;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while the helper is animating; the id is recorded so onMenuDismissed
		// can pick the callback once the exit animation ends.
		if (!buttonGroup.isAnimating()) {
			clickedViewId = view.getId();
			switch (view.getId()) {
				case R.id.tertiary_button:
					onTertiaryButtonClick();
					break;
				case R.id.secondary_button:
					onSecondaryButtonClick();
					break;
				case R.id.primary_button:
					onPrimaryButtonClick();
					break;
			}
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_confirm);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setOnKeyListener(this);
		return dialog;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		disableWindowAnimations();
		setupButtonAnimation();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// An exception thrown while saving state is printed and swallowed rather than rethrown.
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!buttonGroup.isAnimating()) {
				buttonGroup.dismiss();
			}
			// Back is always consumed, even mid-animation, so the dialog closes only through the
			// helper's dismissal; if no button was clicked, clickedViewId stays 0 and no action
			// callback fires.
			return true;
		}
		return false;
	}

	@Override
	public void onShowEnd() {
		bindAllButtons();
	}

	@Override
	public void onHideEnd() {
		// The tertiary button and a back press fall through with no action callback, so only
		// onDismiss reaches the listener.
		switch (clickedViewId) {
			case R.id.primary_button:
				if (listener != null) listener.onPrimaryAction();
				break;
			case R.id.secondary_button:
				if (listener != null) listener.onSecondaryAction();
				break;
		}
		dismissAllowingStateLoss();
	}

	@Override
	public void onShowStart() {}

	@Override
	public void onHideStart() {}

	private void bindAllButtons() {
		bindTertiaryButton();
		bindSecondaryButton();
		bindPrimaryButton();
	}

	private void setupButtonAnimation() {
		if (getDialog() != null) {
			View buttonGroup1 = getDialog().findViewById(R.id.secondary_button);
			View button = getDialog().findViewById(R.id.primary_button);
			buttonGroup = ActionMenuHelper.create(this, new View[]{button, buttonGroup1});
			buttonGroup.start();
		}
	}

	private void bindTertiaryButton() {
		if (getDialog() != null) {
			getDialog().findViewById(R.id.tertiary_button).setOnClickListener(this);
		}
	}

	private void bindSecondaryButton() {
		if (getDialog() != null) {
			getDialog().findViewById(R.id.secondary_button).setOnClickListener(this);
		}
	}

	private void bindPrimaryButton() {
		if (getDialog() != null) {
			getDialog().findViewById(R.id.primary_button).setOnClickListener(this);
		}
	}

	private void disableWindowAnimations() {
		if (getDialog() == null) return;

		getDialog().getWindow().setWindowAnimations(0);
	}

	private void onPrimaryButtonClick() {
		buttonGroup.dismiss();
	}

	private void onSecondaryButtonClick() {
		buttonGroup.dismiss();
	}

	private void onTertiaryButtonClick() {
		buttonGroup.dismiss();
	}
}
