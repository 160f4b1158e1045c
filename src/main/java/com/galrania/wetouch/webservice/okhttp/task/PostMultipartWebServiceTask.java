/*
 * Sends a multipart form POST signed with a token part. Text parts go to two builders: one is sent
 * and the other is used only by getBody. File and byte parts go only to the sent builder, so
 * getBody shows the text parts alone. Parts added with add are signed and addNoToken parts are
 * not; file parts never are. createRequestBody computes the token from the sorted map and appends
 * it to both builders.
 */
package com.galrania.wetouch.webservice.okhttp.task;

import android.util.Log;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.io.File;
import java.util.TreeMap;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public abstract class PostMultipartWebServiceTask<R> extends BaseWebServiceTask<R> {

    private MultipartBody.Builder builder;

    /**
     * Mirror of the text parts and the token that is never sent; getBody serializes it instead of
     * the sent builder.
     */
    private MultipartBody.Builder debugBuilder;

    /**
     * Token signature data.
     */
    private TreeMap<String, String> formMap;

    public PostMultipartWebServiceTask() {
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        debugBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        formMap = new TreeMap<>();
    }

    protected MultipartBody.Builder add(String name, String value) {
        if (value != null) {
            builder.addFormDataPart(name, value);
            debugBuilder.addFormDataPart(name, value);
            formMap.put(name, value);
        }
        return builder;
    }

    protected MultipartBody.Builder addNoToken(String name, String value) {
        if (value != null) {
            builder.addFormDataPart(name, value);
            debugBuilder.addFormDataPart(name, value);
        }
        return builder;
    }


    /**
     * MediaType.parse returns null for an unparseable type, and the part is then sent without a
     * content type.
     */
    protected MultipartBody.Builder add(String name, String filename, byte[] data, String contentType) {

        MediaType mediaType = MediaType.parse(contentType);
        builder.addFormDataPart(name, filename, RequestBody.create(data, mediaType));
        return builder;
    }

    /**
     * The part's filename comes from the file's name, and the file is read when the request body
     * is written.
     */
    protected MultipartBody.Builder add(final String name, final File file, final String contentType) {
        MediaType mediaType = MediaType.parse(contentType);
        return builder.addFormDataPart(name, file.getName(), RequestBody.create(file, mediaType));
    }

    @Override
    public Request createRequest() {
        return new Request.Builder().url(createServiceUrl()).post(createRequestBody())
                .cacheControl(CacheControl.FORCE_NETWORK).headers(Headers.of(getHeaders())).build();
    }

    @Override
    protected RequestBody createRequestBody() {
        String token = createToken();
        builder.addFormDataPart("token", token);
        debugBuilder.addFormDataPart("token", token);
        return builder.build();
    }

    /**
     * Example: login token "k" with signed parts b=2 and a=1 gives "k12" before hashing.
     * Token-header values are merged into the same sorted map and appear at their key positions.
     */
    protected String createToken() {
        AuthPhoneDataEntity loginData = LoginManager.getInstance().getLoginData();
        String token = loginData != null ? loginData.getToken() : "";
        StringBuilder original = new StringBuilder(token);

        formMap.putAll(tokenHeaders);

        for (String value : formMap.values()) {
            original.append(value);
        }
        String md5 = StringUtils.md5(original.toString());
        if (AppSettings.getInstance().isHostTypeLoaded()) {
            Log.e("md5      TOKEN ", md5);
        }
        return md5;
    }


    /**
     * On a write failure the stack trace is printed and null is returned.
     */
    @Override
    public Object getBody() {
        String output = null;
        try {
            Buffer buffer = new Buffer();
            debugBuilder.build().writeTo(buffer);

            output = buffer.readUtf8();
            buffer.flush();
            buffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
