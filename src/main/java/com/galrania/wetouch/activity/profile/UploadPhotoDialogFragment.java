/*
 * Shows a full-screen, transparent upload menu with take-photo, pick-photo and cancel buttons,
 * plus an optional remove-avatar button. onActivityCreated turns off the window animation and
 * starts the ActionMenuHelper show. onShowEnd attaches the click listeners; a click stores its id
 * and starts the hide animation, and onHideEnd forwards that id to the host's
 * UploadPhotoFragmentListener and then dismisses. The host must implement the listener. Its
 * onDismiss fires at most once, because whichever of onDismiss or onDetach runs first clears the
 * listener.
 */
package com.galrania.wetouch.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.imagepicker.ActionMenuHelper;
import com.galrania.wetouch.R;

/**
 * This class is used to present a modal bottom upload photo menu.
 *
 */
public class UploadPhotoDialogFragment
	extends DialogFragment
	implements View.OnClickListener, DialogInterface.OnKeyListener,
	ActionMenuHelper.ActionMenuCallback {

	/* Inner Classes- BEGIN */

	/**
	 * The callback interface definition
	 *
	 */
	public interface UploadPhotoFragmentListener {
		/**
		 * Be called when the Take Photo menu is clicked
		 */
		void onTakePhoto();

		/**
		 * Be called when the Pick Photo menu is clicked
		 */
		void onPickPhoto();

		/**
		 * Be called when the Set Avatar menu is clicked
		 */
		void onSetAvatar();

		/**
		 * Be called when the fragment is dismissed or detached
		 */
		void onDismiss();
	}

	/* Inner Classes- END */

	/* Callback Fields- BEGIN */

	private UploadPhotoFragmentListener listener;

	/* Callback Fields- END */

	/* Instance Fields- BEGIN */

	private ActionMenuHelper transitionHelper;

	/**
	 * Read in onHideEnd after the hide animation; a back press leaves it unchanged, so it may
	 * match no case.
	 */
	private int clickedId;

	private boolean showAvatar;

	/* Instance Fields- END */

	/* Lifecycle Methods- BEGIN */

	public static UploadPhotoDialogFragment newInstance() {
		// Sets no arguments, so getArguments() is null, showAvatar stays false, and the
		// remove-avatar button never gets a listener.
		return new UploadPhotoDialogFragment();
	}

	public static UploadPhotoDialogFragment newInstance(boolean showAvatar) {
		UploadPhotoDialogFragment fragment = new UploadPhotoDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("ARGUMENT_IS_SHOW_AVATAR", showAvatar);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			this.listener = (UploadPhotoFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString()
							+ " must implement UploadPhotoFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Defaults to false when the bundle lacks the key.
			this.showAvatar = getArguments().getBoolean("ARGUMENT_IS_SHOW_AVATAR", false);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.menu_upload_photo_page);

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.setOnKeyListener(this);

		return dialog;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Notifies and then clears the listener, so if onDismiss has already run, nothing is sent
		// twice.
		if (this.listener != null) {
			this.listener.onDismiss();
			this.listener = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// By this point the dialog from onCreateDialog exists, so setupTransition can find its
		// buttons. Window animations are turned off first, so only the helper's transition moves.
		this.disableWindowAnimations();

		this.setupTransition();
	}

	/* Lifecycle Methods- END */

	/* Interface implementations- BEGIN */

	/**
	 * Implementation of
	 * {@link androidx.fragment.app.DialogFragment#onDismiss(DialogInterface)}
	 */
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Clearing the listener here stops onDetach from sending a second onDismiss.
		if (this.listener != null) {
			this.listener.onDismiss();
			this.listener = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implementation of {@link View.OnClickListener#onClick(View)}
	 */
	@Override
	public void onClick(View v) {

		// Ignore clicks while the menu is animating
		if (this.transitionHelper.isAnimating())
			return;

		// Stored before hide starts, because the listener is called only when the hide animation
		// ends.
		this.clickedId = v.getId();

		switch (v.getId()) {
		case R.id.button_pick_photo:
			this.onPickPhotoClick();
			break;

		case R.id.button_take_photo:
			this.onTakePhotoClick();
			break;

		case R.id.button_cancel:
			this.onCancelClick();
			break;

		case R.id.button_remove_avatar:
			this.onRemoveAvatarClick();
			break;
		}
	}

	private void onRemoveAvatarClick() {
		this.transitionHelper.hide();
	}

	private void onTakePhotoClick() {
		this.transitionHelper.hide();
	}

	private void onPickPhotoClick() {
		this.transitionHelper.hide();
	}

	private void onCancelClick() {
		this.transitionHelper.hide();
	}

	@Override
	public void onShowEnd() {
		this.bindAllButtons();
	}

	@Override
	public void onHideStart() {}

	@Override
	public void onHideEnd() {

		// Each case reads the listener into a local before checking and calling it, since it is
		// null once the fragment has been dismissed or detached. The dialog is dismissed in every
		// case, including cancel.
		switch (this.clickedId) {
		case R.id.button_take_photo: {
			// Take photo directly by camera
			UploadPhotoFragmentListener listener = this.listener;
			if (listener != null)
				listener.onTakePhoto();
			break;
		}
		case R.id.button_pick_photo: {
			// Pick photo from photo albums
			UploadPhotoFragmentListener listener = this.listener;
			if (listener != null)
				listener.onPickPhoto();
			break;
		}
		case R.id.button_remove_avatar: {
			// Set avatar
			UploadPhotoFragmentListener listener = this.listener;
			if (listener != null)
				listener.onSetAvatar();
			break;
		}
		}

		// Allowing state loss lets the dismissal go through even if the hide animation ends after
		// the host has saved its state.
		this.dismissAllowingStateLoss();
	}

	@Override
	public void onShowStart() {}

	/**
	 * Implementation of {@link Dialog.OnKeyListener#onKey(DialogInterface, int,
	 * KeyEvent)}
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed. During an animation it is ignored; otherwise it hides the
			// menu without changing clickedId.
			if (!this.transitionHelper.isAnimating())
				this.transitionHelper.hide();

			return true;
		} else {
			return false;
		}
	}

	/* Interface implementations- END */

	/* Util Methods- BEGIN */

	private void disableWindowAnimations() {
		if (getDialog() == null)
			return;

		Window window = getDialog().getWindow();
		window.setWindowAnimations(0);
	}

	/**
	 * Runs only from onShowEnd, so no button responds until the show animation has finished.
	 */
	private void bindAllButtons() {
		this.bindCancelButton();
		this.bindPickPhotoButton();
		this.bindTakePhotoButton();
		this.bindRemoveAvatarButton();
	}

	private void setupTransition() {
		if (getDialog() == null)
			return;

		View removeAvatarButton = getDialog()
				.findViewById(R.id.button_remove_avatar);
		View pickPhotoButton = getDialog().findViewById(R.id.button_pick_photo);
		View takePhotoButton = getDialog().findViewById(R.id.button_take_photo);

		// The remove-avatar button is passed to the helper whether or not showAvatar is set. It
		// becomes visible and clickable only later, in bindRemoveAvatarButton.
		this.transitionHelper = ActionMenuHelper.create(this,
				removeAvatarButton, takePhotoButton, pickPhotoButton);

		this.transitionHelper.show();
	}

	/**
	 * Find the cancel button and bind the onClickListener
	 */
	private void bindCancelButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			View cancelButton = dialog.findViewById(R.id.button_cancel);
			cancelButton.setOnClickListener(this);
		}
	}

	/**
	 * Find the remove avatar button and bind the onClickListener
	 */
	private void bindRemoveAvatarButton() {
		Dialog dialog = getDialog();
		// When showAvatar is false, the button keeps the visibility set in its layout and gets no
		// listener, so its clicks never reach onClick.
		if (dialog != null && this.showAvatar) {
			View removeAvatarButton = dialog
					.findViewById(R.id.button_remove_avatar);
			removeAvatarButton.setVisibility(View.VISIBLE);
			removeAvatarButton.setOnClickListener(this);
		}
	}

	/**
	 * Find the take photo button and bind the onClickListener
	 */
	private void bindTakePhotoButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			View takePhotoButton = dialog
					.findViewById(R.id.button_take_photo);
			takePhotoButton.setOnClickListener(this);
		}
	}

	/**
	 * Find the pick photo button and bind the onClickListener
	 */
	private void bindPickPhotoButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			View pickPhotoButton = dialog.findViewById(R.id.button_pick_photo);
			pickPhotoButton.setOnClickListener(this);
		}
	}

	/* Util Methods- END */

}
