/*
 * Fetches startup information with a POST that carries optional GPS coordinates, a signed token
 * and the phone's UTC offset. Each constructor sets one of two listener types, and the result
 * handlers report to whichever is non-null. The like-quota listener also gets back the
 * isMySuperLike flag given at construction. Return codes 0 and 1 count as success. Any other code
 * is reported together with the server description.
 */
package com.galrania.wetouch.webservice.task.login;

import com.galrania.wetouch.manager.GpsManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TimeZone;

public class InitTask extends WebServiceTask<InitResultEntity> {
	/**Callback interface of the @see {@link InitTask}.*/
	public interface InitResponseListener {
		/**Call when init failed.*/
		public void onInitNetworkError(ErrorType errorType);

		/**Call when got a desc from the server.*/
		public void onInitResponseError(int returnCode, String message);

		/**Called when we get a good result from the server.*/
		public void onInitResponseSuccess(InitResultEntity initResultEntity);
	}

	//callback
	private InitResponseListener initResponseListener;

	public InitTask(InitResponseListener initResponseListener) {
		this.initResponseListener = initResponseListener;
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder sb = new StringBuilder();
		
		// Each coordinate part ends with "&" because the token field that follows has no leading
		// separator. With no coordinates, the body starts at "token=". Coordinate values are
		// appended as they are, without URL encoding.
		if(!StringUtils.isEmpty(GpsManager.getInstance().getLatitude())){
			sb.append("lat=");
			sb.append(GpsManager.getInstance().getLatitude());
			sb.append("&");
		}
		
		if(!StringUtils.isEmpty(GpsManager.getInstance().getLongitude())){
			sb.append("lng=");
			sb.append(GpsManager.getInstance().getLongitude());
			sb.append("&");
		}

		TokenBuilder tokenBuilder = new TokenBuilder();
		// Only login data and base values are signed. Latitude, longitude and timezone are not
		// passed to the builder, so they are not covered by the token.
		final String tokenString = tokenBuilder.addTokenFromLoginData().addSortedBaseValues().sortValuesThenAdd().buildMd5TokenString();
		sb.append("token=");
		sb.append(tokenString);
		
		// Example body for a UTC+8 phone: "lat=25.0&lng=121.5&token=<md5>&timezone=28800". The
		// timezone is added last and only when it is non-empty.
		String timezoneString = getPhoneTimeZone();
		if(!StringUtils.isEmpty(timezoneString)){
			sb.append("&timezone=");
			sb.append(timezoneString);
		}

		return sb.toString();
	}

	@Override
	public Type generateResultType() {
		return InitResultEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/init/info.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		// On failure the plain listener takes precedence. If it is set, the method returns early
		// and the quota listener is not told.
		if (initResponseListener != null) {
			initResponseListener.onInitNetworkError(errorType);
			return;
		}
		if (initLikeQuotaResponseListener != null)
			initLikeQuotaResponseListener.onInitLikeQuotaNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(InitResultEntity initResultEntity) {
		// Unlike the failure path, success and error results go to every listener that is
		// non-null.
		if (initResultEntity.getReturnCode() == 0 || initResultEntity.getReturnCode() == 1) {
			if (initResponseListener != null)
				initResponseListener.onInitResponseSuccess(initResultEntity);
			if (initLikeQuotaResponseListener != null)
				initLikeQuotaResponseListener.onInitLikeQuotaResponseSuccess(initResultEntity, isMySuperLike);
		} else {
			if (initResponseListener != null)
				initResponseListener.onInitResponseError(initResultEntity.getReturnCode(), initResultEntity.getSysDesc());
			if (initLikeQuotaResponseListener != null)
				initLikeQuotaResponseListener.onInitLikeQuotaResponseError(initResultEntity.getReturnCode(), initResultEntity.getSysDesc());
		}
	}
	
	
	public interface InitLikeQuotaResponseListener {
		/** Call when init failed. */
		public void onInitLikeQuotaNetworkError(ErrorType errorType);

		/** Call when got a desc from the server. */
		public void onInitLikeQuotaResponseError(int returnCode, String message);

		/** Called when we get a good result from the server. */
		public void onInitLikeQuotaResponseSuccess(InitResultEntity initResultEntity, boolean isMySuperLike);
	}
	
	
	private InitLikeQuotaResponseListener initLikeQuotaResponseListener;
	private boolean isMySuperLike;
	
	/**
	 * The superlike flag is stored only so it can be echoed back in
	 * onInitLikeQuotaResponseSuccess. It is never sent to the server.
	 */
	public InitTask(InitLikeQuotaResponseListener initLikeQuotaResponseListener, boolean isMySuperLike) {
		this.initLikeQuotaResponseListener = initLikeQuotaResponseListener;
		this.isMySuperLike = isMySuperLike;
		setDebug(false);
	}	

	/**
	 * Returns the default zone's standard offset in whole seconds, ignoring daylight saving. For
	 * UTC+8 that is 28800000 ms / 1000 = 28800, and for UTC-5 it is -18000. An empty result makes
	 * generatePostBody leave out the timezone field.
	 */
	private String getPhoneTimeZone() {
		if (TimeZone.getDefault() == null)
			return "";
		return String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
	}

}
