/*
 * The HTTP headers of every service call: the content type of the body, the app's version, the
 * device kind, the device id and the locale, and the member id once a member has logged in, which
 * is how the service knows who calls. The maps are new on every call, so callers may add to them.
 */
package com.galrania.wetouch.webservice.factory;

import android.util.Log;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.DebugPreferences;
import com.galrania.wetouch.util.DeviceUtils;
import com.galrania.wetouch.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FactoryHeader
{
    public enum ContentType
    {
        UrlEncoded("application/x-www-form-urlencoded; charset=utf-8"),
        Json("application/json; charset=utf-8"),
        Multipart("multipart/form-data");

        private final String value;

        ContentType(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    public static Map<String, String> getHeaders(ContentType contentType, boolean debug)
    {
        Map<String, String> headers = getHeaders();
        headers.put("Content-Type", contentType.getValue());
        if (debug) Log.e("FactoryHeader", headers.toString());
        return headers;
    }

    public static Map<String, String> getHeaders()
    {
        Map<String, String> headers = createTokenHeaders();
        String memberId = DebugPreferences.getInstance().getMemberId();
        if (!StringUtils.isEmpty(memberId)) {
            headers.put("MEMBERID", memberId);
        }
        return headers;
    }

    /** The base values that a request's token signs: version, device, device id and locale. */
    public static Map<String, String> createTokenHeaders()
    {
        Map<String, String> headers = new HashMap<>();
        headers.put("VERSION", AppSettings.getInstance().getVersionCode());
        headers.put("DEVICE", "android");
        headers.put("PHONEIMEI", DeviceUtils.getDeviceId());
        headers.put("LOCALE", AppSettings.getInstance().getLocaleString());
        return headers;
    }
}
