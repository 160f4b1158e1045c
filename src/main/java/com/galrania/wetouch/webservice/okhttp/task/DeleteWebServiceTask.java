/*
 * Sends a DELETE whose body is a URL-encoded form signed with an API_TOKEN field. Subclasses call
 * add for each field before createRequest. createRequestBody then merges the token headers into
 * the sorted field map, hashes the login token followed by all the map's values, and appends the
 * result. getBody renders the form as text.
 */
package com.galrania.wetouch.webservice.okhttp.task;

import android.util.Log;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.util.TreeMap;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public abstract class DeleteWebServiceTask<R> extends BaseWebServiceTask<R> {

    private FormBody.Builder formBodyBuilder = new FormBody.Builder();
    private TreeMap<String, String> formMap = new TreeMap<>();

    /**
     * Example: login token "abc" with fields b=2 and a=1 gives the string "abc12" before hashing,
     * because the keys sort as a, b. Any token-header values appear at their key positions. With
     * no login data the string starts empty. Token headers overwrite fields of the same name in
     * the map.
     */
    private String createToken() {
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
     * Null values are skipped, so they are neither sent nor signed.
     */
    protected FormBody.Builder add(String name, String value) {
        if (value != null) {
            formBodyBuilder.add(name, value);
            formMap.put(name, value);
        }
        return formBodyBuilder;
    }

    @Override
    public Request createRequest() {
        return new Request.Builder().url(createServiceUrl()).delete(createRequestBody()).cacheControl(CacheControl.FORCE_NETWORK)
                .headers(Headers.of(getHeaders())).build();
    }

    @Override
    protected RequestBody createRequestBody() {
        formBodyBuilder.add("API_TOKEN", createToken());
        return formBodyBuilder.build();
    }

    @Override
    public Object getBody() {
        String output = null;
        try {
            Buffer buffer = new Buffer();
            formBodyBuilder.build().writeTo(buffer);

            output = buffer.readUtf8();
            buffer.flush();
            buffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
