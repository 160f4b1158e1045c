/*
 * Reports a member to the server. The reason, free text, image URLs, source and optional feed or
 * group ids go in a url-encoded POST. The token is built from login data and signs the counterpart
 * id, cause, source and whichever optional ids are actually sent. Required values come through the
 * constructor, while feed and group ids come through setters and must be set before the body is
 * built to take part. On success the listener gets back the reported member id; other return codes
 * arrive with the server's sysDesc, and network failures are passed through.
 */
package com.galrania.wetouch.webservice.task.other;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportTask extends WebServiceTask<ResponseEntity<Void>> {

	public interface ReportResponseListener {

		public void onReportResponseSuccess(String memberId);

		public void onReportResponseError(int code, String sysDesc);

		public void onReportResponseNetworkError(final ErrorType errorType);
	}

	/**
	 * generatePostBody sends each value as cause 1 to 6, in declaration order.
	 */
	public enum ReportAction {
		BAD_MESSAGE, ADVERTISEMENT, CHEAT, MONEY_SEX, BAD_OFFLINE, OTHER
	}

	private ReportResponseListener listener;
	private String memberId;
	private ReportAction action;
	private String dynamicId;
	private String groupId;
	private String text;
	private List<String> images;
	/**
	 * Appended as given, both to the body and to the signed values.
	 */
	private String from;

	@Override
	public void onTaskSucceed(final ResponseEntity<Void> result) {
		if (result.getReturnCode() == 0 || result.getReturnCode() == 1) {
			listener.onReportResponseSuccess(memberId);
		} else {
			listener.onReportResponseError(result.getReturnCode(), result.getSysDesc());
		}
	}

	public ReportTask(final ReportResponseListener listener,
			final String memberId, final ReportAction action, final String text,
			final List<String> images, final String from) {
		this.listener = listener;
		this.memberId = memberId;
		this.action = action;
		this.text = text;
		this.images = images;
		this.from = from;
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader
				.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<Void>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/report.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Object generatePostBody() {
		final StringBuilder uriBuilder = new StringBuilder();

		uriBuilder.append("counterpart_id=").append(this.memberId);
		int actionParam = 0;

		// Example: CHEAT gives cause=3, and the same number is signed below. The default branch
		// leaves the value at 0.
		switch (this.action) {
		case BAD_MESSAGE:
			actionParam = 1;
			break;
		case ADVERTISEMENT:
			actionParam = 2;
			break;
		case CHEAT:
			actionParam = 3;
			break;
		case MONEY_SEX:
			actionParam = 4;
			break;
		case BAD_OFFLINE:
			actionParam = 5;
			break;
		case OTHER:
			actionParam = 6;
			break;
		default:
			break;
		}

		uriBuilder.append("&cause=").append(actionParam);

		// A null text is replaced on the task itself, so the body sends text= with no value.
		if (this.text == null) {
			this.text = "";
		}

		String enCodingText = "";

		try {
			enCodingText = URLEncoder.encode(this.text, "utf-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		uriBuilder.append("&text=").append(enCodingText);

		// A null list is replaced with an empty one, so img always carries JSON, "[]" at the
		// least.
		if (images == null) {
			images = new ArrayList<String>();
		}

		uriBuilder.append("&img=");
		final Gson gson = new Gson();
		String imageParams = gson.toJson(images);
		try {
			imageParams = URLEncoder.encode(imageParams, "utf-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		uriBuilder.append(imageParams);

		uriBuilder.append("&from=").append(from);

		// feedId and groupId are sent only when non-empty. The token below uses the same tests, so
		// the body and the signature list the same keys.
		if (!StringUtils.isEmpty(this.dynamicId)) {
			uriBuilder.append("&feedId=").append(dynamicId);
		}

		if (!StringUtils.isEmpty(groupId)) {
			uriBuilder.append("&groupId=").append(groupId);
		}

		uriBuilder.append("&token=");

		// Text and images are sent but not signed; only the keyed values below go into the token.
		final TokenBuilder builder = new TokenBuilder();
		builder.addTokenFromLoginData()
		.addSortedBaseValues()
		.addSortedCustomKeyValue("counterpart_id", memberId)
		.addSortedCustomKeyValue("cause", String.valueOf(actionParam))
		.addSortedCustomKeyValue("from", from);

		if (!StringUtils.isEmpty(dynamicId)) {
			builder.addSortedCustomKeyValue("feedId", dynamicId);
		}

		if (!StringUtils.isEmpty(groupId)) {
			builder.addSortedCustomKeyValue("groupId", groupId);
		}

		// Runs only once every key, including the optional ones, has been added.
		builder.sortValuesThenAdd();

		uriBuilder.append(builder.buildMd5TokenString());

		return uriBuilder.toString();
	}

	@Override
	public void onTaskFailed(final ErrorType errorType) {
		this.listener.onReportResponseNetworkError(errorType);
	}

	/**
	 * Takes effect only if called before the body is generated.
	 */
	public void setDynamicId(final String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public void setGroupId(final String groupId) {
		this.groupId = groupId;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public String getGroupId() {
		return groupId;
	}
}
