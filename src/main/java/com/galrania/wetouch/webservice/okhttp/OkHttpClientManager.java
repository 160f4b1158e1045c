/*
 * Holds one lazily created OkHttpClient with 30-second write, connect and read timeouts, so every
 * worker shares the same client and its settings.
 */
package com.galrania.wetouch.webservice.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpClientManager {

    private static OkHttpClientManager manager;
    private final OkHttpClient okHttpClient;

    private OkHttpClientManager() {
        okHttpClient = new OkHttpClient.Builder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Creates the manager on the first call and returns that same instance on every later call.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (manager == null) {
            manager = new OkHttpClientManager();
        }

        return manager;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
