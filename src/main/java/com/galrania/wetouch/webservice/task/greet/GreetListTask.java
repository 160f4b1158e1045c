/*
 * Fetches the users the member may greet in one go (GreetActivity) from "/chat/greetList.php".
 * The POST body holds only the MD5 token. Return codes 0 and 1 hand the list data to the
 * listener; other codes go to the error callback with the server's description.
 */
package com.galrania.wetouch.webservice.task.greet;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.greet.entity.GreetListDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Handles one request per instance: the constructor stores the listener, the overrides build a
 * form-encoded POST to the PHP service host, and the two onTask overrides pass the outcome to that
 * listener. There are no setters, so the listener given to the constructor receives every outcome.
 */
public class GreetListTask extends WebServiceTask<ResponseEntity<GreetListDataEntity>> {

    public interface GreetListResponseListener {
        void onGreetListResponseSuccess(GreetListDataEntity responseData);

        void onGreetListResponseError(int errorCode, String errorMessage);

        void onGreetListNetworkError(ErrorType errorType);
    }

    /**
     * Called without a null check in both outcome callbacks, so a listener must be supplied.
     */
    private GreetListResponseListener listener;

    public GreetListTask(GreetListResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        TokenBuilder tokenBuilder = new TokenBuilder();
        tokenBuilder.addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd();
        // The body is form-encoded to match the UrlEncoded header: a single token field holding
        // the MD5 string built from the login data and base values.
        return "token=" + tokenBuilder.buildMd5TokenString();
    }

    @Override
    public Type generateResultType() {
        // A TypeToken subclass keeps the generic argument that
        // ResponseEntity<GreetListDataEntity>.class cannot express, so Gson fills data as a
        // GreetListDataEntity.
        return new TypeToken<ResponseEntity<GreetListDataEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/chat/greetList.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<GreetListDataEntity> result) {
        switch (result.getReturnCode()) {
            // Codes 0 and 1 both count as success and hand over the data as parsed; every other
            // code reports the server's sysDesc, not msg.
            case 0:
            case 1:
                listener.onGreetListResponseSuccess(result.getData());
                break;
            default:
                listener.onGreetListResponseError(result.getReturnCode(), result.getSysDesc());
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onGreetListNetworkError(errorType);
    }
}
