/*
 * Sends a GET request to a URL supplied by the caller and reads the reply as a raw String. No
 * headers are added and no body is built here. Both result callbacks are empty, so the request's
 * only effect is reaching that URL.
 */
package com.galrania.wetouch.webservice.task.fcm;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FcmCallBackTask extends WebServiceTask<String> {
    private String callbackUrl;

    public FcmCallBackTask(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        setDebug(false);
    }


    @Override
    public String generateServiceUrl() {
        return callbackUrl;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return new HashMap<>();
    }


    @Override
    public Type generateResultType() {
        return String.class;
    }


    @Override
    public void onTaskSucceed(String returnObject) {

    }

    @Override
    public void onTaskFailed(ErrorType errorType) {

    }
}
