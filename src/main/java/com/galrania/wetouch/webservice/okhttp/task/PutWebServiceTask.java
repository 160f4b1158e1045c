/*
 * Sends a PUT whose body comes from one of three overridable sources, tried in the order
 * ByteString, File, byte array. The default media type is binary/octet-stream. The URL is built
 * directly from generateServiceUrl, so query parameters and a next URL are not applied.
 */
package com.galrania.wetouch.webservice.okhttp.task;

import java.io.File;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.ByteString;

public abstract class PutWebServiceTask<R> extends BaseWebServiceTask<R> {


    private static final MediaType MEDIA_TYPE_BINARY_OCTET_STREAM = MediaType.parse("binary/octet-stream");

    @Override
    public Request createRequest() {
        RequestBody requestBody = createRequestBody();
        // When no source is provided, no request is built and null is returned to the caller.
        if (requestBody == null) {
            return null;
        }
        return new Request.Builder().url(generateServiceUrl()).put(requestBody)
                .cacheControl(CacheControl.FORCE_NETWORK).headers(Headers.of(getHeaders())).build();
    }

    @Override
    protected RequestBody createRequestBody() {
        ByteString byteString = getByteString();
        MediaType mediaType = getMediaType();

        // The first non-null source wins, so if two are overridden only the earlier one is sent.
        if (byteString != null) {
            return RequestBody.create(byteString, mediaType);
        }

        File file = getFile();
        if (file != null) {
            return RequestBody.create(file, mediaType);
        }

        byte[] byteArray = getByteArray();

        if (byteArray != null) {
            return RequestBody.create(byteArray, mediaType);
        }

        return null;
    }

    protected ByteString getByteString() {
        return null;
    }

    protected byte[] getByteArray() {
        return null;
    }

    protected File getFile() {
        return null;
    }

    protected MediaType getMediaType() {
        return MEDIA_TYPE_BINARY_OCTET_STREAM;
    }
}
