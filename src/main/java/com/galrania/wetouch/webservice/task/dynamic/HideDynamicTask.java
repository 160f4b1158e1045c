/*
 * Posts one member's id as counterpartId, with a token, to feedHide.php. It has no listener, and
 * both result callbacks are empty, so the caller never learns whether the request succeeded.
 */
package com.galrania.wetouch.webservice.task.dynamic;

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

/**
 * @功能 隐藏用户的所有动态
 */
public class HideDynamicTask extends WebServiceTask<ResponseEntity<Void>> {
	
	private String memberId;
	
	/**
	 * Left empty: any return code, success or not, is ignored.
	 */
	@Override
	public void onTaskSucceed(ResponseEntity<Void> response) {
	}

	public HideDynamicTask(String memberId){
		this.memberId = memberId;
		this.setDebug(false);
	}
	

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
	}

	@Override
	public Object generatePostBody() {
		// memberId goes into the body as it is, and also into the token under the same key.
		String body = "counterpartId=" + memberId;
		TokenBuilder tb = new TokenBuilder();
		tb.addTokenFromLoginData().addSortedBaseValues().addSortedCustomKeyValue("counterpartId", memberId);
		String token = tb.sortValuesThenAdd().buildMd5TokenString();
		return body + "&token=" + token;
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<Void>>() {}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/feed/feedHide.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
	}

}
