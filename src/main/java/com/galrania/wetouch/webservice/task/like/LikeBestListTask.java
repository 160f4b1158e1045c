/*
 * Fetches a list of pool items from like/poolBest.php, posting longitude and latitude strings in a
 * signed form body. The reply is read as a PoolResponseEntity. On a success code its data list
 * goes to the listener; other codes and network failures go to the matching error callbacks.
 */
package com.galrania.wetouch.webservice.task.like;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity;
import com.galrania.wetouch.webservice.task.like.entity.PoolResponseEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class LikeBestListTask extends WebServiceTask<PoolResponseEntity> {

    private LikeBestListResponseListener listener;
    /**
     * The coordinates are kept as the strings the caller supplied, so the same text goes into both
     * the body and the token.
     */
    private String longitude;
    private String latitude;

    public LikeBestListTask(LikeBestListResponseListener listener, String longitude,
                            String latitude) {
        this.listener = listener;
        this.longitude = longitude;
        this.latitude = latitude;
        this.setDebug(false);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Object generatePostBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        // With lng "113.9" and lat "22.5", the body starts "lng=113.9&lat=22.5" before the token
        // is appended.
        bodyBuilder.append("lng=");
        bodyBuilder.append(longitude);

        bodyBuilder.append("&lat=");
        bodyBuilder.append(latitude);

        TokenBuilder tokenBuilder = new TokenBuilder();
        tokenBuilder.addTokenFromLoginData();
        tokenBuilder.addSortedBaseValues();
        // String.valueOf on a String returns it unchanged, or the text "null" when it is null.
        // StringBuilder.append also writes "null" for a null String, so the body and the token
        // stay in step in both cases.
        tokenBuilder.addSortedCustomKeyValue("lng", String.valueOf(longitude));
        tokenBuilder.addSortedCustomKeyValue("lat", String.valueOf(latitude));
        tokenBuilder.sortValuesThenAdd();

        bodyBuilder.append("&token=");
        bodyBuilder.append(tokenBuilder.buildMd5TokenString());

        return bodyBuilder.toString();
    }

    @Override
    public Type generateResultType() {
        return PoolResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/poolBest.php";
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onLikeBestListResponseNetworkError(errorType);
    }

    @Override
    public void onTaskSucceed(PoolResponseEntity resultEntity) {
        // Codes 0 and 1 are success. getData() is passed on without a null check, so the listener
        // receives whatever Gson parsed, including null.
        switch (resultEntity.getReturnCode()) {
            case 0:
            case 1:
                listener.onLikeBestListResponseSuccess(resultEntity.getData());
                break;
            default:
                listener.onLikeBestListResponseError(resultEntity.getReturnCode(),
                        resultEntity.getSysDesc());
                break;
        }
    }

    /**
     * @描述：get精华池请求拓展类
     */
    public static interface LikeBestListResponseListener {

        public void onLikeBestListResponseNetworkError(ErrorType errorType);

        public void onLikeBestListResponseError(int returnCode, String sysDesc);

        public void onLikeBestListResponseSuccess(List<PoolItemEntity> poolItemList);

    }

}
