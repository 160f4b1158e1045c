/*
 * Requests a lucky draw from file/luckyDraw.php for a given style and signs the style value into
 * the token. The reply is read as a ResponseEntity wrapping a LotteryPointEntity. On success the
 * listener receives the lottery WePoint, the total WePoint and the rewarded count as plain numbers
 * rather than the entity itself.
 */
package com.galrania.wetouch.webservice.task.like;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.like.entity.LotteryPointEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class LotteryPointTask extends
		WebServiceTask<ResponseEntity<LotteryPointEntity>> {

	private LotteryPointResponseListener listener;
	/**
	 * Passed through unchanged with no range check, so whatever int the caller gives is sent;
	 * style 2, for example, becomes "style=2" in both the body and the token.
	 */
	private int style;

	public LotteryPointTask(LotteryPointResponseListener listener, int style) {
		this.listener = listener;
		this.style = style;
		this.setDebug(false);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded,
				this.debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder bodyBuilder = new StringBuilder();

		int style = this.style;
		bodyBuilder.append("style=");
		bodyBuilder.append(style);

		TokenBuilder tokenBuilder = new TokenBuilder();
		tokenBuilder.addTokenFromLoginData();
		tokenBuilder.addSortedBaseValues();
		// The token takes the same decimal text that the body received, through String.valueOf, so
		// the two always agree.
		tokenBuilder.addSortedCustomKeyValue("style", String.valueOf(style));
		tokenBuilder.sortValuesThenAdd();

		bodyBuilder.append("&token=");
		bodyBuilder.append(tokenBuilder.buildMd5TokenString());

		return bodyBuilder.toString();
	}

	@Override
	public Type generateResultType() {
		// ResponseEntity is generic, so an anonymous TypeToken subclass is needed to keep
		// LotteryPointEntity in the type that Gson parses into.
		return new TypeToken<ResponseEntity<LotteryPointEntity>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/luckyDraw.php";
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		listener.onLotteryPointResponseNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<LotteryPointEntity> resultEntity) {
		switch (resultEntity.getReturnCode()) {
		case 0:
		case 1:
			// A success code with data calls the success callback and breaks. allWePoint is read
			// as a long while the other two values are ints, matching the listener's signature.
			if (resultEntity.getData() != null) {
				listener.onLotteryPointResponseSuccess(resultEntity.getData()
						.getLotteryWePoint(), resultEntity.getData()
						.getAllWePoint(), resultEntity.getData()
						.getRewardedCount());
				break;
			}
			// without data this falls through to the error callback
		default:
			listener.onLotteryPointResponseError(resultEntity.getReturnCode(),
					resultEntity.getSysDesc());
			break;
		}
	}

	/**
	 * Reports three outcomes: a network failure, a server error code (which also covers a success
	 * code with no data), and success with the three draw values.
	 */
	public static interface LotteryPointResponseListener {
		public void onLotteryPointResponseNetworkError(ErrorType errorType);

		public void onLotteryPointResponseError(int returnCode, String sysDesc);

		public void onLotteryPointResponseSuccess(int lotteryWePoint,
				long allWePoint, int rewardedCount);

	}

}
