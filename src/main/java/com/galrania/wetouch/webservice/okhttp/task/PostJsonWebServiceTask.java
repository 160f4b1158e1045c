/*
 * Sends a POST whose body is a JSON string with a UTF-8 JSON content type and no token signature.
 * Subclasses set the text with setJsonString or setJsonObject before createRequest. getBody
 * returns the same text.
 */
package com.galrania.wetouch.webservice.okhttp.task;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class PostJsonWebServiceTask<R> extends BaseWebServiceTask<R> {

    /**
     * Available to subclasses for turning objects into the JSON text.
     */
    protected Gson gson = new Gson();

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;

    @Override
    public Request createRequest() {
        return new Request.Builder().url(createServiceUrl()).post(createRequestBody())
                .cacheControl(CacheControl.FORCE_NETWORK).headers(Headers.of(getHeaders())).build();
    }

    @Override
    protected RequestBody createRequestBody() {
        return RequestBody.create(json, MEDIA_TYPE_JSON);
    }

    @Override
    public Object getBody() {
        return json;
    }

    protected void setJsonString(String json) {
        this.json = json;
    }

    /**
     * Stores the object's text at call time, so later changes to the object are not sent.
     */
    protected void setJsonObject(JsonObject object) {
        this.json = object.toString();
    }
}
