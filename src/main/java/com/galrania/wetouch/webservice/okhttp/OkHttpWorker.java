/*
 * Runs one web-service call on the shared OkHttp client and delivers the parsed result, or a typed
 * error, to the listener on the main thread. Each start method stores the call settings, builds a
 * Request that forces the network, keeps the Call and enqueues it with this object as the
 * callback; startHttpRequest instead takes a ready Request from the task. onResponse and onFailure
 * run off the main thread, turn the outcome into a result or an ErrorType, and post the
 * notification through the main-looper handler. cancelRequest sets a flag that silences later
 * callbacks and cancels the stored Call. When the host type is loaded, request and response
 * details are also collected into a debug entity and sent to the API debug tool.
 */
package com.galrania.wetouch.webservice.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.WebServiceTask2;
import com.galrania.wetouch.webservice.WebServiceWorker;
import com.galrania.wetouch.webservice.debug.APIDebugDataEntity;
import com.galrania.wetouch.webservice.debug.APIDebugToolHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class OkHttpWorker<R> extends WebServiceWorker<R> implements Callback {
    private final String TAG = "OkHttpWorker";

    private final OkHttpClient okHttpClient;
    /**
     * Set by every start method and read by cancelRequest; it stays null until a request starts,
     * and cancelling before then only sets the flag.
     */
    private Call call;
    private Request request;
    /**
     * Set by cancelRequest and never reset; both callbacks and callBackWorkFailed return early
     * once it is true, so no listener notification follows a cancel through those paths.
     */
    private volatile boolean isCancel = false;
    private final Gson gson;
    /**
     * Bound to the main looper, so every notifyWork call posted through it runs on the main thread
     * rather than on OkHttp's callback thread.
     */
    private final Handler handler;
    /**
     * Created only if the host type was loaded at construction; the save methods test the same
     * flag before touching it.
     */
    private APIDebugDataEntity apiDebugDataEntity;

    /**
     * resultType and debug are written by the start methods before enqueue and read later from the
     * callbacks.
     */
    private Type resultType;
    private boolean debug;

    public OkHttpWorker(WebServiceTask<R> webServiceTask,
                        WebServiceWorker.WorkListener workListener) {
        super(webServiceTask, workListener);

        // Every worker reuses the single client from OkHttpClientManager instead of building its
        // own.
        okHttpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        gson = new Gson();
        handler = new Handler(Looper.getMainLooper());

        if (AppSettings.getInstance().isHostTypeLoaded()) {
            apiDebugDataEntity = new APIDebugDataEntity("WT");
        }
    }

    /**
     * Same setup as the other constructor; with a task2 worker, onResponse parses with the task's
     * own result type.
     */
    public OkHttpWorker(WebServiceTask2<R> webServiceTask2,
                        WebServiceWorker.WorkListener workListener) {
        super(webServiceTask2, workListener);

        okHttpClient = OkHttpClientManager.getInstance().getOkHttpClient();
        gson = new Gson();
        handler = new Handler(Looper.getMainLooper());

        if (AppSettings.getInstance().isHostTypeLoaded()) {
            apiDebugDataEntity = new APIDebugDataEntity("WT");
        }
    }

    /**
     * Turns postBody into a RequestBody for the given method and returns null when no case
     * matches, for example a POST with a byte array or a PUT with a Map. A RequestBody is passed
     * through unchanged for any method. A POST String is sent as given under the form-urlencoded
     * type, and a Map becomes a FormBody from each key's and value's toString, so a map holding
     * a→1 is sent as a=1.
     */
    private RequestBody generateRequestBody(HttpMethod httpMethod, Object postBody) {
        RequestBody requestBody = null;

        if (postBody instanceof RequestBody) {
            requestBody = (RequestBody) postBody;
            if (debug) Log.e(TAG, "writeBodyLog: " + requestBodyToString(requestBody));
            return requestBody;
        }

        if (debug) Log.e(TAG, "postBody: " + postBody);
        String mediaType = null;
        switch (httpMethod) {
            case POST:
                mediaType = "application/x-www-form-urlencoded";
                if (postBody instanceof String) {
                    requestBody = RequestBody.create(MediaType.parse(mediaType), (String) postBody);
                } else if (postBody instanceof Map) {
                    Map map = (Map) postBody;
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (Object key : map.keySet()) {
                        formBuilder.add(key.toString(), map.get(key).toString());
                    }
                    requestBody = formBuilder.build();
                    if (debug)
                        Log.e(TAG, "writeBodyLog: " + requestBodyToString(requestBody));
                }
                break;
            case PUT:
                // PUT bodies of String, File or byte[] all share the binary/octet-stream type; any
                // other type leaves requestBody null.
                mediaType = "binary/octet-stream";
                MediaType mtype = MediaType.parse(mediaType);
                if (postBody instanceof String) {
                    requestBody = RequestBody.create(mtype, (String) postBody);
                } else if (postBody instanceof File) {
                    requestBody = RequestBody.create(mtype, (File) postBody);
                } else if (postBody instanceof byte[]) {
                    requestBody = RequestBody.create(mtype, (byte[]) postBody);
                }
                break;
        }

        return requestBody;
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8 text for logging and the
     * debug tool; a null body or an IOException while writing yields an empty string.
     */
    private String requestBodyToString(RequestBody requestBody) {
        if (null == requestBody) {
            return "";
        }
        String body = "";
        try {
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            body = buffer.readUtf8();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Stamps the debug entity with the current time, method, URL and body text; only RequestBody
     * and String bodies become text, so a Map or File body is recorded as an empty string.
     */
    private void saveRequestApiToolData(String method, String urlString, Object postBody) {
        if (!AppSettings.getInstance().isHostTypeLoaded()) return;

        apiDebugDataEntity.setTime(System.currentTimeMillis());
        apiDebugDataEntity.setHttpMethod(method);
        apiDebugDataEntity.setUrlString(urlString);
        String postString = "";
        if (postBody instanceof RequestBody) {
            postString = requestBodyToString((RequestBody) postBody);
        } else if (postBody instanceof String) {
            postString = (String) postBody;
        }
        apiDebugDataEntity.setPostString(postString);
    }

    /**
     * Completes the debug entity with the status code and response text and hands it to
     * APIDebugToolHelper. The size check serialises the entity to JSON; when that exceeds
     * 1024*1024 characters only the stored post string is replaced by a notice, while the response
     * text is kept.
     */
    private void saveResponseApiToolData(int responseCode, String jsonString) {
        if (!AppSettings.getInstance().isHostTypeLoaded()) return;

        apiDebugDataEntity.setResponseCode(responseCode);
        apiDebugDataEntity.setJsonString(jsonString);
        Gson gson1 = new Gson();
        String data = gson1.toJson(apiDebugDataEntity);
        if (data.length() > 1024 * 1024) {
            apiDebugDataEntity.setPostString("The amount of data is too large");
        }
        APIDebugToolHelper.sendAPIDebugToolDataAction(AppSettings.getInstance().getContext(), apiDebugDataEntity);
    }

    /**
     * Builds one debug log entry with the URL, each header as name: value, and the body where the
     * condition below allows; only startHttpRequest calls it.
     */
    private void writeLog(Request request) {
        if (debug) {
            StringBuilder details = new StringBuilder();
            details.append("serviceUrl: " + request.url().toString() + "\n");

            for (final Pair<? extends String, ? extends String> header : request.headers()) {
                details.append(header.getFirst());
                details.append(": ");
                details.append(header.getSecond());
                details.append("\n");
            }

            String contentType = request.header("Content-Type");
            if (!"GET".equals(request.method()) && !"PUT".equals(request.method()) && !(contentType != null && contentType.contains("multipart/form-data"))) {
                // the body is not logged for GET, PUT or multipart/form-data
                details.append("body: ");
                details.append(requestBodyToString(request.body()));
                details.append("\n");
            }

            Log.e(TAG, details.toString());
        }
    }

    /**
     * Reports a failure unless cancelled: the debug tool gets code 0 and the ErrorType prefix
     * joined to the message, so WEB_IO_ERROR with "timeout" is stored as "WEB_IO_ERROR:timeout",
     * then the listener is notified on the main thread with the message alone.
     */
    private void callBackWorkFailed(final ErrorType errorType, final String errorMsg) {
        if (isCancel) return;

        String errorString = "";
        switch (errorType) {
            case JSON_ERROR:
                errorString = "JSON_ERROR:";
                break;
            case WEB_SERVER_ERROR:
                errorString = "WEB_SERVER_ERROR:";
                break;
            case WEB_CLIENT_ERROR:
                errorString = "WEB_CLIENT_ERROR:";
                break;
            case WEB_IO_ERROR:
                errorString = "WEB_IO_ERROR:";
                break;
            case UNKNOWN_ERROR:
                errorString = "UNKNOWN_ERROR:";
                break;
        }
        saveResponseApiToolData(0, errorString + errorMsg);

        handler.post(new Runnable() {

            @Override
            public void run() {

                notifyWorkFailed(errorType, errorMsg);
            }
        });
    }

    // callback
    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures, including a call that was cancelled, arrive here and are all
        // reported as WEB_CLIENT_ERROR; the isCancel check keeps a cancel from being reported as
        // an error.
        if (isCancel) return;

        if (debug) Log.e(TAG, "onFailure");
        e.printStackTrace();
        callBackWorkFailed(ErrorType.WEB_CLIENT_ERROR, e.getMessage());
    }

    // callback
    @Override
    public void onResponse(Call call, Response response) {
        if (isCancel) {
            response.close();
            return;
        }

        final int code = response.code();
        if (debug) Log.e(TAG, "onResponse code: " + code);

        ResponseBody responseBody = response.body();
        // Only codes 200 through 300 inclusive with a body count as success; any other code, such
        // as 404 or 500, or a missing body, becomes WEB_SERVER_ERROR with an empty message.
        if (null != responseBody && code >= 200 && code <= 300) {
            try {
                // string() reads the whole body on this background thread; an exception thrown
                // here or while posting is reported as UNKNOWN_ERROR.
                final StringBuilder stringBuilder = new StringBuilder(responseBody.string());
                if (debug) Log.e(TAG, "onResponse json: " + stringBuilder.toString());
                // An empty body is treated as a JSON failure before anything is posted to the main
                // thread.
                if (StringUtils.isEmpty(stringBuilder.toString())) {
                    callBackWorkFailed(ErrorType.JSON_ERROR, "Json Empty");
                    return;
                }

                // Parsing and the success notification both run on the main thread, unless the
                // task was cancelled meanwhile (its screen closed).
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isCancel) return;
                        try {
                            String json = stringBuilder.toString();
                            // A task2 request supplies its own result type; otherwise the
                            // resultType stored by the start method is used.
                            if (null != task2) {
                                R result = gson.fromJson(json, task2.getResultType());
                                notifyWorkSucceed(result);
                            } else {
                                R result = new Gson().fromJson(json, resultType);
                                notifyWorkSucceed(result);
                            }

                            // The debug data is saved only after notifyWorkSucceed returns, so
                            // nothing is sent to the debug tool when parsing throws.
                            saveResponseApiToolData(code, stringBuilder.toString());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // Unlike callBackWorkFailed, this path calls notifyWorkFailed
                            // directly, so it skips the debug-tool record.
                            notifyWorkFailed(ErrorType.JSON_ERROR, e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callBackWorkFailed(ErrorType.UNKNOWN_ERROR, e.getMessage());
            }
        } else {
            if (null != responseBody) responseBody.close();
            callBackWorkFailed(ErrorType.WEB_SERVER_ERROR, "");
        }
    }

    @Override
    protected void cancelRequest() {
        // The cancel is recorded in the debug tool with code 0 before the flag is set, and the
        // flag is set even when no Call exists yet.
        saveResponseApiToolData(0, "cancelRequest");
        isCancel = true;
        if (null == call) return;

        // Cancelling an enqueued call makes OkHttp finish it through onFailure, where isCancel
        // stops any report.
        call.cancel();
    }

    @Override
    protected void startHttpDeleteRequest(String serviceUrl, Map headerMap, Type resultType, boolean debug) {
        this.debug = debug;
        this.resultType = resultType;

        saveRequestApiToolData("DELETE", serviceUrl, "");

        Request.Builder builder = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK).url(serviceUrl);

        if (debug) Log.e(TAG, "serviceUrl: " + serviceUrl);
        if (null != headerMap && !headerMap.keySet().isEmpty()) {
            Set<String> keySet = headerMap.keySet();
            for (String header : keySet) {
                if (debug)
                    Log.e(TAG, "header key: " + header + ", value: " + headerMap.get(header));
                // Each header value is cast to String, so header maps must hold String values;
                // addHeader keeps earlier values that share the same name.
                builder.addHeader(header, (String) headerMap.get(header));
            }
        }

        request = builder.delete().build();
        // The Call is stored before enqueue so cancelRequest can reach it while the request is in
        // flight.
        call = okHttpClient.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, this);

    }

    @Override
    protected void startHttpGetRequest(String serviceUrl, Map headerMap, Type resultType, boolean debug) {
        this.debug = debug;
        this.resultType = resultType;

        // GET sends no body, so an empty string is recorded as the post text.
        saveRequestApiToolData("GET", serviceUrl, "");

        Request.Builder builder = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK).url(serviceUrl);

        if (debug) Log.e(TAG, "serviceUrl: " + serviceUrl);
        if (null != headerMap && !headerMap.keySet().isEmpty()) {

            Set<String> keySet = headerMap.keySet();
            for (String header : keySet) {
                if (debug)
                    Log.e(TAG, "header key: " + header + ", value: " + headerMap.get(header));
                builder.addHeader(header, (String) headerMap.get(header));
            }
        }

        request = builder.get().build();

        call = okHttpClient.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    protected void startHttpPostRequest(String serviceUrl, Object postBody, Map headerMap, Type resultType, boolean debug) {
        this.debug = debug;
        this.resultType = resultType;

        Request.Builder builder = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK).url(serviceUrl);

        if (debug) Log.e(TAG, "serviceUrl: " + serviceUrl);
        if (null != headerMap && !headerMap.keySet().isEmpty()) {
            Set<String> keySet = headerMap.keySet();
            for (String header : keySet) {
                if (debug)
                    Log.e(TAG, "header key: " + header + ", value: " + headerMap.get(header));
                builder.addHeader(header, (String) headerMap.get(header));
            }
        }

        saveRequestApiToolData("POST", serviceUrl, postBody);

        RequestBody requestBody = generateRequestBody(HttpMethod.POST, postBody);
        // When generateRequestBody returns null, a byte array is posted as is and anything else
        // is posted as an empty body, so the method stays POST.
        if (requestBody != null) {
            builder.post(requestBody);
        } else {
            builder.post(RequestBody.create(null, postBody instanceof byte[] ? (byte[]) postBody : new byte[0]));
        }

        request = builder.build();
        call = okHttpClient.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    protected void startHttpPutRequest(String serviceUrl, Object postBody, Map headerMap, Type resultType, boolean debug) {
        this.debug = debug;
        this.resultType = resultType;

        Request.Builder builder = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK).url(serviceUrl);

        if (debug) Log.e(TAG, "serviceUrl: " + serviceUrl);
        if (null != headerMap && !headerMap.keySet().isEmpty()) {

            Set<String> keySet = headerMap.keySet();
            for (String header : keySet) {
                if (debug)
                    Log.e(TAG, "header key: " + header + ", value: " + headerMap.get(header));
                builder.addHeader(header, (String) headerMap.get(header));
            }
        }

        saveRequestApiToolData("PUT", serviceUrl, postBody);

        RequestBody requestBody = generateRequestBody(HttpMethod.PUT, postBody);
        // When generateRequestBody returns null, an empty body is put, so the method stays PUT.
        if (requestBody != null) {
            builder.put(requestBody);
        } else {
            builder.put(RequestBody.create(null, new byte[0]));
        }

        request = builder.build();
        call = okHttpClient.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    protected void startHttpRequest(WebServiceTask2<R> webServiceTask) {
        debug = webServiceTask.isDebug();
        Request wtRequest = webServiceTask.createRequest();

        writeLog(wtRequest);

        call = okHttpClient.newCall(wtRequest);

        FirebasePerfOkHttpClient.enqueue(call, this);
    }
}
