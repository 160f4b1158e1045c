/*
 * One request as the stand-in reads it: method, path, headers, the raw body and its fields. Form
 * bodies are parsed leniently, as the app builds many by hand: split on "&", then URL-decoded,
 * keeping a value as it is when it does not decode (see ../shared/notes/api.md, 1.4).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Call {
    final String method;
    final String path;
    final byte[] body;
    private final HttpExchange exchange;
    private final State state;
    private final Map<String, String> fields = new HashMap<>();

    Call(HttpExchange exchange, State state) throws IOException {
        this.exchange = exchange;
        this.state = state;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.body = exchange.getRequestBody().readAllBytes();
        parse(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A form or query field, or null; the app writes absent values as "null". */
    String get(String key) {
        String value = fields.get(key);
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    /** Whether the request has the field at all, even empty. */
    boolean has(String key) {
        return fields.containsKey(key);
    }

    String device() {
        String device = header("PHONEIMEI");
        return device == null ? "" : device;
    }

    /** The member whose session this device holds, from the MEMBERID and PHONEIMEI headers; null if none. */
    State.Account member() {
        State.Account account = state.accounts.get(String.valueOf(header("MEMBERID")));
        if (account == null || account.token == null || !device().equals(account.sessionDevice)) {
            return null;
        }
        return account;
    }
}
