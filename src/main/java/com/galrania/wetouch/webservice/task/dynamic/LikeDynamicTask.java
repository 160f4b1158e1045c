/*
 * Sends a like for one feed item: the feed id, counterpartId and a count, signed with a token, to
 * feedYes.php. No listener exists. A non-success return code is shown as a Toast only when debug
 * is on, and the constructor turns debug off.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.manager.AppSettings;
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
 * @功能 对动态点赞
 */
public class LikeDynamicTask extends WebServiceTask<ResponseEntity<Void>> {

	private String dynamicId;
	private String memberId;
	/**
	 * Sent as the cnt parameter. It is also signed as its decimal string, so the body and token
	 * agree.
	 */
	private int count;
	
	@Override
	public void onTaskSucceed(ResponseEntity<Void> response) {
		// Codes 0 and 1 fall into the empty branch and nothing happens.
		if(response.getReturnCode() == 0 || response.getReturnCode() == 1){
		} else {
			// Because the constructor calls setDebug(false), this toast appears only if debug is
			// switched on after construction.
			if(debug) {
				Toast.makeText(AppSettings.getInstance().getContext(), response.getSysDesc(), Toast.LENGTH_LONG).show();
			}
		}

	}

	public LikeDynamicTask(String dynamicId, String memberId, int count){
		this.dynamicId = dynamicId;
		this.memberId = memberId;
		this.count = count;
		this.setDebug(false);
	}
	

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Object generatePostBody() {
		// The values are concatenated as they are, and a null id appears as the text null.
		String body = "feedId=" + dynamicId + "&counterpartId=" + memberId
				+ "&cnt=" + count;
		// All three body parameters are added to the token under their body names.
		String token = new TokenBuilder().addTokenFromLoginData()
				.addSortedBaseValues()
				.addSortedCustomKeyValue("feedId", dynamicId)
				.addSortedCustomKeyValue("counterpartId", memberId)
				.addSortedCustomKeyValue("cnt", String.valueOf(count))
				.sortValuesThenAdd().buildMd5TokenString();
		return body + "&token=" + token;
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<Void>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/feed/feedYes.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
	}

}
