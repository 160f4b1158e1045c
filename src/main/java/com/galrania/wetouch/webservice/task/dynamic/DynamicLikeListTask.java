/*
 * Fetches one page of the like list for a feed item, paged by a time stamp. The constructor stores
 * the feed id and the time stamp of the page to load. generatePostBody sends both with a token
 * that signs only the feed id. onTaskSucceed splits the result four ways: first page or later
 * page, each either empty or with data. It also passes on the next page's time stamp, which the
 * caller feeds into the next task.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicLikeItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicLikeResultEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DynamicLikeListTask extends WebServiceTask<DynamicLikeResultEntity> {

    public interface DynamicListResponseListener {
        void onDynamicLikeHistoryFirstPageResponseSuccess(List<DynamicLikeItemEntity> dynamicList,
                                                          String lastTimeStamp,
                                                          boolean isNext);
        void onDynamicLikeHistoryFirstPageResponseEmpty();

        void onDynamicLikeHistoryResponseSuccess(List<DynamicLikeItemEntity> dynamicList,
                                                 String lastTimeStamp,
                                                 boolean isNext);

        void onDynamicLikeHistoryResponseFailed(int code, String title);

        void onDynamicLikeHistoryResponseEmpty();

        void onDynamicLikeHistoryResponseNetworkError(ErrorType error, boolean isFirstTimeStamp);
    }

    private DynamicListResponseListener listener;

    private String feedId;
    /**
     * Sent as the lts field; onTaskSucceed and onTaskFailed also use it to tell first-page
     * requests from later ones.
     */
    private String timeStamp;

    public DynamicLikeListTask(DynamicListResponseListener listener, String feedId, String lastTimeStamp) {
        this.listener = listener;
        this.feedId = feedId;
        this.timeStamp = lastTimeStamp;
        this.setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        // The header flag is this.debug, which the constructor has just set to false.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
    }

    @Override
    public Object generatePostBody() {
        String timeStampTemp = this.timeStamp;
        String feedIdTemp = this.feedId;

        TokenBuilder builder = new TokenBuilder();
        // Only feedId is signed; lts is not part of the token.
        builder.addTokenFromLoginData().addSortedBaseValues().addSortedCustomKeyValue("feedId", this.feedId);
        String token = builder.sortValuesThenAdd().buildMd5TokenString();

        // Values are concatenated without encoding, so a null time stamp is sent as "null".
        return "feedId=" + feedIdTemp + "&lts=" + timeStampTemp + "&token=" + token;
    }

    @Override
    public void onTaskSucceed(DynamicLikeResultEntity entity) {

        switch (entity.getReturnCode()) {
            case 0:
            case 1:
                // A time stamp of "0" requests the first page
                boolean isFirstTimeStamp = "0".equalsIgnoreCase(this.timeStamp);
                // A null list and an empty list are both treated as empty.
                boolean isEmpty = entity.getData() == null || entity.getData().isEmpty();
                // isNext is true only when a next entity exists and isNotEmpty reports true for
                // its lastTimeStamp; nextTimeStamp then takes that value, otherwise "".
                boolean isNext = entity.getDynamicNextEntity() != null &&
                        StringUtils.isNotEmpty(entity.getDynamicNextEntity().getLastTimeStamp());

                String nextTimeStamp = isNext ? entity.getDynamicNextEntity().getLastTimeStamp() : "";

                // Example: timeStamp "0" with two items goes to FirstPageResponseSuccess;
                // timeStamp "12345" with no items goes to ResponseEmpty.
                if (isFirstTimeStamp) {
                    if (!isEmpty) {
                        listener.onDynamicLikeHistoryFirstPageResponseSuccess(entity.getData(), nextTimeStamp, isNext);
                    } else {
                        listener.onDynamicLikeHistoryFirstPageResponseEmpty();
                    }
                } else {
                    if (!isEmpty) {
                        listener.onDynamicLikeHistoryResponseSuccess(entity.getData(), nextTimeStamp, isNext);
                    } else {
                        listener.onDynamicLikeHistoryResponseEmpty();
                    }
                }
                break;
            default:
                // Non-success codes use one callback whether or not this was the first page.
                listener.onDynamicLikeHistoryResponseFailed(entity.getReturnCode(), entity.getSysDesc());
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType error) {
        // equalsIgnoreCase(null) returns false, so a null time stamp is reported as a later page.
        boolean isFirstTimeStamp = "0".equalsIgnoreCase(this.timeStamp);
        listener.onDynamicLikeHistoryResponseNetworkError(error, isFirstTimeStamp);
    }

    @Override
    public Type generateResultType() {
        return DynamicLikeResultEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/feed/likeList.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

}
