/*
 * Fetches a PreferDataEntity from the prefer endpoint with a URL-encoded POST that carries only a
 * token, and forwards it to a PreferResponseListener. The token uses only login and base values.
 * The reply is parsed through a TypeToken so the generic ResponseEntity keeps its payload type.
 * Codes other than 0 or 1, and transport failures, each reach their own listener method.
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
import com.galrania.wetouch.webservice.task.like.entity.PreferDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class PreferTask extends WebServiceTask<ResponseEntity<PreferDataEntity>> {
    private PreferResponseListener listener;

    public PreferTask(PreferResponseListener listener) {
        this.listener = listener;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        TokenBuilder tokenBuilder = new TokenBuilder();
        // The whole builder chain runs in one expression, and the resulting digest is the only
        // body value, giving "token=<digest>".
        String token = tokenBuilder.addTokenFromLoginData().addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
        return "token=" + token;
    }

    @Override
    public Type generateResultType() {
        // An anonymous TypeToken subclass is needed because a plain class literal would lose the
        // PreferDataEntity type argument.
        return new TypeToken<ResponseEntity<PreferDataEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/prefer.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<PreferDataEntity> entity) {
        // Codes 1 and 0 both succeed with no null check on the payload, so onPreferResponseSuccess
        // may receive null data.
        if (entity.getReturnCode() == 1 || entity.getReturnCode() == 0) {
            listener.onPreferResponseSuccess(entity.getData());
        } else {
            listener.onPreferResponseError(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onPreferResponseNetworkError(errorType);
    }

    public interface PreferResponseListener {
        void onPreferResponseSuccess(PreferDataEntity preferDataEntity);

        void onPreferResponseError(int Code, String message);

        void onPreferResponseNetworkError(ErrorType networkErrorCode);
    }
}
