/*
 * Shows a full-screen transparent dialog with three message actions, animated in by
 * ActionMenuHelper. The host sets the listener and the message before showing it. Click handlers
 * are attached only after the show animation finishes. A click starts the hide animation, and
 * onHideFinished delivers copy or recall for the stored message before dismissing.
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

import androidx.fragment.app.DialogFragment;

import app.imagepicker.ActionMenuHelper;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

public class MessageActionDialog extends DialogFragment
	implements View.OnClickListener, DialogInterface.OnKeyListener, ActionMenuHelper.ActionMenuCallback{

	private MessageActionListener listener;

	public static MessageActionDialog newInstance(){
		return new MessageActionDialog();
	}
	/**
	 * The message handed to onCopy and onRecall: whatever setMessage stored last, or null if it
	 * was never called.
	 */
	private ChatMessageItemEntity message;

	public interface MessageActionListener{
		void onRecall(ChatMessageItemEntity item);

		void onCopy(ChatMessageItemEntity item);

		void onDismiss();
	}

	public void setListener(MessageActionListener listener){
		this.listener = listener;
	}

	private void bindActions(){
		bindSecondAction();
		bindThirdAction();
		bindFirstAction();
	}

	private void bindFirstAction(){
		if (getDialog() != null){
			getDialog().findViewById(R.id.textFirstAction).setOnClickListener(this);
		}
	}

	/**
	 * Set in onClick and read in onHideFinished to choose the callback.
	 */
	private int selectedId;

	private ActionMenuHelper actionMenu;

	private void bindSecondAction(){
		if (getDialog() != null){
			getDialog().findViewById(R.id.textSecondAction).setOnClickListener(this);
		}
	}

	private void bindThirdAction(){
		if (getDialog() != null){
			getDialog().findViewById(R.id.textThirdAction).setOnClickListener(this);
		}
	}

	private void setupActionMenu(){
		if (getDialog() != null){
			// Only the close image and the bottom offset view are passed to the animation helper.
			actionMenu = ActionMenuHelper.create(this, getDialog().findViewById(R.id.imageCloseOption), getDialog().findViewById(R.id.viewOffsetBottom));
			actionMenu.show();
		}
	}

	@Override
	public void onClick(View v){
		if (actionMenu.isAnimating()){
			return;
		}
		selectedId = v.getId();
		// Other ids are recorded but do not start the hide.
		switch (v.getId()){
			case R.id.textFirstAction:
			case R.id.textSecondAction:
			case R.id.textThirdAction:
				actionMenu.hide();
				break;
		}
	}

	public void setMessage(ChatMessageItemEntity message){
		this.message = message;
	}

	@Override
	public void onHideStart(){
	}

	// Runs the chosen action once the menu has animated out
	@Override
	public void onHideEnd(){
		// The first action copies and the third recalls. The second action has no callback and
		// only closes the dialog.
		switch (selectedId){
			case R.id.textFirstAction:
				listener.onCopy(message);
				break;
			case R.id.textThirdAction:
				listener.onRecall(message);
				break;
			case R.id.textSecondAction:
				break;
		}
		dismissAllowingStateLoss();
	}

	@Override
	public void onShowStart(){
	}

	@Override
	public void onShowEnd(){
		// The actions become clickable only after the show animation ends, so an earlier tap does
		// nothing.
		bindActions();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message_action_dialog_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setOnKeyListener(this);
		return dialog;
	}

	@Override
	public void onDetach(){
		// Cleared on detach; onDismiss checks for null before calling it.
		listener = null;
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
		if (listener != null){
			listener.onDismiss();
		}
	}

	private void hideWindowAnimations(){
		if (getDialog() == null) return;
		getDialog().getWindow().setWindowAnimations(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		hideWindowAnimations();
		setupActionMenu();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		// Back is always consumed. Outside an animation it starts the hide, which ends in a
		// dismiss that acts on the last recorded selection.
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
		try {
			super.onSaveInstanceState(outState);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
