/*
 * Sends a like for one member to like/yes.php with a fixed recommend=1 in the body, signs it with
 * a token, and parses the reply as a LikeResponseEntity. A success code is then split by the
 * reply's action field into a plain like or a match. Each is reported with the member id, so the
 * caller can tell which member the reply concerns.
 */
package com.galrania.wetouch.webservice.task.like;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.like.entity.LikeResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * @描述：免费超级喜欢接口
 */
public class FreeSuperLikeTask extends WebServiceTask<LikeResponseEntity> {

	private FreeSuperLikeResponseListener listener;
	private String memberId;

	public FreeSuperLikeTask(FreeSuperLikeResponseListener listener,
			String memberId) {
		this.listener = listener;
		this.memberId = memberId;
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

		String memberId = this.memberId;
		bodyBuilder.append("counterpart_id=");
		bodyBuilder.append(memberId);

		// recommend is always 1. Unlike counterpart_id, it is not passed to the TokenBuilder, so
		// only counterpart_id plus the login and base values enter the token.
		bodyBuilder.append("&recommend=");
		bodyBuilder.append(1);

		TokenBuilder tokenBuilder = new TokenBuilder();
		tokenBuilder.addTokenFromLoginData();
		tokenBuilder.addSortedBaseValues();
		tokenBuilder.addSortedCustomKeyValue("counterpart_id", memberId);
		tokenBuilder.sortValuesThenAdd();

		bodyBuilder.append("&token=");
		bodyBuilder.append(tokenBuilder.buildMd5TokenString());

		return bodyBuilder.toString();
	}

	@Override
	public Type generateResultType() {
		// A plain Class is enough here because LikeResponseEntity is not generic, unlike the
		// TypeToken needed for ResponseEntity<Void>.
		return LikeResponseEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/like/yes.php";
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		listener.onFreeSuperLikeResponseNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(LikeResponseEntity resultEntity) {
		switch (resultEntity.getReturnCode()) {
		case 0:
		case 1:
			// Under a success code, action 1 goes to the like callback and action 2 to the match
			// callback. Any other action value, such as 3, calls no listener method at all.
			switch (resultEntity.getAction()) {
			case 1:
				listener.onFreeSuperLikeResponseSuccess(memberId);
				break;
			case 2:
				listener.onFreeSuperLikeMatchResponseSuccess(memberId);
				break;
			}
			break;
		default:
			// The error callback gets only the code and the description; the member id is not
			// passed.
			listener.onFreeSuperLikeResponseError(resultEntity.getReturnCode(),
					resultEntity.getSysDesc());
			break;
		}

	}

	/**
	 * @描述：喜欢请求拓展类
	 */
	public static interface FreeSuperLikeResponseListener {
		public void onFreeSuperLikeResponseNetworkError(ErrorType errorType);

		public void onFreeSuperLikeResponseError(int returnCode, String sysDesc);

		public void onFreeSuperLikeResponseSuccess(String memberId);

		public void onFreeSuperLikeMatchResponseSuccess(String memberId);

	}

}
