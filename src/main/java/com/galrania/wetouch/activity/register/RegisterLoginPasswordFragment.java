/*
 * Collects a new login password in two fields, each with a show or hide toggle, and submits it
 * from the button or the keyboard's send action. A submission has to pass validation: both fields
 * non-empty, 6 to 16 characters after trimming, and equal. It then shows a dialog and starts a
 * SettingLoginPasswordTask with AuthPhoneManager's action value and mobile number. Each callback
 * dismisses the dialog. On success the country code, phone number and RSA password go into
 * LoginManager. A REGISTER flow then stores the login data and moves the host pager to page 2,
 * while FORGET and AUTH send a broadcast and finish, and AuthPhoneManager is cleared either way.
 * An input's selected state marks an error and is cleared as soon as its text changes.
 */
package com.galrania.wetouch.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.AuthPhoneManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.register.SettingLoginPasswordTask;

public class RegisterLoginPasswordFragment extends MessageFragment implements View.OnClickListener, TextView.OnEditorActionListener, SettingLoginPasswordTask.SettingLoginPasswordResponseListener {

	private void bindViews() {
		if (getContentView() == null) {
			return;
		}

		bindConfirmPasswordInput();
		bindToggleConfirmPassword();
		bindNewPasswordInput();
		bindToggleNewPassword();
		bindSubmitButton();
	}

	private void bindSubmitButton() {
		View submitButton = getContentView().findViewById(R.id.rlpf_btn_submit);
		submitButton.setOnClickListener(this);
	}

