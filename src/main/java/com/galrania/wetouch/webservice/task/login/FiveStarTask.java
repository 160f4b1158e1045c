/*
 * Sends the user's choice from the rating prompt to the server as a signed form POST and ignores
 * the result. The Rate value becomes a discuss flag. That flag is sent as a body field and is also
 * fed into the token signature, so the two always match. Both task callbacks are empty, so the
 * caller learns nothing about success or failure.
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

public class FiveStarTask extends WebServiceTask<ResponseEntity<Void>> {
	/**
	 * Only Agree maps to discuss 1. Cancel sends 0.
	 */
	public enum Rate {
		Agree, Cancel,
	}

	private Rate rate;

	public FiveStarTask(Rate rate) {
		this.rate = rate;

		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder sb = new StringBuilder();
		// Compared by reference, so a null rate also yields 0 rather than failing.
		int discuss = rate == Rate.Agree ? 1 : 0;
		sb.append("discuss=");
		sb.append(discuss);

		TokenBuilder tokenBuilder = new TokenBuilder();
		// The same discuss value that was appended to the body is signed here. For Agree, both the
		// field and the signed pair carry "1", so the server can check the field against the
		// token.
		final String tokenString = tokenBuilder.addTokenFromLoginData().addSortedBaseValues()
				.addSortedCustomKeyValue("discuss", String.valueOf(discuss))
				.sortValuesThenAdd().buildMd5TokenString();

		sb.append("&token=");
		sb.append(tokenString);

		return sb.toString();
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<Void>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/init/fivestar.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
	}

	@Override
	public void onTaskSucceed(ResponseEntity<Void> responseEntity) {
	}
}
