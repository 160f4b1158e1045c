/*
 * Runs one step of phone-number verification as a url-encoded POST to the service host. The step
 * is either sending an SMS code or checking the code the user typed. Which constructor is used
 * fixes authPhoneType, and that type decides which form fields generatePostBody writes. The base
 * WebServiceTask then parses the reply through generateResultType and calls onTaskSucceed or
 * onTaskFailed. Those hand the result to the listener together with the step type.
 */
package com.galrania.wetouch.webservice.task.phone;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class AuthPhoneTask extends WebServiceTask<ResponseEntity<AuthPhoneDataEntity>> {

	private AuthPhoneResponseListener listener;

	private String tokenResponse;
	private String code;
	private String phoneNumber;
	private AuthPhoneType authPhoneType;
	private String authPhoneActionType;
	
	/**
	 * Using the SMS step, code is the country code and tokenResponse is sent as captchaToken.
	 */
	public AuthPhoneTask(AuthPhoneResponseListener listener, String authPhoneActionType, String code, String phoneNumber, String tokenResponse) {
		this.listener = listener;
		this.authPhoneType = AuthPhoneType.SEND_SMS;
		this.authPhoneActionType = authPhoneActionType;
		this.code = code;
		this.phoneNumber = phoneNumber;
		this.tokenResponse = tokenResponse;
		setDebug(false);
	}
	
	/**
	 * Using the check step, code is the SMS code the user entered. tokenResponse stays null, which
	 * is harmless because the AUTH_CODE branch never reads it.
	 */
	public AuthPhoneTask(AuthPhoneResponseListener listener, String authPhoneActionType, String code, String phoneNumber) {
		this.listener = listener;
		this.authPhoneType = AuthPhoneType.AUTH_CODE;
		this.authPhoneActionType = authPhoneActionType;
		this.code = code;
		this.phoneNumber = phoneNumber;
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		// The headers declare a url-encoded body to match the "key=value&..." string that
		// generatePostBody returns.
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		// Every body starts with the event name and the action. For SEND_SMS, for example, it
		// starts "event=sendCode&from=" followed by authPhoneActionType.
		StringBuilder phoneParam = new StringBuilder();
		phoneParam.append("event=").append(authPhoneType.getAuthPhoneType());
		phoneParam.append("&from=").append(authPhoneActionType);

		switch (authPhoneType) {
		case SEND_SMS:
			phoneParam.append("&countryCode=").append(Uri.encode(code));
			phoneParam.append("&number=").append(Uri.encode(phoneNumber));
			phoneParam.append("&captchaToken=").append(Uri.encode(tokenResponse));
			break;

		case AUTH_CODE:
			phoneParam.append("&code=").append(code);
			// In this step only the mobile number passes through Uri.encode; the code is
			// appended as it is.
			phoneParam.append("&mobile=").append(Uri.encode(phoneNumber, "UTF-8"));
			break;
		}

		// This signing token is built from fixed, version, device, IMEI and locale values, with no
		// login data. It fits a user who may not be logged in yet. It is appended last, after the
		// step fields.
		String tokenString = new TokenBuilder().addFixedString().addVersion().addDevice().addPhoneImei().addLocale()
				.sortValuesThenAdd().buildMd5TokenString();

		phoneParam.append("&token=").append(tokenString);
		return phoneParam.toString();
	}

	@Override
	public Type generateResultType() {
		// The anonymous TypeToken subclass keeps the full generic type, so Gson can build
		// ResponseEntity<AuthPhoneDataEntity> despite erasure.
		Type type = new TypeToken<ResponseEntity<AuthPhoneDataEntity>>() {}.getType();
		return type;
	}

	@Override
	public String generateServiceUrl() {
		// Both steps post to the same endpoint and are told apart only by the "event" field.
		return WebServiceHostCenter.getServiceHost() + "/file/setMobile.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		// Transport failures go to a separate callback from server-side errors, so the listener
		// can handle them differently.
		listener.onAuthPhoneResponseNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<AuthPhoneDataEntity> responseEntity) {
		// A return code of 1 counts as success. Any other code goes to the error callback with the
		// server's description. The step type is passed along so one listener can tell "SMS sent"
		// from "code accepted".
		if (responseEntity.getReturnCode() == 1) {
			listener.onAuthPhoneResponseSuccess(authPhoneType, responseEntity.getData());
		}
		else {
			listener.onAuthPhoneResponseError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
		}
	}

	/**
	 * Each constant carries the exact string sent as the "event" form field.
	 */
	public static enum AuthPhoneType {
		SEND_SMS("sendCode"), AUTH_CODE("chkCode");

		private final String authPhoneType;

		private AuthPhoneType(String authPhoneType) {
			this.authPhoneType = authPhoneType;
		}

		public String getAuthPhoneType() {
			return authPhoneType;
		}

	}

	/**
	 * Each finished task calls exactly one of these three methods from onTaskSucceed or
	 * onTaskFailed.
	 */
	public interface AuthPhoneResponseListener {
		public void onAuthPhoneResponseSuccess(AuthPhoneType authPhoneType, AuthPhoneDataEntity result);

		public void onAuthPhoneResponseError(int statusCode, String errorDescription);

		public void onAuthPhoneResponseNetworkError(ErrorType errorType);

	}
	
	

	
}
