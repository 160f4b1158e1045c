/*
 * Edits the text of one reply and reports the result through EditDynamicMessageTaskListener. The
 * constructor stores the reply id, the member id and the new message. generatePostBody URL-encodes
 * the message for the body and signs the raw values. On success the listener gets back the message
 * it sent, not anything from the server.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

public class EditDynamicMessageTask extends
		WebServiceTask<ResponseEntity<Void>> {

	public interface EditDynamicMessageTaskListener {
		void onEditDynamicMessageResponseSuccess(String content);

		void onEditDynamicMessageResponseError(int returnCode, String desc);

		void onEditDynamicMessageNetworkError(ErrorType type);
	}

	/**
	 * The memberId argument is stored as dynamicOwnerMemberId and sent as the memberId parameter.
	 */
	public EditDynamicMessageTask(EditDynamicMessageTaskListener listener,
			String replyId, String memberId, String message) {
		this.listener = listener;
		this.replyId = replyId;
		this.dynamicOwnerMemberId = memberId;
		this.message = message;
		this.setDebug(false);
	}

	private EditDynamicMessageTaskListener listener;
	private String replyId;
	private String dynamicOwnerMemberId;
	/**
	 * Held unencoded so onTaskSucceed can hand the exact text back to the listener.
	 */
	private String message;

	@Override
	public void onTaskSucceed(ResponseEntity<Void> response) {
		if (response.getReturnCode() == 0 || response.getReturnCode() == 1) {
			// Return codes 0 and 1 both count as success. The listener gets the locally stored
			// message because the response carries no data.
			listener.onEditDynamicMessageResponseSuccess(message);
		} else {
			listener.onEditDynamicMessageResponseError(
					response.getReturnCode(), response.getSysDesc());
		}

	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
	}

	@Override
	public Object generatePostBody() {
		// Only the message is encoded for the body. The ids are inserted as they are.
		String msg = StringUtils.encode(message);
		// The token uses the key strings exactly as written here and the unencoded message, not
		// msg.
		String token = new TokenBuilder().addTokenFromLoginData()
				.addSortedBaseValues()
				.addSortedCustomKeyValue("replyId ", this.replyId)
				.addSortedCustomKeyValue("memberId ", this.dynamicOwnerMemberId)
				.addSortedCustomKeyValue("msg ", this.message)
				.sortValuesThenAdd().buildMd5TokenString();
		String body = String
				.format(Locale.US,
						"replyId=%s&memberId=%s&msg=%s&token=%s",
						this.replyId, this.dynamicOwnerMemberId, msg, token);
		return body;
	}

	@Override
	public Type generateResultType() {
		// The anonymous TypeToken subclass keeps the generic ResponseEntity<Void> type, which a
		// plain class literal would lose.
		return new TypeToken<ResponseEntity<Void>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost()
				+ "/feed/feedReplyEdit.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
		listener.onEditDynamicMessageNetworkError(type);
	}

}
