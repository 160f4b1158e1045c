/*
 * Shared base for the HTTP tasks below. It collects query parameters and turns generateServiceUrl
 * into an OkHttp URL, or returns a follow-up URL set with setNextUri instead. The constructor
 * loads the default headers and the token headers that subclasses send and sign.
 */
package com.galrania.wetouch.webservice.okhttp.task;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.WebServiceTask2;
import com.galrania.wetouch.webservice.factory.FactoryHeader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public abstract class BaseWebServiceTask<R> extends WebServiceTask2<R> {

    protected final HashMap<String, String> queryMap = new HashMap<>();

    private HttpUrl nextUri;

    /**
     * A repeated key replaces the earlier value. Parameters are later added in HashMap order,
     * which is unspecified.
     */
    protected HashMap<String, String> addUrlQuery(String key, String value) {
        queryMap.put(key, value);
        return queryMap;
    }


    public BaseWebServiceTask() {
        headers = FactoryHeader.getHeaders();
        tokenHeaders = FactoryHeader.createTokenHeaders();
    }

    protected HttpUrl createServiceUrl() {
        if (nextUri != null) {
            return nextUri;
        }

        HttpUrl.Builder builder = HttpUrl.parse(generateServiceUrl()).newBuilder();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    protected void setNextUri(String nextUrl) {
        if (!StringUtils.isEmpty(nextUrl)) {
            nextUri = HttpUrl.parse(nextUrl);
        }
    }

}
