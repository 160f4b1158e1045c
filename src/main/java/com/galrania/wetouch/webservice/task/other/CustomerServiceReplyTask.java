/*
 * Fetches one page of customer-service replies for the logged-in member by POSTing the page number
 * with a login-based token. When the reply arrives, the task works out three things: whether it
 * asked for page 1, whether the server offered a next page, and whether the list is empty. From
 * these it picks one of four success callbacks. Server errors and network failures also carry the
 * first-page flag, so the first load can be handled apart from later pages. The page is fixed at
 * construction, so each further page needs a new task, for example with the nextPage value a
 * callback delivered.
 */
package com.galrania.wetouch.webservice.task.other;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.other.entity.CustomerServiceReplyItemEntity;
import com.galrania.wetouch.webservice.task.other.entity.CustomerServiceReplyResponseEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CustomerServiceReplyTask extends
		WebServiceTask<CustomerServiceReplyResponseEntity> {

	public interface CustomerServiceReplyResponseListener {

		/*hasMore: 是否还有下一页
		 * nextPage : 下一页请求的page */
		public void onCustomerServiceReplyResponseSuccess(
				List<CustomerServiceReplyItemEntity> responseList,
				boolean hasMore, int nextPage);

		public void onCustomerServiceReplyResponseEmpty(boolean hasMore,
				int nextPage);

		public void onCustomerServiceReplyResponseFailed(boolean isFirstPage,
				int returnCode, String description);

		public void onCustomerServiceReplyFirstPageResponseSuccess(
				List<CustomerServiceReplyItemEntity> responseList,
				boolean hasMore, int nextPage);

		public void onCustomerServiceReplyFirstPageResponseEmpty(
				boolean hasMore, int nextPage);

		public void onCustomerServiceReplyResponseNetworkError(
				final ErrorType errorType, boolean isFirstPage);
	}

	private CustomerServiceReplyResponseListener listener;
	/**
	 * Only the value 1 counts as the first page.
	 */
	private int page;

	@Override
	public void onTaskSucceed(
			final CustomerServiceReplyResponseEntity result) {

		final boolean isFirstPage = (page == 1) ? true : false;
		// hasMore rests only on whether the reply carries a next-page object, not on the size of
		// the list.
		final boolean hasMore = (result.getNextPage() != null) ? true
				: false;
		// Without a next page, nextPage falls back to 1. For example, a reply to page 3 with no
		// next-page object gives hasMore=false and nextPage=1, so nextPage is meaningful only when
		// hasMore is true.
		final int nextPage = (hasMore) ? result.getNextPage().getPage() : 1;
		// A null list and an empty list are treated the same way.
		final boolean isResponseListEmpty = (result.getResponseList() == null || result
				.getResponseList().isEmpty()) ? true : false;

		if (result.getReturnCode() == 0 || result.getReturnCode() == 1) {

			if (isFirstPage) {
				if (isResponseListEmpty) {
					listener.onCustomerServiceReplyFirstPageResponseEmpty(
							hasMore, nextPage);
				} else {
					listener.onCustomerServiceReplyFirstPageResponseSuccess(
							result.getResponseList(), hasMore, nextPage);
				}
			} else {
				if (isResponseListEmpty) {
					listener.onCustomerServiceReplyResponseEmpty(hasMore,
							nextPage);
				} else {
					listener.onCustomerServiceReplyResponseSuccess(
							result.getResponseList(), hasMore, nextPage);
				}
			}
		} else {
			// On failure, only the first-page flag is passed; hasMore and nextPage are dropped.
			listener.onCustomerServiceReplyResponseFailed(isFirstPage,
					result.getReturnCode(), result.getSystemDescription());
		}
	}

	public CustomerServiceReplyTask(
			final CustomerServiceReplyResponseListener listener,
			final int page) {
		this.listener = listener;
		this.page = page;
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader
				.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Type generateResultType() {
		return CustomerServiceReplyResponseEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/csr_record.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Object generatePostBody() {

		final TokenBuilder builder = new TokenBuilder();
		// The page is signed as a string under "page", the same key the body sends.
		builder.addTokenFromLoginData().addSortedBaseValues()
				.addSortedCustomKeyValue("page", String.valueOf(this.page))
				.sortValuesThenAdd();

		final StringBuilder uriBuilder = new StringBuilder();
		uriBuilder.append("page=").append(this.page);
		uriBuilder.append("&token=").append(builder.buildMd5TokenString());
		return uriBuilder.toString();
	}

	@Override
	public void onTaskFailed(final ErrorType errorType) {
		final boolean isFirstPage = (page == 1) ? true : false;
		listener.onCustomerServiceReplyResponseNetworkError(errorType,
				isFirstPage);
	}
}
