/*
 * Requests the purchase of one sticker set and reports the outcome to a listener. The base task
 * takes from this class a POST URL, form-encoded headers, a body carrying the sticker id and a
 * token, and a Gson result type. Decoded responses arrive in onTaskSucceed and transport errors in
 * onTaskFailed, and each of the two hooks calls exactly one listener method.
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
import com.galrania.wetouch.webservice.task.sticker.entity.PurchaseStickerEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class PurchaseStickerTask extends WebServiceTask<ResponseEntity<PurchaseStickerEntity>> {

	public interface PurchaseStickerTaskListener {
		void onPurchaseStickerResponseFailed(int returnCode, String sysDesc);

		void onPurchaseStickerResponsePurchased();

		void onPurchaseStickerResponseSuccess(long wePoint);

		void onPurchaseStickerResponseWePointInsufficient();

		void onPurchaseStickerResponseNetworkError(ErrorType type);
	}

	private String stickerId;
	private PurchaseStickerTaskListener listener;

	public PurchaseStickerTask(PurchaseStickerTaskListener listener, String stickerId) {
		this.listener = listener;
		this.stickerId = stickerId;
		setDebug(false);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<PurchaseStickerEntity> entity) {
		// Return codes 0 and 1 both count as success; any other code, e.g. 2, goes to the failed
		// callback with the server description. Bought is tested before wePoint, so a response
		// with bought 1 and wePoint -1 reports purchased, not insufficient points.
		if (entity.getReturnCode() != 0 && entity.getReturnCode() != 1) {
			listener.onPurchaseStickerResponseFailed(entity.getReturnCode(), entity.getSysDesc());
			return;
		} else if (entity.getData().getBought() == 1) {
			listener.onPurchaseStickerResponsePurchased();
		} else if (entity.getData().getWePoint() == -1) {
			listener.onPurchaseStickerResponseWePointInsufficient();
		} else {
			listener.onPurchaseStickerResponseSuccess(entity.getData().getWePoint());
		}

	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {

		String localStickerId = stickerId;

		// The token is built over the sID pair, so the body below must carry the same sticker id.
		TokenBuilder tokenBulder = new TokenBuilder().addTokenFromLoginData().addSortedBaseValues().addSortedCustomKeyValue("sID", stickerId);
		tokenBulder.sortValuesThenAdd();
		String token = tokenBulder.buildMd5TokenString();

		String body = "sID=" + localStickerId + "&" + "token=" + token;

		return body;
	}

	@Override
	public Type generateResultType() {
		// The anonymous TypeToken subclass keeps the full generic type that erasure would lose, so
		// Gson can decode the nested PurchaseStickerEntity.
		return new TypeToken<ResponseEntity<PurchaseStickerEntity>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/stickersPay.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType type) {
		listener.onPurchaseStickerResponseNetworkError(type);

	}
}
