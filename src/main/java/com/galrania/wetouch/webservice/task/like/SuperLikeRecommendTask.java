/*
 * Fetches recommended top-pick users from the topPicks endpoint and passes the parsed list to a
 * SuperLikeRecommendTaskListener. The body is a fixed "event=recommend" field followed by the
 * signed token. Replies with code 0 or 1 go to the success callback, other codes go to the error
 * callback with the server's sysDesc, and transport failures go to the network-error callback.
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
import com.galrania.wetouch.webservice.task.like.entity.SuperLikeRecommendDataEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SuperLikeRecommendTask extends WebServiceTask<ResponseEntity<List<SuperLikeRecommendDataEntity>>> {
    private SuperLikeRecommendTaskListener listener;

    public SuperLikeRecommendTask(SuperLikeRecommendTaskListener listener) {
        this.listener = listener;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // The event field is fixed and, unlike counterpart_id or message in the other tasks, is
        // not added to the token builder.
        String postParams = "event=recommend";
        TokenBuilder tb = new TokenBuilder();
        tb.addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd();
        // The leading '&' joins the token onto the event field, giving
        // "event=recommend&token=<digest>".
        String token = "&token=" + tb.buildMd5TokenString();
        postParams += token;
        return postParams;
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<List<SuperLikeRecommendDataEntity>>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/topPicks.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<List<SuperLikeRecommendDataEntity>> entity) {
        // The list is not checked for null, so a code 0 or 1 reply without data reaches the
        // success callback as null.
        if (entity.getReturnCode() == 0 || entity.getReturnCode() == 1) {
            listener.onSuperLikeRecommendTaskResponseSuccess(entity.getData());
        } else {
            listener.onSuperLikeRecommendTaskResponseError(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onSuperLikeRecommendTaskResponseNetworkError(errorType);
    }


    /**
     * The success callback may receive a null list.
     */
    public interface SuperLikeRecommendTaskListener {
        void onSuperLikeRecommendTaskResponseSuccess(List<SuperLikeRecommendDataEntity> listEntity);

        void onSuperLikeRecommendTaskResponseError(int Code, String message);

        void onSuperLikeRecommendTaskResponseNetworkError(ErrorType networkErrorCode);
    }
}