	private void bindConfirmPasswordInput() {
		EditText passwordInput = (EditText) getContentView().findViewById(R.id.rlpf_cet_confirmPasswordInput);
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入变化时清除错误状态
				passwordInput.setSelected(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void bindNewPasswordInput() {
		EditText newPasswordInput = (EditText) getContentView().findViewById(R.id.rlpf_cet_newPasswordInput);
		newPasswordInput.setOnEditorActionListener(this);
		newPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入变化时清除错误状态
				newPasswordInput.setSelected(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void bindToggleNewPassword() {
		View newPasswordToggleButton = getContentView().findViewById(R.id.rlpf_v_newPasswordToggleButton);
		newPasswordToggleButton.setOnClickListener(this);
	}

	private void bindToggleConfirmPassword() {
		View confirmPasswordToggleButton = getContentView().findViewById(R.id.rlpf_v_confirmPasswordToggleButton);
		confirmPasswordToggleButton.setOnClickListener(this);
	}

	/**
	 * Both fields are checked in one pass, so every failing field gets its own error, and result
	 * ends false if any check fails.
	 */
	private boolean validatePasswords(EditText editText, EditText confirmEditText) {
		boolean result = true;

		String passwordString = editText.getText().toString().trim();
		String confirmPasswordString = confirmEditText.getText().toString().trim();
		// 验证密码格式
		if (StringUtils.isEmpty(passwordString)) {
			editText.setError(getString(2132018569));
			editText.setSelected(true);
			result = false;
		} else if (passwordString.length() < 6 || passwordString.length() > 16) {
			editText.setError(getString(2132018573));
			editText.setSelected(true);
			result = false;
		}

		// 验证确认密码格式
		if (StringUtils.isEmpty(confirmPasswordString)) {
			confirmEditText.setError(getString(2132018569));
			confirmEditText.setSelected(true);
			result = false;
		} else if (!StringUtils.isEqual(passwordString, confirmPasswordString)) {
			confirmEditText.setError(getString(2132018570));
			editText.setSelected(true);
			confirmEditText.setSelected(true);
			result = false;
		}

		// The shared error text is shown whenever any check fails and hidden once every check
		// passes.
		setErrorVisibility(result ? View.GONE : View.VISIBLE);

		// 校验通过时清除错误状态
		if (result) {
			editText.setSelected(false);
			confirmEditText.setSelected(false);
		}

		return result;
	}

	private void setErrorVisibility(int visibility) {
		if (getContentView() == null) {
			return;
		}

		View errorTextView = getContentView().findViewById(R.id.rlpf_tv_errorTextView);
		errorTextView.setVisibility(visibility);
	}

	private void submitPassword() {
		if (getContentView() == null) {
			return;
		}
		EditText confirmPasswordEditText = (EditText) getContentView().findViewById(R.id.rlpf_cet_confirmPasswordInput);
		EditText newPasswordEditText = (EditText) getContentView().findViewById(R.id.rlpf_cet_newPasswordInput);
		// The confirm field is passed as the first argument, so it gets the empty and length
		// checks, and the equality check ties the new-password field to it.
		if (!validatePasswords(confirmPasswordEditText, newPasswordEditText)) {
			return;
		}

		hideKeyboard();
		AuthPhoneManager.AuthPhoneActionType actionType = AuthPhoneManager.getInstance().getActionType();
		// Without an action type there is no request to send, so the host activity is closed.
		if (actionType == null) {
			getActivity().finish();
			return;
		}
		String actionName = actionType.getValue();
		String account = AuthPhoneManager.getInstance().getMobile();
		// After validation the confirm text equals the new-password text, so it is the password
		// that gets sent.
		String password = confirmPasswordEditText.getText().toString().trim();

		// Shown before the task starts and dismissed in each of the three callbacks.
		showDialog("", "", false);
		requestSetPassword(actionName, account, password);
	}

	private void toggleNewPasswordVisibility() {
		if (getContentView() == null) {
			return;
		}
		EditText newPasswordInput = (EditText) getContentView().findViewById(R.id.rlpf_cet_newPasswordInput);
		View newPasswordToggleButton = getContentView().findViewById(R.id.rlpf_v_newPasswordToggleButton);
		// The selected state of the toggle means the text is currently shown: a tap when it is
		// selected masks the text again, and a tap when it is not shows plain text.
		if (newPasswordToggleButton.isSelected()) {
			newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPasswordToggleButton.setSelected(false);
		} else {
			newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newPasswordToggleButton.setSelected(true);
		}
	}

	private void toggleConfirmPasswordVisibility() {
		if (getContentView() == null) {
			return;
		}
		EditText confirmPasswordInput = (EditText) getContentView().findViewById(R.id.rlpf_cet_confirmPasswordInput);
		View confirmPasswordToggleButton = getContentView().findViewById(R.id.rlpf_v_confirmPasswordToggleButton);
		// Works the same way as the new-password toggle, but on the confirm field.
		if (confirmPasswordToggleButton.isSelected()) {
			confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			confirmPasswordToggleButton.setSelected(false);
		} else {
			confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			confirmPasswordToggleButton.setSelected(true);
		}
	}

	private void requestSetPassword(String actionName, String account, String password) {
		startTask2(new SettingLoginPasswordTask(this, actionName, account, password));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlpf_btn_submit:
			submitPassword();
			return;
		case R.id.rlpf_v_newPasswordToggleButton:
			toggleNewPasswordVisibility();
			return;
		case R.id.rlpf_v_confirmPasswordToggleButton:
			toggleConfirmPasswordVisibility();
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getContentView() == null) {
			setContentView(inflater.inflate(2131558706, container, false));
		}
		bindViews();
		return getContentView();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action submits; returning false leaves the keyboard's default handling in
		// place.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			submitPassword();
		}
		return false;
	}

	@Override
	public void onSettingLoginPasswordNetworkError(ErrorType errorType) {
		dismissDialog();
		showError(errorType, true);
	}

	@Override
	public void onSettingLoginPasswordResponseError(int code, String message) {
		dismissDialog();
		showToast(code, message);
	}

	@Override
	public void onSettingLoginPasswordResponseSuccess(AuthPhoneDataEntity loginDataEntity, String rsaPassword) {
		// The response may arrive after the host has gone or is finishing; in that case nothing is
		// updated, including the dialog and LoginManager.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		dismissDialog();

		Toast.makeText(getActivity(), 2132017991, Toast.LENGTH_LONG).show();
		// These fields are stored for every action type before the branch, so later logins can use
		// the new password.
		LoginManager.getInstance().setCountryCode(AuthPhoneManager.getInstance().getCountryCode());
		LoginManager.getInstance().setPhoneAccount(AuthPhoneManager.getInstance().getPhoneNumber());
		LoginManager.getInstance().setRsaPassword(rsaPassword);

		switch (AuthPhoneManager.getInstance().getActionType()) {
		case REGISTER:
			// A REGISTER flow stays in the pager and moves to page 2, the nickname page, once its
			// login data is stored.
			LoginManager.getInstance().setLoginData(loginDataEntity);
			if (getActivity() instanceof RegisterAccountActivity) {
				((RegisterAccountActivity) getActivity()).setPage(2);
			}
			break;
		case FORGET:
		case AUTH:
			// FORGET and AUTH flows report success by broadcast and close this screen's host.
			BroadcastSender.sendSettingLoginPasswordSuccess(getActivity());
			getActivity().finish();
			break;
		}
		// Runs after either branch, so the next phone-auth flow starts with no leftover mobile
		// number or action type.
		AuthPhoneManager.getInstance().clear();
	}

}
