/*
 * Shows a full-screen transparent dialog with delete, extra-option, mark-read, pin and silence
 * actions for a chat; its state is passed in as fragment arguments. onCreate reads the arguments,
 * and onActivityCreated binds the icons, texts and click listeners, then starts an
 * ActionMenuHelper animation over the option rows. A click only records the view id and starts the
 * hide animation. The matching ChatOptionsListener call runs in onHideFinished, and then the
 * dialog dismisses itself. Clicks and Back presses are ignored while the menu is animating.
 */
package com.galrania.wetouch.activity.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galrania.wetouch.R;

import app.imagepicker.ActionMenuHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatOptionsDialog extends DialogFragment
	implements View.OnClickListener, DialogInterface.OnKeyListener, ActionMenuHelper.ActionMenuCallback{

	private ChatOptionsListener listener;
	/**
	 * When false, the silence row, its divider and its text are hidden, and the row is left out of
	 * the animated menu.
	 */
	private boolean hasSilenceIcon;
	/**
	 * The state as passed in. The pin and silence callbacks report its inverse as the requested
	 * new state.
	 */
	private boolean isPinned;
	private boolean isSilenced;

	/**
	 * Id of the last clicked view, read when the hide animation ends. A background click stores an
	 * id that no case matches, so the dialog simply closes.
	 */
	private int selectedId;
	private ActionMenuHelper actionMenu;

	/**
	 * Always shows the silence option.
	 */
	public static ChatOptionsDialog newInstance(boolean isPinned, boolean isSilenced){
		return newInstanceWithArgs(true, isPinned, isSilenced);
	}

	private void bindDeleteOption(){
		if (getDialog() == null) return;
		getDialog().findViewById(R.id.textDeleteOption).setOnClickListener(this);
	}

	/**
	 * Every binder reads views from getDialog() and returns early when there is no dialog. This
	 * must run after the dialog exists, which onActivityCreated ensures.
	 */
	private void bindOptions(){
		bindBackground();
		bindPinIcon();
		bindTitle();
		bindSilenceIcon();
		updateSilenceViews();

		bindDeleteOption();
		bindOptionItem();
		bindMarkReadOption();
	}

	private void bindMarkReadOption(){
		if (getDialog() == null) return;
		getDialog().findViewById(R.id.textMarkReadOption).setOnClickListener(this);
	}

	private void bindBackground(){
		if (getDialog() == null) return;
		getDialog().findViewById(R.id.viewDialogBackground).setOnClickListener(this);
	}

	private void bindPinIcon(){
		if (getDialog() == null) return;
		ImageView pinIcon = (ImageView) getDialog().findViewById(R.id.imagePinIcon);
		// Pinned shows chatlist_pin with the unpin title; unpinned shows chat_unpin with the pin
		// title.
		pinIcon.setImageResource(isPinned ? R.drawable.chatlist_pin : R.drawable.chat_unpin);
		pinIcon.setOnClickListener(this);
	}

	private void bindTitle(){
		Dialog dialog = getDialog();
		if (dialog == null) return;
		TextView titleText = (TextView) dialog.findViewById(R.id.textTitle);
		titleText.setText(isPinned ? R.string.dialog_chat_options_unpin_chat : R.string.dialog_chat_options_pin_chat);
	}

	private void bindOptionItem(){
		if (getDialog() == null) return;
		getDialog().findViewById(R.id.textOption).setOnClickListener(this);
	}

	private void bindSilenceIcon(){
		if (getDialog() == null) return;
		ImageView silenceIcon = (ImageView) getDialog().findViewById(R.id.imageSilenceIcon);
		silenceIcon.setImageResource(isSilenced ? R.drawable.chat_message_has_silenced : R.drawable.main_chat_chatlist_silent);
		silenceIcon.setOnClickListener(this);
	}

	private void updateSilenceViews(){
		Dialog dialog = getDialog();
		if (dialog == null) return;
		dialog.findViewById(R.id.layoutSilenceOption).setVisibility(hasSilenceIcon ? View.VISIBLE: View.GONE);
		dialog.findViewById(R.id.viewSilenceDivider).setVisibility(hasSilenceIcon ? View.VISIBLE: View.GONE);
		TextView silenceText = (TextView)dialog.findViewById(R.id.textSilence);
		silenceText.setVisibility(hasSilenceIcon ? View.VISIBLE: View.GONE);
		silenceText.setText(isSilenced ? R.string.dialog_chat_options_cancel_silence_chat : R.string.dialog_chat_options_silence_chat);
	}

	/**
	 * Collects the rows in the order delete, option, mark-read, pin, then silence only when it is
	 * enabled. It hands them to ActionMenuHelper, which reports progress through the
	 * ActionMenuCallback methods below.
	 */
	private void setupActionMenu(){
		Dialog dialog = getDialog();
		if (dialog == null) return;

		List<View> verticalElements = new ArrayList<>();
		View layoutPinOption = dialog.findViewById(R.id.layoutPinOption);
		View layoutSilenceOption = dialog.findViewById(R.id.layoutSilenceOption);
		View layoutDeleteOption = dialog.findViewById(R.id.layoutDeleteOption);
		View layoutOption = dialog.findViewById(R.id.layoutOption);
		View layoutMarkReadOption = dialog.findViewById(R.id.layoutMarkReadOption);
		verticalElements.add(layoutDeleteOption);
		verticalElements.add(layoutOption);
		verticalElements.add(layoutMarkReadOption);
		verticalElements.add(layoutPinOption);
		if (hasSilenceIcon){
			verticalElements.add(layoutSilenceOption);
		}

		if (!verticalElements.isEmpty()){
			actionMenu = ActionMenuHelper.create(this, verticalElements.toArray(new View[verticalElements.size()]));
			actionMenu.show();
		}
	}

	public interface ChatOptionsListener{
		void onMarkRead();

		void onDelete();

		void onSilenceToggled(boolean isSilenced);

		void onDismiss();

		void onPinToggled(boolean isPinned);

		void onOption();
	}

	public void setListener(ChatOptionsListener listener){
		this.listener = listener;
	}

	/**
	 * The values are stored in the argument Bundle so they survive fragment re-creation; onCreate
	 * reads them back.
	 */
	public static ChatOptionsDialog newInstanceWithArgs(boolean hasSilenceIcon, boolean isPinned, boolean isSilenced){
		ChatOptionsDialog fragment = new ChatOptionsDialog();
		Bundle args = new Bundle();
		args.putBoolean("INPUT_BOOLEAN_HAS_SILENCE_ICON", hasSilenceIcon);
		args.putBoolean("INPUT_BOOLEAN_IS_PINNED", isPinned);
		args.putBoolean("INPUT_BOOLEAN_IS_SILENCED", isSilenced);
		fragment.setArguments(args);
		return fragment;
	}

	private void notifyDelete(){
		if (listener != null){
			listener.onDelete();
		}
	}

	private void notifyMarkRead(){
		if (listener != null){
			listener.onMarkRead();
		}
	}

	private void notifyPinToggle(){
		if (listener != null){
			// Passes the opposite of the pin state the dialog was opened with; the dialog never
			// changes isPinned itself.
			listener.onPinToggled(!isPinned);
		}
	}

	private void notifyOption(){
		if (listener != null){
			listener.onOption();
		}
	}

	private void notifySilenceToggle(){
		if (listener != null){
			listener.onSilenceToggled(!isSilenced);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		bindOptions();
		hideWindowAnimations();
		setupActionMenu();
	}

	@Override
	public void onClick(View view){
		// Clicks during an animation are dropped so a choice cannot be replaced mid-hide. The
		// chosen action waits for onHideFinished.
		if (actionMenu.isAnimating()) return;
		selectedId = view.getId();
		actionMenu.hide();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null){
			// These defaults apply only when a key is missing.
			hasSilenceIcon = args.getBoolean("INPUT_BOOLEAN_HAS_SILENCE_ICON", true);
			isPinned = args.getBoolean("INPUT_BOOLEAN_IS_PINNED", false);
			isSilenced = args.getBoolean("INPUT_BOOLEAN_IS_SILENCED", false);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		// The transparent background and match-parent size let the layout's own background view
		// fill the screen and catch outside taps.
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.chat_options_dialog_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setOnKeyListener(this);
		return dialog;
	}

	@Override
	public void onDetach(){
		super.onDetach();
		// After detach the listener is null, so the null checks in the notify methods and
		// onDismiss skip every callback.
		listener = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
		// Fires on every dismissal, after any option callback made from onHideFinished.
		if (listener != null){
			listener.onDismiss();
		}
	}

	private void hideWindowAnimations(){
		if (getDialog() == null) return;
		// Window animations are turned off so only ActionMenuHelper's animation is visible.
		getDialog().getWindow().setWindowAnimations(0);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		// Back is always consumed, so it never closes the dialog directly. It starts the hide
		// animation, and onHideFinished then dismisses with whatever selectedId holds.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (!actionMenu.isAnimating()){
				actionMenu.hide();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		// Any exception while saving state is printed and swallowed.
		try {
			super.onSaveInstanceState(outState);
			}catch (Exception e) {
				e.printStackTrace();
		}
	}

	@Override
	public void onHideStart(){
	}

	// Runs the chosen option once the menu has animated out
	@Override
	public void onHideEnd(){
		switch (selectedId){
			case R.id.textDeleteOption:
				notifyDelete();
				break;
			case R.id.textMarkReadOption:
				notifyMarkRead();
				break;
			case R.id.imagePinIcon:
				notifyPinToggle();
				break;
			case R.id.textOption:
				notifyOption();
				break;
			case R.id.imageSilenceIcon:
				notifySilenceToggle();
				break;
		}
		// Allows the dismissal even if the host's state has already been saved.
		dismissAllowingStateLoss();
	}

	@Override
	public void onShowStart(){
	}

	@Override
	public void onShowEnd(){
	}
}
