/*
 * Requests the reply list for one feed item and passes the result to a DynamicMessageListListener.
 * The constructor captures the feed id, member id and a paging cursor. generatePostBody sends
 * these with a token to feedReplyList.php. A response is either a success (data plus the server's
 * next-page entity), a failed return code, or a network error; unlike the feed list there is no
 * first-page or empty distinction.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicMessageListEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.ReplyItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.ReplyNextEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DynamicMessageListTask extends
		WebServiceTask<DynamicMessageListEntity> {

	public interface DynamicMessageListListener {
		void onDynamicMessageListResponseSuccess(List<ReplyItemEntity> data,
				ReplyNextEntity nextPage);

		void onDynamicMessageListResponseNetworkError(ErrorType type);

		void onDynamicMessageListResponseFailed(int returnCode, String desc);

	}

	private DynamicMessageListListener listener;
	private String dynamicId;
	private String memberId;
	/**
	 * This is the lts paging cursor. It is sent in the body as given.
	 */
	private String nextPageId;

	@Override
	public void onTaskSucceed(DynamicMessageListEntity response) {
		// Codes 0 and 1 are success. Data and the next entity are forwarded unchanged, even when
		// null or empty, so the listener must handle those.
		if (response.getReturnCode() == 0 || response.getReturnCode() == 1) {
			listener.onDynamicMessageListResponseSuccess(response.getData(),
					response.getReplyNextEntity());
		} else {
			listener.onDynamicMessageListResponseFailed(
					response.getReturnCode(), response.getSysDesc());
		}

	}

	public DynamicMessageListTask(DynamicMessageListListener listener,
			String dynamicId, String memberId, String nextPageId) {
		this.listener = listener;
		this.dynamicId = dynamicId;
		this.memberId = memberId;
		this.nextPageId = nextPageId;
		this.setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Object generatePostBody() {
		String feedId = dynamicId;
		String memberId = this.memberId;
		String lts = nextPageId;
		TokenBuilder builder = new TokenBuilder();
		// The token covers the login data, base values, feedId and memberId.
		String token = builder.addTokenFromLoginData().addSortedBaseValues()
				.addSortedCustomKeyValue("feedId", dynamicId)
				.addSortedCustomKeyValue("memberId", this.memberId)
				.sortValuesThenAdd().buildMd5TokenString();
		// The values are joined as they are. A null field appears as the text null.
		String body = "feedId=" + feedId + "&memberId=" + memberId + "&lts="
				+ lts + "&token=" + token;
		return body;
	}

	@Override
	public Type generateResultType() {
		return DynamicMessageListEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/feed/feedReplyList.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
		listener.onDynamicMessageListResponseNetworkError(type);
	}

}
