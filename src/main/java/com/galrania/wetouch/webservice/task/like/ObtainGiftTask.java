/*
 * Requests a lucky-draw result from the service and hands the outcome to an
 * ObtainGiftResponseListener. The overrides give the superclass a URL-encoded POST to the
 * actLuckyDraw endpoint, with a body that carries only a signed token, plus the Gson type used to
 * parse the reply. The reply lands in onTaskSucceed, or a transport failure lands in onTaskFailed,
 * and each forwards to exactly one listener method.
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
import com.galrania.wetouch.webservice.task.like.entity.ObtainGiftEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class ObtainGiftTask extends WebServiceTask<ResponseEntity<ObtainGiftEntity>> {
    private ObtainGiftResponseListener listener;

    public ObtainGiftTask(ObtainGiftResponseListener listener) {
        this.listener = listener;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        // The headers declare a URL-encoded body, and the debug flag that the constructor sets to
        // false is passed along.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }


    @Override
    public Object generatePostBody() {
        TokenBuilder tb = new TokenBuilder();
        tb.addTokenFromLoginData().addSortedBaseValues();
        tb.sortValuesThenAdd();
        // The token builder gets only the login and base values, so no request field besides the
        // token is sent or signed.
        String token = "&token=" + tb.buildMd5TokenString();
        return token;
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<ObtainGiftEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/act/actLuckyDraw.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<ObtainGiftEntity> entity) {
        // Both 0 and 1 count as success, but only with a non-null payload; a reply of code 1 with
        // null data goes to onObtainGiftResponseError(1, sysDesc).
        if ((entity.getReturnCode() == 0 || entity.getReturnCode() == 1) && entity.getData() != null) {
            listener.onObtainGiftResponseSuccess(entity.getData());
        } else {
            listener.onObtainGiftResponseError(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onObtainGiftResponseNetworkError(errorType);
    }


    /**
     * Each result path of this task calls one of these methods.
     */
    public interface ObtainGiftResponseListener {
        void onObtainGiftResponseSuccess(ObtainGiftEntity dataEntity);

        void onObtainGiftResponseError(int Code, String message);

        void onObtainGiftResponseNetworkError(ErrorType networkErrorCode);
    }
}
