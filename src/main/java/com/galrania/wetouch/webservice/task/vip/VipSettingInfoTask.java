/*
 * Fetches the current VIP settings by POSTing a form that holds only a token, then hands the
 * parsed VipSettingEntity to a listener. The reply is parsed as ResponseEntity<VipSettingEntity>;
 * onTaskSucceed routes it by return code, and onTaskFailed reports transport errors. Every
 * callback is skipped when no listener was given.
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
import com.galrania.wetouch.webservice.task.vip.entity.VipSettingEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class VipSettingInfoTask extends WebServiceTask<ResponseEntity<VipSettingEntity>>
{
	private VipSettingInfoResponseListener listener;

	public VipSettingInfoTask(VipSettingInfoResponseListener listener)
	{
		this.listener = listener;
	}

	@Override
	public Map<String, String> generateHttpHeaders()
	{
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody()
	{
		// The token is the only form field, and its chain holds login data and sorted base values
		// but no request-specific pairs, unlike VipSettingSetupTask.
		String token = new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().sortValuesThenAdd()
				.buildMd5TokenString();
		UrlEncodedBodyBuilder builder = new UrlEncodedBodyBuilder();
		builder.put("token", token);

		return builder.buildUrlEncodedBody();
	}

	@Override
	public Type generateResultType()
	{
		// An anonymous TypeToken subclass keeps the generic argument, which a plain class literal
		// would lose to erasure.
		return new TypeToken<ResponseEntity<VipSettingEntity>>()
		{
		}.getType();
	}

	@Override
	public String generateServiceUrl()
	{
		return WebServiceHostCenter.getServiceHost() + "/file/vipShow.php";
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
			listener.onVipSettingInfoNetworkError(errorType);
		}
	}

	@Override
	public void onTaskSucceed(ResponseEntity<VipSettingEntity> rObj)
	{
		// Both 0 and 1 count as success here, so a code-0 reply still delivers getData(); any
		// other code, e.g. -1, goes to the error callback with the server's sysDesc.
		if (rObj.getReturnCode() == 0 || rObj.getReturnCode() == 1)
		{
			if (listener != null)
			{
				listener.onVipSettingInfoResponseSuccess(rObj.getData());
			}
		}
		else
		{
			if (listener != null)
			{
				listener.onVipSettingInfoResponseError(rObj.getReturnCode(), rObj.getSysDesc());
			}
		}
	}

	public interface VipSettingInfoResponseListener
	{
		public void onVipSettingInfoNetworkError(ErrorType errorType);

		public void onVipSettingInfoResponseError(int returnCode, String desc);

		public void onVipSettingInfoResponseSuccess(VipSettingEntity obj);
	}
}
