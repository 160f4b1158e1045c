/*
 * Fetches a code list from the service host with a url-encoded POST. The same endpoint serves
 * phone codes, a city/area list, or the default list, chosen by one flag in the body. The body
 * also carries a token signed with login data. onTaskSucceed hands the listener a never-null list
 * when the return code is 1, and the error code and description otherwise.
 */
package com.galrania.wetouch.webservice.task.phone;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountryCodeTask extends WebServiceTask<ResponseEntity<List<CountryCodeDataEntity>>> {

	private CountryCodeResponseListener listener;

	private CodeType codeType;
	
	/**
	 * codeType is fixed for the task's life and read only when the body is built.
	 */
	public CountryCodeTask(CountryCodeResponseListener listener, CodeType codeType) {
		this.listener = listener;
		this.codeType = codeType;
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	/**
	 * Each flag ends with "&" so the token can always follow it. PHONE_CODE gives
	 * "countryCode=1&token=<md5>", CITY_CODE gives "areaList=1&token=<md5>", and COUNTRY_CODE
	 * sends only "token=<md5>".
	 */
	@Override
	public Object generatePostBody() {
		StringBuilder phoneParam = new StringBuilder();
		switch (codeType) {
		case PHONE_CODE:
			phoneParam.append("countryCode=1&");;
			break;
		case CITY_CODE:
			phoneParam.append("areaList=1&");
			break;

		case COUNTRY_CODE:
			break;
		}
		
		// Unlike AuthPhoneTask, this token includes login data and the sorted base values, so it
		// depends on the state TokenBuilder reads for the current session.
		String tokenString = new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().sortValuesThenAdd().buildMd5TokenString();
		phoneParam.append("token=").append(tokenString);
		return phoneParam.toString();
	}

	@Override
	public Type generateResultType() {
		// The TypeToken keeps the nested List element type, so Gson builds CountryCodeDataEntity
		// objects instead of untyped maps.
		Type type = new TypeToken<ResponseEntity<List<CountryCodeDataEntity>>>(){}.getType();
		return type;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/countryCode.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		listener.onCountryCodeNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<List<CountryCodeDataEntity>> responseEntity) {
		if (responseEntity.getReturnCode() == 1) {
			// Missing "data" comes back as null; it is swapped for an empty list so the success
			// callback never receives null.
			List<CountryCodeDataEntity> responseResult = responseEntity.getData();
			listener.onCountryCodeResponseSuccess(responseResult == null ? new ArrayList<CountryCodeDataEntity>() : responseResult);
		}
		else {
			listener.onCountryCodeError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
		}
	}

	/**
	 * These values only pick which flag goes into the POST body; none of them is sent by name.
	 */
	public enum CodeType {
		PHONE_CODE, COUNTRY_CODE, CITY_CODE
	}

	/**
	 * The network-error callback is kept apart from server errors, which carry the return code and
	 * description.
	 */
	public interface CountryCodeResponseListener {
		public void onCountryCodeResponseSuccess(List<CountryCodeDataEntity> result);

		public void onCountryCodeError(int statusCode, String errorDescription);

		public void onCountryCodeNetworkError(ErrorType errorType);
	}

}
