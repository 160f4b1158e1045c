/*
 * Shows a full-screen, transparent photo menu over one of six profile photo slots, with
 * set-avatar, replace and delete actions that depend on the slot and the arguments. newInstance
 * stores the slot index, the scroll offset and the avatar flag, and onCreate reads them back.
 * onCreateView redraws the chosen photo at its on-page offset, picks the buttons and starts the
 * ActionMenuHelper show animation. Click listeners are attached only in onShowEnd. A click records
 * its id and starts the hide animation, and onHideEnd reports that id to the host activity, which
 * must implement EditPhotoFragmentListener or attach fails.
 */
package com.galrania.wetouch.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.imagepicker.ActionMenuHelper;
import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;

/**
 * This fragment is used to show photo management bottom sheet menu
 * to let user select menus
 *
 */
public class EditPhotoDialogFragment
	extends
		DialogFragment
	implements
		View.OnClickListener,
		DialogInterface.OnKeyListener,
		ActionMenuHelper.ActionMenuCallback {

	/* Inner Class- BEGIN */

	/**
	 * The callback interface definition
	 *
	 */
	public interface EditPhotoFragmentListener {
		/**
		 * Be called when the setting photo avatar menu is clicked
		 */
		void onSetAvatar();

		/**
		 * Be called when replace photo menu is clicked
		 *
		 * @param imageIndex
		 *            to identify the index of the photo which be replaced
		 */
		void onReplacePhoto(int imageIndex);

		/**
		 * Be called when delete photo menu is clicked
		 *
		 * @param imageIndex
		 *            to identify the index of the photo which be deleted
		 */
		void onDeletePhoto(int imageIndex);

		/**
		 * Be called when the fragment is dismissed by click outside or press
		 * back key
		 */
		void onDismiss();
	}

	/* Inner Class- END */

	/* Constants- BEGIN */

	private final int[] photoViewIds = new int[] {
			R.id.photo_view_a,
			R.id.photo_view_b,
			R.id.photo_view_c,
			R.id.photo_view_d,
			R.id.photo_view_e,
			R.id.photo_view_f
	};

	/* Callback Fields- BEGIN */

	private EditPhotoFragmentListener listener;

	/* Callback Fields- END */

	/* Instance Fields- BEGIN */

	private int position;

	private boolean showAvatar;

	/**
	 * Vertical scroll offset of the host page, used to shift the redrawn photo so it sits over the
	 * photo on the page.
	 */
	private int scrollY;

	private ActionMenuHelper transitionHelper;

	/**
	 * Id of the last button clicked; it is kept through the hide animation so onHideEnd knows
	 * which action to report.
	 */
	private int clickedId;

	/* Instance Fields- END */

	/* Lifecycle methods- BEGIN */

	public static EditPhotoDialogFragment newInstance(int index,
			boolean showAvatar,
			int scrollY) {
		EditPhotoDialogFragment fragment = new EditPhotoDialogFragment();

		Bundle args = new Bundle();
		args.putInt("ARGUMENT_POSITION", index);
		args.putInt("ARGUMENT_SCROLLY", scrollY);
		args.putBoolean("ARGUMENT_IS_SHOW_AVATAR", showAvatar);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		try {
			// Rethrown with the activity in the message, so a host without the interface fails
			// here at attach rather than at the first callback.
			listener = (EditPhotoFragmentListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					context + " must implement EditPhotoFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// The index must be 0 to 5 because loadPhotoView uses it to index photoViewIds; a
			// missing argument gives -1.
			this.position = getArguments().getInt("ARGUMENT_POSITION", -1);
			this.scrollY = getArguments().getInt("ARGUMENT_SCROLLY");
			this.showAvatar = getArguments().getBoolean("ARGUMENT_IS_SHOW_AVATAR");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// creating the fullscreen dialog
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.menu_photo_page);
		// The transparent background and full-screen layout leave only the views of
		// menu_photo_page to draw anything.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Routes the back key through onKey, so it plays the hide animation instead of closing the
		// dialog at once.
		dialog.setOnKeyListener(this);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These helpers read views from getDialog(), which is filled by onCreateDialog before this
		// point; each helper returns early if it is null. setupTransition must run after
		// loadPhotoView only for visuals, but relayoutButtons inside it depends on the
		// visibilities that setupTransition sets first.
		this.loadPhotoView();

		this.disableWindowAnimations();

		this.setupTransition();

		return super.onCreateView(inflater, container,
				savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared so callbacks arriving after detach, such as onDismiss, do not reach the old
		// activity.
		this.listener = null;
	}

	/* Lifecycle methods- END */

	private void loadPhotoView() {

		if (getActivity() == null || getDialog() == null)
			return;

		// Only EditMyProfileActivity supplies the picture URL, so under any other host no photo
		// overlay is shown.
		if (!(getActivity() instanceof EditMyProfileActivity))
			return;

		EditMyProfileActivity activity = (EditMyProfileActivity) getActivity();

		String photoUri = activity.getPictureUrl(this.position);
		if (!StringUtils.isNotEmpty(photoUri))
			return;

		FrescoImageView photoView = getDialog()
				.findViewById(photoViewIds[this.position]);

		photoView.setImageUrl(photoUri).loadImageSource();

		// The original position
		photoView.setTranslationY(-scrollY);

		// Example: scrollY 240 gives translationY -240, moving the view up 240 pixels to match a
		// page scrolled down by 240. The view is made visible only after the URL and offset are
		// set.
		photoView.setVisibility(View.VISIBLE);
	}

	private void disableWindowAnimations() {
		if (getDialog() == null)
			return;

		Window window = getDialog().getWindow();
		// Zero removes the window's enter and exit animations, so the only motion comes from the
		// ActionMenuHelper transition.
		window.setWindowAnimations(0);
	}

	private void setupTransition() {
		if (getDialog() == null)
			return;

		View avatarButton = getDialog().findViewById(R.id.button_set_avatar);
		View replaceButton = getDialog().findViewById(R.id.button_replace);
		View deleteButton = getDialog().findViewById(R.id.button_delete);

		// Slot 0 never offers delete. Every other slot offers delete and replace, and adds
		// set-avatar only when showAvatar is true.
		if (this.position == 0) {
			// Hide the delete button
			deleteButton.setVisibility(View.GONE);

			this.transitionHelper = ActionMenuHelper.create(this,
					avatarButton, replaceButton);

			// Start the transition with animation
			this.transitionHelper.show();
		} else {
			// Show the delete button and replace button
			deleteButton.setVisibility(View.VISIBLE);
			if (showAvatar) {
				// Show the avatar button
				avatarButton.setVisibility(View.VISIBLE);

				this.transitionHelper = ActionMenuHelper.create(this,
						deleteButton,
						avatarButton,
						replaceButton);

				this.transitionHelper.show();
			} else {
				// Hide the avatar button
				avatarButton.setVisibility(View.GONE);

				this.transitionHelper = ActionMenuHelper.create(this,
						deleteButton,
						replaceButton);

				this.transitionHelper.show();
			}
		}

		relayoutButtons();
	}

	/**
	 * Rewrites the ConstraintLayout parameters of the delete and replace buttons to match which
	 * buttons are visible, so the shown set lines up around the hidden ones.
	 */
	private void relayoutButtons() {
		if (getDialog() == null)
			return;

		View avatarButton = getDialog().findViewById(R.id.button_set_avatar);
		View replaceButton = getDialog().findViewById(R.id.button_replace);
		View deleteButton = getDialog().findViewById(R.id.button_delete);

		// Fix the ConstraintLayout constraints
		ConstraintLayout.LayoutParams deleteParams = (ConstraintLayout.LayoutParams) deleteButton
				.getLayoutParams();

		ConstraintLayout.LayoutParams replaceParams = (ConstraintLayout.LayoutParams) replaceButton
				.getLayoutParams();

		// The first branch is taken whenever the avatar button is GONE, which setupTransition sets
		// for a nonzero slot when showAvatar is false.
		if (avatarButton.getVisibility() == View.GONE) {
			deleteParams.bottomToBottom = 0;
			deleteParams.leftToLeft = 0;
			deleteParams.rightToLeft = replaceButton.getId();

			replaceParams.rightToRight = 0;
			replaceParams.leftToRight = deleteButton.getId();
			replaceParams.bottomToBottom = 0;
		} else if (replaceButton.getVisibility() == View.GONE) {
			deleteParams.bottomToBottom = 0;
			deleteParams.rightToRight = 0;
			deleteParams.leftToRight = avatarButton.getId();
		} else {
			deleteParams.bottomToTop = avatarButton.getId();
			deleteParams.leftToLeft = 0;
			deleteParams.rightToRight = 0;
		}

		// Both parameter objects are written back through setLayoutParams, which makes the changed
		// constraints take effect on the next layout pass.
		deleteButton.setLayoutParams(deleteParams);
		replaceButton.setLayoutParams(replaceParams);
	}

	/* Util methods- END */

	/* Interface implementations- BEGIN */

	/**
	 * Implementation of
	 * {@link androidx.fragment.app.DialogFragment#onDismiss(DialogInterface)}
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is null here if onDetach has already cleared it.
		if (listener != null)
			listener.onDismiss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Any exception from the superclass save is printed and swallowed instead of propagating
		// to the host.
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

		// Stored before hide starts, because the action itself is reported later, in onHideEnd.
		this.clickedId = v.getId();

		switch (v.getId()) {
		case R.id.button_cancel:
			this.onCancelClick();
			break;

		case R.id.button_set_avatar:
			this.onSetAvatarClick();
			break;

		case R.id.button_replace:
			this.onReplaceClick();
			break;

		case R.id.button_delete:
			this.onDeleteClick();
			break;
		}
	}

	private void onCancelClick() {
		this.transitionHelper.hide();
	}

	private void onSetAvatarClick() {
		this.transitionHelper.hide();
	}

	private void onReplaceClick() {
		this.transitionHelper.hide();
	}

	private void onDeleteClick() {
		this.transitionHelper.hide();
	}

	@Override
	public void onShowEnd() {
		// Binding only after the show animation ends means the buttons cannot be clicked while it
		// is still running.
		this.bindCancelButton();

		this.bindDeleteButton();

		this.bindSetAvatarButton();

		this.bindReplaceButton();
	}

	@Override
	public void onHideStart() {}

	@Override
	public void onHideEnd() {

		// The action is reported only after the hide animation finishes. After a cancel, or a back
		// press that leaves clickedId matching no case, nothing is reported, but the dialog is
		// still dismissed.
		switch (this.clickedId) {
		case R.id.button_cancel:
			break;

		case R.id.button_delete:
			this.listener.onDeletePhoto(position);
			break;

		case R.id.button_replace:
			this.listener.onReplacePhoto(position);
			break;

		case R.id.button_set_avatar:
			this.listener.onSetAvatar();
			break;
		}

		// Allowing state loss lets the dismissal go through even if the animation ends after the
		// host has saved its state.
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
		// Back is always consumed. During an animation it is ignored; otherwise it starts the
		// hide, and onHideEnd then acts on whatever clickedId already holds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!this.transitionHelper.isAnimating())
				this.transitionHelper.hide();

			return true;
		} else {
			return false;
		}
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
	 * Find the set avatar button and bind the onClickListener
	 */
	private void bindSetAvatarButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			View setAvatarButton = dialog.findViewById(R.id.button_set_avatar);
			setAvatarButton.setOnClickListener(this);
		}
	}

	/**
	 * Find the replace button and bind the onClickListener
	 */
	private void bindReplaceButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			View replaceButton = dialog.findViewById(R.id.button_replace);
			replaceButton.setOnClickListener(this);
		}
	}

	/**
	 * Find the delete button and bind the onClickListener
	 */
	private void bindDeleteButton() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			View deleteButton = dialog.findViewById(R.id.button_delete);
			deleteButton.setOnClickListener(this);
		}
	}

}
