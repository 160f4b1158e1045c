/*
 * Ends the server session with a POST whose body holds only the signed token, then reports the
 * outcome to an optional listener. Codes 0 and 1 mean success. Any other code passes the server
 * description to the error callback, and transport failures go to the network-error callback.
 */
package com.galrania.wetouch.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class LogoutTask extends WebServiceTask<ResponseEntity<Void>> {

	public interface LogoutResponseListener {
		/**
		 * Call when Logout failed.
		 */
		public void onLogoutNetworkError(ErrorType errorType);

		/**
		 * Call when got a desc from the server.
		 */
		public void onLogoutResponseError(int returnCode, String message);

		/**
		 * Called when we get a good result from the server.
		 */
		public void onLogoutResponseSuccess();
	}

	//Callback
	private LogoutResponseListener listener;

	/**
	 * A null listener is allowed, because every callback is guarded by a check.
	 */
	public LogoutTask(LogoutResponseListener logoutResponseListener) {
		this.listener = logoutResponseListener;

		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder sb = new StringBuilder();

		TokenBuilder tokenBuilder = new TokenBuilder();

		// The builder is changed in place, so the next chain continues from the login data and
		// base values added here. No custom key is signed for logout.
		tokenBuilder.addTokenFromLoginData().addSortedBaseValues();

		final String token = tokenBuilder.sortValuesThenAdd().buildMd5TokenString();

		sb.append("token=");
		sb.append(token);

		return sb.toString();
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<Void>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/logout.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		if (listener != null)
			listener.onLogoutNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<Void> responseEntity) {
		// The same rule as the other tasks in this package: 0 and 1 both count as success.
		if (responseEntity.getReturnCode() == 0 || responseEntity.getReturnCode() == 1) {
			if (listener != null)
				listener.onLogoutResponseSuccess();
		} else {
			if (listener != null)
				listener.onLogoutResponseError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
		}
	}
}
