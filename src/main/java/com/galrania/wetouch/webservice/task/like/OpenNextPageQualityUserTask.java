/*
 * Pays to open more top-pick users. It sends openCount as the openTopPicks field of a URL-encoded
 * POST to topPicksPay, signed by a token that includes the same field. The count given to the
 * constructor is kept so it can be echoed to the listener with the wePoints value from the reply.
 * Transport failures go straight to the network-error callback.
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
import com.galrania.wetouch.webservice.task.like.entity.OpenNextPageQualityUserResponseDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class OpenNextPageQualityUserTask extends WebServiceTask<ResponseEntity<OpenNextPageQualityUserResponseDataEntity>> {

    /**
     * This value is sent as openTopPicks and echoed back on success, and its range is not checked
     * here.
     */
    private int openCount;

    private OpenNextPageQualityUserTaskListener listener;

    public OpenNextPageQualityUserTask(OpenNextPageQualityUserTaskListener listener, int openCount) {
        this.listener = listener;
        this.openCount = openCount;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }


    @Override
    public Object generatePostBody() {
        TokenBuilder tb = new TokenBuilder();
        // openTopPicks goes into the builder under the same key and value as the body field,
        // before sortValuesThenAdd, so the signed values match what is posted.
        tb.addTokenFromLoginData().addSortedBaseValues()
                .addSortedCustomKeyValue("openTopPicks", String.valueOf(openCount))
                .sortValuesThenAdd();
        // For openCount 3 the body is "openTopPicks=3&token=" followed by the digest.
        String token = "openTopPicks=" + openCount + "&token=" + tb.buildMd5TokenString();
        return token;
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<OpenNextPageQualityUserResponseDataEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/topPicksPay.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<OpenNextPageQualityUserResponseDataEntity> entity) {
        // Only code 1 with a payload counts as success; code 0 goes to the error callback, unlike
        // the other tasks in this package that also accept 0.
        if (entity.getData() != null && entity.getReturnCode() == 1) {
            // wePoints comes from the reply, while openCount is this task's own field and not a
            // server value.
            listener.onOpenNextPageQualityUserTaskResponseSuccess(entity.getData().getWePoints(), openCount);
        } else {
            listener.onOpenNextPageQualityUserTaskResponseError(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onOpenNextPageQualityUserTaskResponseNetworkError(errorType);
    }


    public interface OpenNextPageQualityUserTaskListener {
        void onOpenNextPageQualityUserTaskResponseSuccess(int weUsePoint, int openCount);

        void onOpenNextPageQualityUserTaskResponseError(int Code, String message);

        void onOpenNextPageQualityUserTaskResponseNetworkError(ErrorType networkErrorCode);
    }

}
