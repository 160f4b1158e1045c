/*
 * Sends a like on one pool item to like/yes.php, adding optional flags taken from the item: super
 * like, a whisper message read from WhisperPreferences, and paying with WePoint. On a success code
 * it first updates the WePoint balance in LoginManager's init result if the like was paid. It then
 * dispatches on the reply's action to the like, match, wait-time or no-whisper-privilege callback,
 * and passes the pool item back so the caller knows which item the reply is for.
 */
package com.galrania.wetouch.webservice.task.like;

import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.WhisperPreferences;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.like.entity.LikeResponseEntity;
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * @描述：喜欢接口
 */
public class LikeTask extends WebServiceTask<LikeResponseEntity> {

	private LikeResponseListener listener;
	private PoolItemEntity poolItemEntity;

	public LikeTask(LikeResponseListener listener,
			PoolItemEntity poolItemEntity) {
		this.listener = listener;
		this.poolItemEntity = poolItemEntity;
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
		// The whisper text is read every time the body is built, but it is appended only when the
		// like type is 5 and the text is not empty.
		String whisperMessage = WhisperPreferences.getInstance()
				.getWhisperMessage();

		StringBuilder bodyBuilder = new StringBuilder();
		String coponentId = poolItemEntity.getCounterPartId();
		bodyBuilder.append("counterpart_id=");
		bodyBuilder.append(coponentId);

		// poolType and the optional flags below are sent in the body but are not given to the
		// TokenBuilder; counterpart_id is the only custom token value.
		bodyBuilder.append("&poolType=");
		bodyBuilder.append(poolItemEntity.getPoolType());

		// like type 3: super like
		if (poolItemEntity.getMyLikeType() == 3)
			bodyBuilder.append("&superlike=1");
		// like type 5: whisper, only sent with a message
		if (poolItemEntity.getMyLikeType() == 5
				&& !StringUtils.isEmpty(whisperMessage))
			bodyBuilder.append("&whisperMsg=").append(StringUtils.encode(whisperMessage));
		// This does not depend on the like type. A paid type-3 like, for example, sends both
		// &superlike=1 and &wePoint=1.
		if (poolItemEntity.isPayWePoint())
			bodyBuilder.append("&wePoint=1");

		TokenBuilder tokenBuilder = new TokenBuilder();
		tokenBuilder.addTokenFromLoginData();
		tokenBuilder.addSortedBaseValues();
		tokenBuilder.addSortedCustomKeyValue("counterpart_id", coponentId);

		tokenBuilder.sortValuesThenAdd();

		bodyBuilder.append("&token=");
		bodyBuilder.append(tokenBuilder.buildMd5TokenString());

		return bodyBuilder.toString();
	}

	@Override
	public Type generateResultType() {
		return LikeResponseEntity.class;
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/like/yes.php";
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		listener.onLikeResponseNetworkError(errorType, poolItemEntity);
	}

	@Override
	public void onTaskSucceed(LikeResponseEntity resultEntity) {
		switch (resultEntity.getReturnCode()) {
		case 0:
		case 1:
			// The balance is overwritten with the reply's getWePoint() only when the item was paid
			// with WePoint and an init result exists. Unpaid likes leave it untouched.
			if (LoginManager.getInstance().getInitResult() != null
					&& poolItemEntity.isPayWePoint())
				LoginManager.getInstance().getInitResult()
						.setWePoint(resultEntity.getWePoint());

			// Actions 3, 4 and 5 share the wait-time callback. Action 6 reports a missing whisper
			// privilege without passing the item. Any other action calls nothing.
			switch (resultEntity.getAction()) {
			case 1:
				listener.onLikeResponseSuccess(resultEntity, poolItemEntity);
				break;
			case 2:
				listener.onLikeMatchResponseSuccess(resultEntity,
						poolItemEntity);
				break;
			case 3:
			case 4:
			case 5:
				listener.onLikeWaitTimeResponseSuccess(resultEntity,
						poolItemEntity);
				break;
			case 6:
				listener.onNoWhisperPrivilegeResponseSuccess();
				break;
			}
			break;
		default:
			// The error callback gets only the code and the description, not the pool item, unlike
			// the network-error path.
			listener.onLikeResponseError(resultEntity.getReturnCode(),
					resultEntity.getSysDesc());
			break;
		}

	}

	/**
	 * @描述：喜欢请求拓展类
	 */
	public static interface LikeResponseListener {
		public void onLikeResponseNetworkError(ErrorType errorType,
				PoolItemEntity poolItemEntity);

		public void onLikeResponseError(int returnCode, String sysDesc);

		public void onLikeResponseSuccess(LikeResponseEntity resultEntity,
				PoolItemEntity poolItemEntity);

		public void onLikeMatchResponseSuccess(LikeResponseEntity resultEntity,
				PoolItemEntity poolItemEntity);

		public void onLikeWaitTimeResponseSuccess(
				LikeResponseEntity resultEntity, PoolItemEntity poolItemEntity);

		public void onNoWhisperPrivilegeResponseSuccess();
	}

}
