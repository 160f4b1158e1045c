/*
 * Stand-in for Firebase Performance's FirebasePerfOkHttpClient (firebase-perf is not served to
 * this build). It measures nothing: each call is handed on to OkHttp unchanged.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
