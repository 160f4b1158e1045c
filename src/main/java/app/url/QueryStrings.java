/*
 * Converts between a query string and a map of keys to values, decoding and encoding each part
 * through Global. parseQuery splits on & and then on =, and buildQuery joins the entries back
 * with & in the map's iteration order.
 */
package app.url;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.socket.global.Global;

public abstract class QueryStrings {

    public static Map parseQuery(String query) {

        Map result = new HashMap();
        String[] segments = query.split("&");
        for (String seg : segments) {
            // For example, "a=b=c" splits at the first = only, so the value is "b=c". "flag" and
            // "flag=" both map to "". A repeated key keeps its last value.
            String[] keyValue = seg.split("=", 2);
            if (keyValue.length <= 1) {
                result.put(Global.decodeURIComponent(keyValue[0]), "");
            } else {
                result.put(Global.decodeURIComponent(keyValue[0]), Global.decodeURIComponent(keyValue[1]));
            }
        }

        return result;
    }

    public static String buildQuery(Map params) {

        StringBuilder sb = new StringBuilder();

        Set<Map.Entry> keys = params.entrySet();

        for (Map.Entry key : keys) {
            // & goes only before the second and later entries. Keys and values must be Strings, or
            // the casts throw.
            if (sb.length() > 0) {
                sb.append("&");
            }

            sb.append(Global.encodeURIComponent((String) key.getKey()));
            sb.append("=");
            sb.append(Global.encodeURIComponent((String) key.getValue()));
        }

        return sb.toString();
    }
}
