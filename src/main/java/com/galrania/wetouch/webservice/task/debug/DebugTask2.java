/*
 * Sends the same failure report as DebugTask, but through the form-data task base. The constructor
 * adds every field with add(...) up front. The fields come from the failing WebServiceTask2 (URL,
 * body, headers), app settings, the OS level, the device model and the stored member id.
 * createToken then hashes the form values. Both callbacks are empty.
 */
package com.galrania.wetouch.webservice.task.debug;

import android.os.Build;
import android.util.Log;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.DebugPreferences;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceTask2;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public class DebugTask2 extends PostFormDataWebServiceTask<ResponseEntity<Void>> {

    public DebugTask2(String apiResult, int warnLevel, WebServiceTask2<?> task) {
        add("appProject", "WETOUCH");
        add("warnLevel", String.valueOf(warnLevel));
        add("apiPath", task.generateServiceUrl());
        add("deviceVer", "Android");
        add("appVer", AppSettings.getInstance().getVersionCode());

        String params = "";
        Object object = task.getBody();
        // Converts the body to text: a String as is, a File through toString (its path), and a
        // byte[] decoded as UTF-8. Null or any other type leaves params as "".
        if (object != null) {
            if (object instanceof String) {
                params = (String) object;
            } else if (object instanceof File) {
                params = object.toString();
            } else if (object instanceof byte[]) {
                String string = new String((byte[]) object, StandardCharsets.UTF_8);
                params = string;
            }
        }
        // apiParams is added here, and apiResult below, only when they are not empty.
        if (StringUtils.isNotEmpty(params)) {
            add("apiParams", params);
        }

        Map<String, String> headers = task.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            // Headers joined as key=value pairs separated by "&"
            String header = "" + CollectionsKt.joinToString(MapsKt.map(headers, entry -> entry.getKey() + "=" + entry.getValue()), "&", "", "", -1, "", null);
            add("apiHeader", header);
        }

        if (StringUtils.isNotEmpty(apiResult)) {
            add("apiResult", apiResult);
        }

        add("osVer", String.valueOf(Build.VERSION.SDK_INT));
        add("mobileVer", Build.MODEL);

        String memberId = DebugPreferences.getInstance().getMemberId();
        if (StringUtils.isNotEmpty(memberId)) {
            add("memberId", memberId);
        }

        setDebug(false);
    }

    @Override
    protected String createToken() {
        StringBuilder tokenBuilder = new StringBuilder();
        // The token is the md5 of all values from getFormMap, concatenated in that map's iteration
        // order without a prefix. So memberId and apiResult count here whenever they were added,
        // unlike in DebugTask.
        for (final String value : getFormMap().values()) {
            tokenBuilder.append(value);
        }
        String original = tokenBuilder.toString();
        String hashed = StringUtils.md5(original);

        // The raw and hashed token strings are logged only when isHostTypeLoaded returns true.
        if (AppSettings.getInstance().isHostTypeLoaded()) {
            Log.e("original TOKEN ", original);
            Log.e("md5      TOKEN ", hashed);
        }
        return hashed;
    }

    @Override
    public String generateServiceUrl() {
        return "https://debug.app.example/raph.php";
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> entity) {
    }

    @Override
    public void onTaskFailed(ErrorType error) {}

}
