/*
 * Collects the nickname on a page of the registration pager and checks only that the trimmed text
 * is non-empty. The button or the keyboard's send action submits it. A valid nickname is saved to
 * RegisterPreferences, and the host, when it is a RegisterAccountActivity, moves to page 3. An
 * input's selected state marks the error and is cleared as the user types.
 */
package com.galrania.wetouch.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.manager.RegisterPreferences;
import com.galrania.wetouch.util.StringUtils;

public class RegisterNicknameFragment extends MessageFragment implements View.OnClickListener, TextView.OnEditorActionListener {

	private void bindViews() {
		if (getContentView() == null) {
			return;
		}

		bindNicknameInput();
		bindSubmitButton();
	}

	private void bindSubmitButton() {
		View submitButton = getContentView().findViewById(R.id.rnf_btn_submit);
		submitButton.setOnClickListener(this);
	}

	private void bindNicknameInput() {
		EditText nicknameInput = (EditText) getContentView().findViewById(R.id.rnf_cet_nicknameInput);
		nicknameInput.setOnEditorActionListener(this);
		nicknameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入变化时清除错误状态
				nicknameInput.setSelected(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Only emptiness is checked: "   " trims to "" and is rejected, while any visible character
	 * passes.
	 */
	private boolean validateNickname(EditText editText) {
		boolean result = true;

		String nickname = editText.getText().toString().trim();
		if (StringUtils.isEmpty(nickname)) {
			editText.setError(getString(2132017634));
			editText.setSelected(true);
			result = false;
		}

		if (result) {
			editText.setSelected(false);
		}

		return result;
	}

	private void submitNickname() {
		if (getContentView() == null) {
			return;
		}
		EditText nicknameEditText = (EditText) getContentView().findViewById(R.id.rnf_cet_nicknameInput);
		if (!validateNickname(nicknameEditText)) {
			return;
		}

		hideKeyboard();

		String nickname = nicknameEditText.getText().toString().trim();
		// Saved before navigation, so the nickname is kept even when the host is not a
		// RegisterAccountActivity and no page change happens.
		RegisterPreferences.getInstance().setNickname(nickname);
		// Page 3 is the gender and birthday page that follows this one in the pager.
		if (getActivity() instanceof RegisterAccountActivity) {
			((RegisterAccountActivity) getActivity()).setPage(3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rnf_btn_submit:
			submitNickname();
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept across view recreations, while the listeners are
		// bound again on every call.
		if (getContentView() == null) {
			setContentView(inflater.inflate(2131558707, container, false));
		}
		bindViews();
		return getContentView();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action submits; returning false leaves the keyboard's default handling in
		// place.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			submitNickname();
		}
		return false;
	}

}
