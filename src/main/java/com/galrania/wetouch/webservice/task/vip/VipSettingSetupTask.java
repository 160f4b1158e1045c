/*
 * Saves VIP preference values to the server. The five ints given to the constructor are sent both
 * as form fields and as inputs to the token. onTaskSucceed tells apart return code 1, return code
 * 0 and all other codes, so the listener gets separate callbacks for the VIP and non-VIP success
 * cases. Each callback is skipped when no listener was given.
 */
package com.galrania.wetouch.webservice.task.vip;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.factory.UrlEncodedBodyBuilder;

import java.lang.reflect.Type;
import java.util.Map;

// file/vipSet.php
public class VipSettingSetupTask extends WebServiceTask<ResponseEntity<Void>>
{

	private VipSettingSetupResponseListener listener;
	/**
	 * These are final, so the token and the form body are always built from the same values
	 * captured at construction.
	 */
	private final int                       hideAd;
	private final int                       iLiked;
	private final int                       iAge;
	private final int                       iAgeFrom;
	private final int                       iAgeTo;

	public VipSettingSetupTask(VipSettingSetupResponseListener listener, int hideAd, int iLiked, int iAge,
			int iAgeFrom, int iAgeTo)
	{
		super();
		this.listener = listener;
		this.hideAd = hideAd;
		this.iLiked = iLiked;
		this.iAge = iAge;
		this.iAgeFrom = iAgeFrom;
		this.iAgeTo = iAgeTo;
	}

	@Override
	public Map<String, String> generateHttpHeaders()
	{
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody()
	{
		// Each custom pair enters the token under the same key as its form field, e.g. "hideAD".
		// Changing a key or a value in one chain but not the other makes the token and the body
		// disagree.
		String token = new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().addSortedCustomKeyValue(
				"hideAD", String.valueOf(hideAd)).addSortedCustomKeyValue("iLiked", String.valueOf(iLiked))
				.addSortedCustomKeyValue("iAge", String.valueOf(iAge)).addSortedCustomKeyValue("iAgeFrom",
						String.valueOf(iAgeFrom)).addSortedCustomKeyValue("iAgeTo", String.valueOf(iAgeTo))
				.sortValuesThenAdd().buildMd5TokenString();
		UrlEncodedBodyBuilder builder = new UrlEncodedBodyBuilder();

		// The ints go into the body as they are, whereas the token chain takes them through
		// String.valueOf; the token is appended last.
		builder.put("hideAD", hideAd).put("iLiked", iLiked).put("iAge", iAge).put("iAgeFrom", iAgeFrom).put("iAgeTo",
				iAgeTo).put("token", token);

		return builder.buildUrlEncodedBody();
	}

	@Override
	public Type generateResultType()
	{
		return new TypeToken<ResponseEntity<Void>>()
		{
		}.getType();
	}

	@Override
	public String generateServiceUrl()
	{
		return WebServiceHostCenter.getServiceHost() + "/file/vipSet.php";
	}

	@Override
	public HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType)
	{
		if (listener != null)
		{
			listener.onVipSettingSetupNetworkError(errorType);
		}
	}

	@Override
	public void onTaskSucceed(ResponseEntity<Void> rObj)
	{
		// Code 1 maps to the VIP success callback and 0 to the non-VIP one; anything else, e.g. 2,
		// is reported as an error with the server's sysDesc.
		if (rObj.getReturnCode() == 1)
		{
			if (listener != null)
			{
				listener.onVipSettingSetupResponseSuccess();
			}
		}
		else if (rObj.getReturnCode() == 0)
		{
			if (listener != null)
			{
				listener.onNonVipSettingSetupResponseSuccess();
			}
		}
		else
		{
			if (listener != null)
			{
				listener.onVipSettingSetupResponseError(rObj.getReturnCode(), rObj.getSysDesc());
			}
		}
	}

	public interface VipSettingSetupResponseListener
	{
		public void onVipSettingSetupNetworkError(ErrorType errorType);

		public void onVipSettingSetupResponseError(int returnCode, String desc);

		public void onVipSettingSetupResponseSuccess();

		public void onNonVipSettingSetupResponseSuccess();
	}
}
