/*
 * Replaces the text of one feed item and tells an EditDynamicResponseListener whether it worked.
 * The feed id and the new message are signed into a token and sent with it as a body built by
 * UrlEncodedBodyBuilder to feedEdit.php. Return codes 0 and 1 mean success, other codes go to the
 * error callback with sysDesc, and transport failures go to the network callback.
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
import com.galrania.wetouch.webservice.factory.UrlEncodedBodyBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class EditDynamicTask extends WebServiceTask<ResponseEntity<Void>> {
	
	public interface EditDynamicResponseListener {
		public void onEditDynamicResponseSuccess();
		public void onEditDynamicResponseError(int returnCode, String sysDesc);
		public void onEditDynamicNetworkError(ErrorType type);
	}

	private EditDynamicResponseListener listener;
	private String feedId; 
	private String message;
	
	

	@Override
	public void onTaskSucceed(ResponseEntity<Void> response) {
		if(response.getReturnCode() == 0 || response.getReturnCode() == 1){
			listener.onEditDynamicResponseSuccess();
		} else {
			listener.onEditDynamicResponseError(response.getReturnCode(), response.getSysDesc());
		}

	}

	public EditDynamicTask(EditDynamicResponseListener listener, String feedId, String message){
		this.listener = listener;
		this.feedId = feedId;
		this.message = message;
	}
	
	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
	}

	@Override
	public Object generatePostBody() {
		// feedId and msg are added to the token under the same keys used in the body.
		String token = new TokenBuilder().addTokenFromLoginData()
				.addSortedBaseValues().addSortedCustomKeyValue("feedId", feedId)
				.addSortedCustomKeyValue("msg", message)
				.sortValuesThenAdd().buildMd5TokenString();
		// The body holds the same three pairs, with the token last.
		return new UrlEncodedBodyBuilder().put("feedId", feedId).put("msg", message).put("token", token).buildUrlEncodedBody();
	}

	@Override
	public Type generateResultType() {
		// The TypeToken keeps the generic ResponseEntity<Void> type for parsing.
		return new TypeToken<ResponseEntity<Void>>(){}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/feed/feedEdit.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
		listener.onEditDynamicNetworkError(type);
	}

}
