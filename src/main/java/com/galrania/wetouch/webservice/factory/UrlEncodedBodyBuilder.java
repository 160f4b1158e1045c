/*
 * Collects form fields in the order they are put (a key put again keeps its place and takes the
 * new value) and writes them as an application/x-www-form-urlencoded string, each value
 * URL-encoded as UTF-8.
 */
package com.galrania.wetouch.webservice.factory;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlEncodedBodyBuilder
{
    private final Map<String, String> fields = new LinkedHashMap<>();

    public UrlEncodedBodyBuilder put(String key, String value)
    {
        fields.put(key, value);
        return this;
    }

    public UrlEncodedBodyBuilder put(String key, int value)
    {
        return put(key, String.valueOf(value));
    }

    public UrlEncodedBodyBuilder put(String key, Long value)
    {
        return put(key, String.valueOf(value));
    }

    public String buildUrlEncodedBody()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(Uri.encode(entry.getKey())).append('=');
            if (entry.getValue() != null) sb.append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
