/*
 * Fetches the FAQ category list with a url-encoded POST whose only field is a token built from
 * fixed, version, device, IMEI and locale values. The base WebServiceTask takes headers, URL,
 * method and body from the generate methods and parses the reply into FAQContactUsResponseEntity.
 * It then calls onTaskSucceed or onTaskFailed, and both hand the outcome to the one listener given
 * at construction.
 */
package com.galrania.wetouch.webservice.task.more;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.more.entity.FAQContactUsResponseEntity;
import com.galrania.wetouch.webservice.task.more.entity.FAQTypeListEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FAQContactUsTask extends WebServiceTask<FAQContactUsResponseEntity> {

	public interface FAQContactUsResponseListener {

		/*returncode is 0 or 1*/
		public void onFAQContactUsResponseSuccess(
				List<FAQTypeListEntity> faqTypeListEntity);

		/*returncode is any other value*/
		public void onFAQContactUsResponseError(int errorCode);

		/*network error*/
		public void onFAQContactUsResponseNetworkError(final ErrorType errorType);
	}

	private FAQContactUsResponseListener listener;

	@Override
	public void onTaskSucceed(final FAQContactUsResponseEntity result) {

		// Both 0 and 1 count as success. The list is passed on as parsed, so it is null when the
		// reply has no data key.
		if (result.getReturnCode() == 0 || result.getReturnCode() == 1) {
			listener.onFAQContactUsResponseSuccess(result
					.getFaqTypeListEntity());
		} else {
			listener.onFAQContactUsResponseError(result.getReturnCode());
		}
	}

	public FAQContactUsTask(final FAQContactUsResponseListener listener) {
		this.listener = listener;
		// Debug is forced off; generateHttpHeaders passes this.debug on to FactoryHeader.
		this.setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader
				.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Type generateResultType() {
		return FAQContactUsResponseEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/faq.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Object generatePostBody() {
		
		// Unlike the member tokens in other tasks, this token uses no login data and no request
		// fields, only device and app values.
		final TokenBuilder builder = new TokenBuilder();
		builder.addFixedString()
		.addVersion()
		.addDevice()
		.addPhoneImei()
		.addLocale();

		final StringBuilder uriBuilder = new StringBuilder();
		uriBuilder.append("token=").append(builder.buildMd5TokenString());
		return uriBuilder.toString();
	}

	@Override
	public void onTaskFailed(final ErrorType errorType) {
		listener.onFAQContactUsResponseNetworkError(errorType);
	}
}
