/*
 * Posts a mobile number and an RSA-encrypted password to the setVerification endpoint as a
 * URL-encoded form and reports the outcome to a listener. The constructor encrypts the password
 * once and keeps the ciphertext, which is both sent in the body and handed back on success.
 * generatePostBody adds location and push token only when the event equals the register action
 * value, then appends a signature token built by TokenBuilder. The base WebServiceTask parses the
 * reply as ResponseEntity<AuthPhoneDataEntity> and calls onTaskSucceed or onTaskFailed.
 */
package com.galrania.wetouch.webservice.task.register;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.AuthPhoneManager;
import com.galrania.wetouch.manager.GpsManager;
import com.galrania.wetouch.util.StringUtils;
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

/**
 * 为手机设置登录密码(WebService)
 */
public class SettingLoginPasswordTask extends WebServiceTask<ResponseEntity<AuthPhoneDataEntity>> {
	private String actionEvent;
	private String mobile;
	private String passwordToken;
	/**
	 * Every callback calls this listener directly, so it must not be null.
	 */
	private SettingLoginPasswordResponseListener listener;

	public interface SettingLoginPasswordResponseListener {
		public void onSettingLoginPasswordNetworkError(ErrorType errorType);

		public void onSettingLoginPasswordResponseError(int returnCode, String sysDesc);

		public void onSettingLoginPasswordResponseSuccess(AuthPhoneDataEntity loginDataEntity, String passwordToken);
	}

	public SettingLoginPasswordTask(SettingLoginPasswordResponseListener listener, String actionEvent, String mobile,
			String plainPassword) {
		this.listener = listener;
		this.actionEvent = actionEvent;
		this.mobile = mobile;

		// Encrypt plain password using RSA
		passwordToken = StringUtils.encryptRsa(plainPassword,
				"MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAyL3yxldVRY4MzKzWAi9b\nxvSjonOlAV1dZfQ8CLMCIAao740FKFvPvwr1MuK1o0QhHLefuNTBNEuTDFh09oSv\nNxZMU09w9D/uzrOC+1KeVx9U4DC3Gjhkywucr6IV+pxajACIqtAS9Wv+qAp6w63S\n1TcqumtFn6fp2fTvN0H2cT8erGFJi1M0XmwzJeB+7IRcRTTcspxL4EeAOxI8G0oF\nXUcL/uL3juVkdh9uV5EKV+XxWO+iakSWYpgQcgnAoYad7hWGpbHFHvGeBSk1Pqwz\n0BEnKU0jW15CuBYa/Pvn89inmy2OxfcfdG3HaFkt0O/s+xt6jd/9zPAnYTX0P4QK\npjHVRB6VNkpal/eYJsrfDuR2NPag+BnjxL7zk9yaP+cMs6IyXhe0Eiq5ijTIeSo1\nt8dyEgRNChWXqp8fsx8DpkfFZjHyTI5wwM81QtVpEyln2Yw+XvoSUpbO+xYOukR5\nDzfoxMfpFKaaor6MypfXhT5SJZQIRah/TjmPP8VGXPn+CNNnsVG9zmxBTP1AEV3i\nD4drZUxTXcgbyNYyqKo1pw1L3kGqFMprzEeR7VHs9ut1p0bwWuJKivduOWPNMmSy\n1eCcTO/LCCLHY4bSkBj41wYVS3dbzmlkEDn9EgbPQqwtkVgh1Qj5p8sklePiyd7B\nd3TW+deLk2AvwkF6ma2T5XkCAwEAAQ==");
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("event=");
		// The event value is appended without encoding, unlike the mobile number and password
		// token that follow.
		sb.append(actionEvent);
		sb.append("&mobile=");
		sb.append(Uri.encode(mobile, "UTF-8"));
		sb.append("&password=");
		sb.append(Uri.encode(passwordToken, "UTF-8"));

		// Registration additionally sends location and push token
		if (StringUtils.isEqual(actionEvent, AuthPhoneManager.AuthPhoneActionType.REGISTER.getValue())) {
			sb.append("&lat=");
			sb.append(GpsManager.getInstance().getLatitude());
			sb.append("&lng=");
			sb.append(GpsManager.getInstance().getLongitude());
			sb.append("&pushToken=");
			sb.append(AppSettings.getInstance().getFcmToken());
		}
		sb.append("&token=");
		TokenBuilder tokenBuilder = new TokenBuilder();
		// None of these calls receives the form values above, so the token comes only from what
		// TokenBuilder gathers itself, sorted before buildMd5TokenString produces the final
		// string.
		tokenBuilder.addFixedString().addVersion().addDevice().addPhoneImei().addLocale().sortValuesThenAdd();
		sb.append(tokenBuilder.buildMd5TokenString());
		return sb.toString();
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<AuthPhoneDataEntity>>() {}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/setVerification.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		listener.onSettingLoginPasswordNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<AuthPhoneDataEntity> responseEntity) {
		// A return code of exactly 1 is success; any other code, including 0, goes to the error
		// callback together with the server's sysDesc.
		if (responseEntity.getReturnCode() == 1) {
			listener.onSettingLoginPasswordResponseSuccess(responseEntity.getData(), passwordToken);
		} else {
			listener.onSettingLoginPasswordResponseError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
		}
	}
}
