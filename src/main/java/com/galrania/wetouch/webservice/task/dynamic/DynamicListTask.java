/*
 * Fetches one page of feed items for a chosen DynamicType and sorts the outcome into a fixed set
 * of listener callbacks. The caller creates the task with a listener, a type and a page timestamp.
 * For School, Member or Single it must call the matching setters before the body is built.
 * generatePostBody turns these fields into a url-encoded body plus a token, and the overrides
 * around it give the endpoint, headers and result type. onTaskSucceed and onTaskFailed both check
 * whether the timestamp is "0" to choose between first-page and later-page callbacks.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicListResultEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DynamicListTask extends
		WebServiceTask<DynamicListResultEntity> {

	/**
	 * Results are split two ways. First-page callbacks fire when the request timestamp was "0",
	 * and the others fire for later pages. An empty list gets its own callback instead of an empty
	 * success.
	 */
	public interface DynamicListResponseListener {
		void onDynamicListResponseSuccess(List<DynamicItemEntity> data,
				String nextPage, boolean hasNextPage);

		void onDynamicListResponseEmpty();

		void onDynamicListResponseFailed(int returnCode, String desc);

		void onDynamicListResponseNetworkError(ErrorType type, boolean isFirstPage);

		void onDynamicListFirstPageResponseSuccess(
				List<DynamicItemEntity> data, String nextPage,
				boolean hasNextPage);

		void onDynamicListFirstPageResponseEmpty();

	}

	/**
	 * The int value is sent as the "type" parameter and also added to the token under the same
	 * key, so the two always match.
	 */
	public enum DynamicType {
		/**
		 * 分享动态
		 */
		Trace(1),
		/**
		 * 热门动态
		 */
		Hot(2),
		/**
		 * 学校动态
		 */
		School(3),
		/**
		 * 个人主页
		 */
		Member(4),
		/**
		 * 单独动态页面
		 */
		Single(5),
		/**
		 * 赛果动态
		 */
		Match(6),
		/**
		 * 所有动态
		 */
		All(7);

		private int value;

		private DynamicType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	private DynamicListResponseListener listener;
	private DynamicType type;
	/**
	 * A value of "0" asks for the first page. Later pages pass the nextPage string from an earlier
	 * success callback.
	 */
	private String lastTimeStamp;
	/**
	 * memberId, schoolId and dynamicId are read only by generatePostBody. If the type needs one
	 * and it was never set, the text null is concatenated into the body.
	 */
	private String memberId;
	private String schoolId;
	private String dynamicId;
	/**
	 * Defaults to 0, which leaves the limit parameter out entirely.
	 */
	private int limit;

	@Override
	public void onTaskSucceed(DynamicListResultEntity response) {
		boolean isFirstPage, hasNext, isEmpty;
		// Return codes 0 and 1 both count as success. Any other code goes to the failed callback
		// with the server's sysDesc.
		if (response.getReturnCode() == 0 || response.getReturnCode() == 1) {
			// equalsIgnoreCase returns false for a null argument, so a null timestamp is treated
			// as a later page.
			isFirstPage = "0".equalsIgnoreCase(lastTimeStamp);
			// A next page exists only when the next entity is present and its timestamp is
			// non-empty.
			hasNext = response.getDynamicNextEntity() != null
					&& !StringUtils.isEmpty(response.getDynamicNextEntity()
							.getLastTimeStamp());
			isEmpty = response.getData() == null || response.getData().isEmpty();
			if (isFirstPage) {
				if (isEmpty) {
					listener.onDynamicListFirstPageResponseEmpty();
				} else {
					// For example, lts "0", three items and a next timestamp of "1400" give
					// onDynamicListFirstPageResponseSuccess(items, "1400", true). With no next
					// entity the call is (items, "", false).
					String nextPage = hasNext ? response.getDynamicNextEntity().getLastTimeStamp() : "";
					listener.onDynamicListFirstPageResponseSuccess(
							response.getData(), nextPage, hasNext);
				}
			} else {
				if (isEmpty) {
					listener.onDynamicListResponseEmpty();
				} else {
					String nextPage = hasNext ? response.getDynamicNextEntity().getLastTimeStamp() : "";
					listener.onDynamicListResponseSuccess(
							response.getData(), nextPage, hasNext);
				}
			}
		} else {
			listener.onDynamicListResponseFailed(response.getReturnCode(),
					response.getSysDesc());
		}

	}

	public DynamicListTask(DynamicListResponseListener listener,
			DynamicType type, String lastTimeStamp) {
		this.listener = listener;
		this.type = type;
		this.lastTimeStamp = lastTimeStamp;
		this.setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder body = new StringBuilder("type=");
		TokenBuilder builder = new TokenBuilder();
		body.append(type.getValue());
		body.append("&lts=");
		body.append(lastTimeStamp);

		builder.addTokenFromLoginData().addSortedBaseValues()
				.addSortedCustomKeyValue("type", String.valueOf(type.getValue()));
		// Trace, Hot, Match and All add nothing beyond type and lts. Every pair appended to the
		// body here is also added to the token builder.
		switch (type) {
		case Trace:
			// do nothing
			break;
		case Hot:
			// do nothing
			break;
		case Single:
			body.append("&counterpartId=");
			body.append(memberId);
			body.append("&feedId=");
			body.append(dynamicId);
			builder.addSortedCustomKeyValue("counterpartId", memberId).addSortedCustomKeyValue("feedId", dynamicId);
			break;
		case School:
			body.append("&schoolId=");
			body.append(schoolId);
			builder.addSortedCustomKeyValue("schoolId", schoolId);
			break;
		case Match:
			break;
		case Member:
			body.append("&counterpartId=");
			body.append(memberId);
			builder.addSortedCustomKeyValue("counterpartId", memberId);
			break;
		default:
			break;
		}

		// Negative and zero limits are treated alike and omitted.
		if(limit > 0 ) {
			body.append("&limit=");
			body.append(this.limit);
		}

		// The token is built last, after the switch has added every custom key, and it is appended
		// as the final parameter.
		String token = builder.sortValuesThenAdd().buildMd5TokenString();
		return body.append("&token=").append(token).toString();
	}

	@Override
	public Type generateResultType() {
		return DynamicListResultEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/feed/feedList.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
		// On a network error the same "0" test tells the listener whether the failed request was
		// the first page.
		boolean isFirstPage = "0".equalsIgnoreCase(lastTimeStamp);
		listener.onDynamicListResponseNetworkError(type, isFirstPage);
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
