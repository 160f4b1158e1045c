/*
 * Likes several members in one signed POST to like/yesNumerous.php, sending their ids as a JSON
 * array. The reply carries no data. On success, the same list given at construction is handed back
 * to the listener, so the caller can match the reply to the ids it sent.
 */
package com.galrania.wetouch.webservice.task.like;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class LikeArrayTask extends WebServiceTask<ResponseEntity<Void>> {

	private LikeArrayResponseListener listener;
	/**
	 * Held by reference and serialised only when the body is built. The contents of the list at
	 * that moment are what is sent, and that same list object is returned in the success callback.
	 */
	private List<String> memberIdList;

	public LikeArrayTask(LikeArrayResponseListener listener,
			List<String> memberIdList) {
		this.listener = listener;
		this.memberIdList = memberIdList;
		this.setDebug(false);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded,
				this.debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder bodyBuilder = new StringBuilder();

		// Gson writes the list as a JSON array, for example ["12","34"] for two ids. A null list
		// becomes the text null.
		String memberIdArrayString = new Gson().toJson(memberIdList);
		bodyBuilder.append("counterpart_id=");
		bodyBuilder.append(memberIdArrayString);

		TokenBuilder tokenBuilder = new TokenBuilder();
		tokenBuilder.addTokenFromLoginData();
		tokenBuilder.addSortedBaseValues();
		// The id array is not added to the token; only the login and base values are signed.
		tokenBuilder.sortValuesThenAdd();

		bodyBuilder.append("&token=");
		bodyBuilder.append(tokenBuilder.buildMd5TokenString());

		return bodyBuilder.toString();
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<Void>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/like/yesNumerous.php";
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		listener.onLikeArrayResponseNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<Void> resultEntity) {
		// Only return code 1 counts as success here. Code 0, which other tasks in this package
		// accept, goes to the error callback.
		switch (resultEntity.getReturnCode()) {
		case 1:
			listener.onLikeArrayResponseSuccess(memberIdList);
			break;
		default:
			listener.onLikeArrayResponseError(resultEntity.getReturnCode(),
					resultEntity.getSysDesc());
			break;
		}
	}

	/**
	 * @描述：喜欢(数组)请求拓展类
	 */
	public static interface LikeArrayResponseListener {
		public void onLikeArrayResponseNetworkError(ErrorType errorType);

		public void onLikeArrayResponseError(int returnCode, String sysDesc);

		public void onLikeArrayResponseSuccess(List<String> memberIdList);

	}

}
