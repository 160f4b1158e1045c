/*
 * Logs in by phone number, posting locale, country code, account, password and push token as a
 * form body, then routes the reply to a listener callback. The constructor stores the credentials.
 * generatePostBody transforms the password unless hasAutoLogin is set, and writes the result back
 * into the same field. That stored field is what the success and register-data callbacks receive.
 * Return codes choose the callback: 0 or 1 mean success, -994, -666 and -665 trigger their own
 * callbacks, and any other code goes to onLoginError.
 */
package com.galrania.wetouch.webservice.task.login;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class LoginTask extends WebServiceTask<ResponseEntity<AuthPhoneDataEntity>> {

	/**
	 * This is the only value, and the switch in generatePostBody has a branch only for it.
	 */
	public enum LoginType {
		PHONE_NUMBER_LOGIN
	}

	public interface LoginResponseListener {
		/**
		 * Call when login failed.
		 */
		public void onLoginNetworkError(ErrorType errorType);

		/**
		 * Call when got a desc from the server.
		 */
		public void onLoginError(int returnCode, String message);

		/**
		 * Called when we get a good result from the server.
		 */
		public void onLoginResponseSuccess(AuthPhoneDataEntity loginDataEntity, String phoneCountryCode, String account, String password);

		public void onLoginResponseNeedRegisterData(AuthPhoneDataEntity loginDataEntity, String phoneCountryCode, String account, String password);

		public void onLoginResponseNeedRegister(String lineDescript);
		
		public void onLoginResponseNeedAuth(String phoneNumber, String lineDescript);
	}

	// Callback
	private LoginResponseListener listener;


	// data
	private String account;
	private String password;
	private String phoneCountryCode;
	private LoginType loginType;
	private boolean hasAutoLogin; 	// when set, the password is sent without encrypting it
	private String pushNotificationToken;

	/**
	 * The listener must not be null, because both result handlers call it without a check.
	 */
	public LoginTask(LoginResponseListener loginResponseListener, String phoneCountryCode, String account, String password, boolean hasAutoLogin) {
		this.listener = loginResponseListener;

		this.phoneCountryCode = phoneCountryCode;
		this.account = account;
		this.password = password;
		this.hasAutoLogin = hasAutoLogin;
		this.pushNotificationToken = AppSettings.getInstance().getFcmToken();

		// The type is fixed here, and no constructor lets a caller choose another one.
		this.loginType = LoginType.PHONE_NUMBER_LOGIN;

		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder sb = new StringBuilder();

		sb.append("Locale=");
		sb.append(AppSettings.getInstance().getLocaleString());


		// For any type without a branch, the body would hold only the locale and the push token.
		switch (loginType) {
			case PHONE_NUMBER_LOGIN:

				sb.append("&countryCode=");
				sb.append(Uri.encode(phoneCountryCode, "UTF-8"));
				sb.append("&account=");
				sb.append(Uri.encode(account, "UTF-8"));
				sb.append("&password=");
				// The encrypted value overwrites the password field itself. A second call to
				// generatePostBody would therefore encrypt the already encrypted text, and
				// onTaskSucceed forwards this stored value rather than the caller's input.
				if (!hasAutoLogin) {
					password = StringUtils.encryptRsa(password, "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICYhFGTzDQnG1olgsMVV9PbAaSVg3n\ntmFpdcPqAI5wDyP0LCZDJRqh822STCjQpxl5XeO6p1VdGJkjwZWKZGiRMDf18gJe\nMyJYC61k8Z/mdfZH+4WmFp2C0CK5Azabtoyqk1MI+bpidUXJzhAP6Tk+vCv6b83E\n2XfzgxoFn3mh5kRfG0L1xZ9qvFSWt3C5PrueIjC+2ZOoDMVpvqrG0SmOFrA9C5vT\nPCmY/fI8dwSquj0lQ4HKE+VwFI+kyqZXHulCnfrEjFzu8xJCmjGMAfWtZCd8Ubmc\n8OYoJO7hE12TlRZk/Oun22qztv7WdmhxgU5FaFfn2Q/c+sa6ur/6vOFuBNY9H0NL\nhxCVQN6KSvptp/kPSjoiLfX6LHbi+MtcwG9so3lzS+mEf7XaDze4Iwn9iqIPiNa4\nr9gpWtRORiFDbh8ryj7MoumFUnUbQQ4jiJ46InCmYmjo1Dm+DvsMOxcW+zQOnsI2\nGvpdwYlhEWbcsh9VtdgFgA8MSPPRCcs/XvaLJ1ATQDa+JQWufRS0lhcDKN4RKL0l\nA9dhAFjDGcwmvEBeaOe9ix2E1oNfTBlfwIzL7LJe5rt3v4rkZlPQmcvlCLDRTrLz\n9dLoDP/WFZFAF4iOwEt87yQKF3gmgzreZUa9GbtGSgserGwc2Ag2g6yllmTjxk2Y\na6QO+phBk4IxljV1da9D5XnLQqSNEQ==");
				}
				// The country code, account and password are URL-encoded; the locale is appended
				// raw.
				sb.append(Uri.encode(password, "UTF-8"));
				break;
			default:
				break;
		}
		// push token
		sb.append("&pushToken=");
		sb.append(pushNotificationToken);

		return sb.toString();
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<AuthPhoneDataEntity>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/login.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		// Called with no null check, so this task needs a listener.
		listener.onLoginNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<AuthPhoneDataEntity> loginDataEntityResponseEntity) {
		// For 0 or 1, the country code, account and stored password are passed back with the data
		// so the caller can keep them.
		if (loginDataEntityResponseEntity.getReturnCode() == 0 || loginDataEntityResponseEntity.getReturnCode() == 1) {
			listener.onLoginResponseSuccess(loginDataEntityResponseEntity.getData(), phoneCountryCode, account, password);
		} else if (loginDataEntityResponseEntity.getReturnCode() == -994) {
			listener.onLoginResponseNeedRegister(loginDataEntityResponseEntity.getSysDesc());
		} else if (loginDataEntityResponseEntity.getReturnCode() == -666) {
			listener.onLoginResponseNeedRegisterData(loginDataEntityResponseEntity.getData(), phoneCountryCode, account, password);
		} else if (loginDataEntityResponseEntity.getReturnCode() == -665) {
			// A -665 reply must carry a data object, since both the mobile number and the member
			// id are read from it.
			listener.onLoginResponseNeedAuth(loginDataEntityResponseEntity.getData().getMobile(), loginDataEntityResponseEntity.getData().getMemberId());
		} else {
			listener.onLoginError(loginDataEntityResponseEntity.getReturnCode(), loginDataEntityResponseEntity.getSysDesc());
		}
	}


}
