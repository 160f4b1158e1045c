/*
 * Builds a GET request for the service URL with its query parameters and default headers,
 * bypassing the cache. There is no body, so createRequestBody returns null.
 */
package com.galrania.wetouch.webservice.okhttp.task;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class GetWebServiceTask<R> extends BaseWebServiceTask<R> {

    @Override
    public Request createRequest() {
        return new Request.Builder().url(createServiceUrl()).get().cacheControl(CacheControl.FORCE_NETWORK)
                .headers(Headers.of(getHeaders())).build();
    }

    @Override
    protected RequestBody createRequestBody() {
        return null;
    }


}
