/*
 * Fetches the details of one sticker set, including its sticker list, and hands them to a
 * listener. It posts to the same path as StickerTypeListTask; the two requests differ only in the
 * sID pair added to both the token and the body. Decoded responses reach onTaskSucceed and
 * transport errors reach onTaskFailed.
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
import com.galrania.wetouch.webservice.task.sticker.entity.StickerTypeInfoEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class StickerTypeInfoTask extends WebServiceTask<ResponseEntity<StickerTypeInfoEntity>> {

	public interface StickerTypeTaskListener {
		void onStickerTypeResponseFailed(int returnCode, String sysDesc);

		void onStickerTypeResponseSuccess(StickerTypeInfoEntity stickerInfo);

		void onStickerTypeResponseNetworkError(ErrorType type);
	}

	private String stickerId;
	private StickerTypeTaskListener listener;

	public StickerTypeInfoTask(StickerTypeTaskListener listener, String stickerId) {
		this.listener = listener;
		this.stickerId = stickerId;
		setDebug(false);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<StickerTypeInfoEntity> entity) {
		// Codes 0 and 1 both mean success; any other code, e.g. 3, goes to the failed callback. On
		// success the data object is passed on as decoded with no null check here, so the listener
		// must handle a null value.
		if (entity.getReturnCode() != 0 && entity.getReturnCode() != 1) {
			listener.onStickerTypeResponseFailed(entity.getReturnCode(), entity.getSysDesc());
			return;
		}
		listener.onStickerTypeResponseSuccess(entity.getData());
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		String localStickerId = stickerId;

		// The same stickerId feeds the token's sID pair and the body's sID value, because the
		// token is computed over the value the body sends.
		TokenBuilder tokenBulder = new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().addSortedCustomKeyValue("sID", stickerId);
		tokenBulder.sortValuesThenAdd();
		String token = tokenBulder.buildMd5TokenString();

		String body = "sID=" + localStickerId + "&" + "token=" + token;
		return body;
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<StickerTypeInfoEntity>>() {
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
		listener.onStickerTypeResponseNetworkError(type);
	}

}
