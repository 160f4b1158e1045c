/*
 * Fetches the list of sticker sets and sorts each response into one of four listener outcomes:
 * failed, empty, success or network error. Its request body carries only the token, built from
 * login data and base values with no sID, which is what sets it apart from StickerTypeInfoTask on
 * the same path.
 */
package com.galrania.wetouch.webservice.task.sticker;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerTypeItemEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class StickerTypeListTask extends WebServiceTask<ResponseEntity<List<StickerTypeItemEntity>>> {

	public interface StickerListTaskListener {
		void onStickerListResponseFailed(int returnCode, String sysDesc);

		void onStickerListResponseSuccess(List<StickerTypeItemEntity> items);

		void onStickerListResponseEmpty();

		void onStickerListResponseNetworkError(ErrorType type);
	}

	private StickerListTaskListener listener;

	public StickerTypeListTask(StickerListTaskListener listener) {
		this.listener = listener;
		setDebug(false);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<List<StickerTypeItemEntity>> entity) {
		// Codes 0 and 1 count as success. A missing or empty data list then goes to the empty
		// callback, so the success callback always receives a list with at least one item.
		if (entity.getReturnCode() != 0 && entity.getReturnCode() != 1) {
			listener.onStickerListResponseFailed(entity.getReturnCode(), entity.getSysDesc());
			return;
		} else if (entity.getData() == null || entity.getData().isEmpty()) {
			listener.onStickerListResponseEmpty();
		} else {
			listener.onStickerListResponseSuccess(entity.getData());
		}
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		// No custom key is added here, so the token covers only the login and base values; a new
		// body parameter would need a matching addSortedCustomKeyValue call, as in the other
		// sticker tasks.
		TokenBuilder tokenBulder = new TokenBuilder().addTokenFromLoginData().addSortedBaseValues();
		tokenBulder.sortValuesThenAdd();
		String token = tokenBulder.buildMd5TokenString();

		String body = "token=" + token;
		return body;
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<List<StickerTypeItemEntity>>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/stickers.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
		listener.onStickerListResponseNetworkError(type);
	}

}
