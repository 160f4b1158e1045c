/*
 * Reports a failed web-service call to a fixed debug endpoint as a URL-encoded POST form. The
 * constructor captures the response text, a warning level and the failing WebServiceTask.
 * generatePostBody later reads that task's URL, body and headers, and adds the app version, OS
 * level, device model and stored member id. While building the body it fills a TreeMap with
 * selected values; those values, joined in key order after a fixed prefix, are hashed with
 * StringUtils.md5 into the token field. Both callbacks are empty, so nothing observes the result.
 */
package com.galrania.wetouch.webservice.task.debug;

import android.os.Build;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.DebugPreferences;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceTask;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DebugTask extends WebServiceTask<ResponseEntity<Void>> {

    private String apiResult;
    private int warnLevel;

    /**
     * The task whose request is being described; generatePostBody calls its generateServiceUrl,
     * getBody and generateHttpHeaders, so it must be non-null by then.
     */
    private WebServiceTask<?> errorTask;

    public DebugTask(String apiResult, int warnLevel, WebServiceTask<?> task) {
        this.apiResult = apiResult;
        this.warnLevel = warnLevel;
        this.errorTask = task;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        Map<String, String> map = new HashMap<>();
        // HashMap keys are case-sensitive, so the map ends up with two entries, one per spelling.
        map.put("Content-Type", "application/x-www-form-urlencoded");
        map.put("content-type", "application/x-www-form-urlencoded");
        return map;
    }

    @Override
    public Object generatePostBody() {
        // Sorted by key; the values in key order make up the token source
        TreeMap<String, String> treeMap = new TreeMap<>();

        StringBuilder body = new StringBuilder();
        body.append("appProject=");
        body.append("WETOUCH");
        treeMap.put("appProject", "WETOUCH");

        body.append("&warnLevel=");
        body.append(warnLevel);
        treeMap.put("warnLevel", String.valueOf(warnLevel));

        String path = errorTask.generateServiceUrl();
        // treeMap keeps the raw path while the body gets the encoded one, so the token is computed
        // over the unencoded URL.
        treeMap.put("apiPath", path);
        try {
            // UTF-8 is always supported in Java, so the catch branches in this method are not
            // expected to run.
            path = URLEncoder.encode(path, "utf-8");
            body.append("&apiPath=");
            body.append(path);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        body.append("&deviceVer=Android");
        treeMap.put("deviceVer", "Android");

        body.append("&appVer=");
        String ver = AppSettings.getInstance().getVersionCode();
        body.append(ver);
        treeMap.put("appVer", ver);

        String params = "";
        // Only a String body is used; any other body type leaves params as "".
        Object object = errorTask.getBody();
        if (object instanceof String) {
            params = (String) errorTask.getBody();
        }
        // Runs only when params is not empty; the encoded value goes into both the body and
        // treeMap.
        if (StringUtils.isNotEmpty(params)) {
            try {
                params = URLEncoder.encode(params, "utf-8");
                body.append("&apiParams=");
                body.append(params);
                treeMap.put("apiParams", params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Builds "k1=v1&k2=v2" in the headers map's iteration order, then encodes the whole string
        // so its "=" and "&" don't split the outer form.
        Map<String, String> headers = errorTask.generateHttpHeaders();
        if (headers != null && !headers.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> item : headers.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
            String header = builder.toString();
            // The isEmpty guard means at least one pair was appended, so this only drops the
            // trailing "&".
            header = header.substring(0, header.length() - 1);
            treeMap.put("apiHeader", header);
            try {
                header = URLEncoder.encode(header, "utf-8");
                body.append("&apiHeader=");
                body.append(header);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (StringUtils.isNotEmpty(apiResult)) {
            try {
                // The field itself is overwritten with the encoded text, so a second call to
                // generatePostBody encodes it again. apiResult never enters treeMap, so it is not
                // part of the token.
                apiResult = URLEncoder.encode(apiResult, "utf-8");
                body.append("&apiResult=");
                body.append(apiResult);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (debug) {
            Log.e("DebugTask", "apiResult: " + apiResult);
        }

        body.append("&osVer=");
        String os = String.valueOf(Build.VERSION.SDK_INT);
        body.append(os);
        treeMap.put("osVer", os);

        body.append("&mobileVer=");
        String mobile = Build.MODEL;
        body.append(mobile);
        treeMap.put("mobileVer", mobile);

        // memberId goes only into the body, not treeMap, so it does not affect the token.
        String memberId = DebugPreferences.getInstance().getMemberId();
        if (StringUtils.isNotEmpty(memberId)) {
            body.append("&memberId=");
            body.append(memberId);
        }

        // TreeMap sorts keys by string order, so the values are joined as apiHeader, apiParams,
        // apiPath, appProject, appVer, deviceVer, mobileVer, osVer, warnLevel, skipping absent
        // keys, all after the fixed prefix.
        StringBuilder tokenBuilder = new StringBuilder();
        tokenBuilder.append("https://debug.app.example/");
        for (String value : treeMap.values()) {
            tokenBuilder.append(value);
        }
        String token = StringUtils.md5(tokenBuilder.toString());
        body.append("&token=");
        body.append(token);

        return body.toString();
    }

    @Override
    public Type generateResultType() {
        // The anonymous TypeToken subclass keeps the generic argument, so the parser sees
        // ResponseEntity<Void> rather than a raw type.
        return new TypeToken<ResponseEntity<Void>>() {}.getType();
    }

    @Override
    public String generateServiceUrl() {
        return "https://debug.app.example/raph.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> entity) {
    }

    @Override
    public void onTaskFailed(ErrorType error) {}

}
