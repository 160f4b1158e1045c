/*
 * Loads a page of feed notifications and routes the outcome to a
 * DynamicNotifyListResponseListener. Only the timestamp is sent besides the token. The response
 * handling follows the feed-list pattern: a timestamp of "0" marks the first page. Empty data gets
 * its own callback, a next page exists only when the next entity carries a non-empty timestamp,
 * and return codes other than 0 and 1 go to the failed callback. Network errors also report
 * whether the first page was being loaded.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicNotifyItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicNotifyResultEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DynamicNotifyTask extends
		WebServiceTask<DynamicNotifyResultEntity> {
	
	public interface DynamicNotifyListResponseListener {
		void onDynamicNotifyListResponseSuccess(List<DynamicNotifyItemEntity> data,
				String nextTimeStamp, boolean hasNextPage);

		void onDynamicNotifyListResponseEmpty();

		void onDynamicNotifyListResponseFailed(int returnCode, String desc);

		void onDynamicNotifyListResponseNetworkError(ErrorType type, boolean isFirstPage);

		void onDynamicNotifyListFirstPageResponseSuccess(
				List<DynamicNotifyItemEntity> data, String nextTimeStamp,
				boolean hasNextPage);

		void onDynamicNotifyListFirstPageResponseEmpty();

	}
	

	private DynamicNotifyListResponseListener listener;
	/**
	 * "0" requests the first page. Afterwards it carries the nextTimeStamp returned by the
	 * previous success.
	 */
	private String timeStamp;

	@Override
	public void onTaskSucceed(DynamicNotifyResultEntity response) {
		boolean isFirstPage, hasNext, isEmpty;
		if (response.getReturnCode() == 0 || response.getReturnCode() == 1) {
			// A null timeStamp gives false here, so it counts as a later page.
			isFirstPage = "0".equalsIgnoreCase(timeStamp);
			isEmpty = response.getData() == null || response.getData().isEmpty();
			// Both the next entity and its timestamp must be present for hasNext to be true.
			hasNext = response.getDynamicNextEntity() != null
					&& !StringUtils.isEmpty(response.getDynamicNextEntity()
							.getLastTimeStamp());
			if (isFirstPage) {
				if (isEmpty) {
					listener.onDynamicNotifyListFirstPageResponseEmpty();
				} else {
					// For example, lts "0" with two items and a next timestamp "900" calls
					// onDynamicNotifyListFirstPageResponseSuccess(items, "900", true). Without a
					// next timestamp it passes "" and false.
					String nextPage = hasNext ? response.getDynamicNextEntity().getLastTimeStamp() : "";
					listener.onDynamicNotifyListFirstPageResponseSuccess(
							response.getData(), nextPage, hasNext);
				}
			} else {
				if (isEmpty) {
					listener.onDynamicNotifyListResponseEmpty();
				} else {
					String nextPage = hasNext ? response.getDynamicNextEntity().getLastTimeStamp() : "";
					listener.onDynamicNotifyListResponseSuccess(
							response.getData(), nextPage, hasNext);
				}
			}
		} else {
			listener.onDynamicNotifyListResponseFailed(response.getReturnCode(),
					response.getSysDesc());
		}

	}

	public DynamicNotifyTask(DynamicNotifyListResponseListener listener, String timeStamp) {
		this.listener = listener;
		this.timeStamp = timeStamp;
		this.setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Object generatePostBody() {
		String lts = this.timeStamp;
		TokenBuilder builder = new TokenBuilder();
		// No custom key is added, so the token covers only the login data and base values.
		String token = builder.addTokenFromLoginData().addSortedBaseValues()
				.sortValuesThenAdd().buildMd5TokenString();
		String body = "lts=" + lts + "&token=" + token;
		return body;
	}

	@Override
	public Type generateResultType() {
		return DynamicNotifyResultEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/feed/feedNotice.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
		// The same "0" test as onTaskSucceed is used, so the listener can tell whether the first
		// page failed.
		boolean isFirstPage = "0".equalsIgnoreCase(timeStamp);
		listener.onDynamicNotifyListResponseNetworkError(type, isFirstPage);
	}

}
