/*
 * Stand-in for the app's own web service (webservice.WebServiceHostCenter and the upload hosts),
 * which is not here: a small working replacement that keeps its state in memory (State) and
 * answers the endpoints that the app's jobs use, computed from the requests and that state. It
 * has no catch-all: a path it does not know gets HTTP 404.
 *
 * The app's host names stay as they are. A JVM reaches this service by resolving them to this
 * machine (-Djdk.net.hosts.file=stubs/server/hosts) and trusting the service's own certificate
 * (-Djavax.net.ssl.trustStore=target/standin/truststore.p12, password "standin", made by Certs).
 * HTTPS for the API, node and upload hosts is served on port 443; the heartbeat socket.io host,
 * which the app reaches over plain http, on port 80 (Heartbeat).
 *
 * Start it with `mvn -B test-compile exec:exec@standin` (see README.md); arguments (or
 * -Dstandin.accounts there) "countryCode:number[:nickname:gender:birthday[:fivestar]]", separated by
 * spaces, add accounts (fivestar 1: init lets the app open its host picker at its next start). SMS codes are printed as they are sent.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandIn {

    /** What an endpoint answers: a Blob is sent as it is, anything else as JSON. */
    interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    record Blob(String type, byte[] bytes) {
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final State state = new State();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Heartbeat heartbeat = new Heartbeat(state);
    /** The greetings, which a like may set off (Pool). */
    Greets greets;
    private HttpsServer https;
    private ExecutorService executor;

    public StandIn() {
        new Accounts(this);
        new Files(this);
        new Purchases(this);
        new Wallets(this);
        new Profiles(this);
        new ProfileEdits(this);
        new Settings(this);
        new Support(this);
        new Likes(this);
        new Debug(this);
        new Pool(this);
        new Boosts(this);
        new Calls(this);
        new Extras(this);
        new Feed(this);
        new Chats(this);
        new LuckyDraws(this);
        greets = new Greets(this);
    }

    /** Adds an endpoint; a path ending in "*" takes every path that starts with what precedes it. */
    void on(String method, String path, Endpoint endpoint) {
        endpoints.put(method + " " + path, endpoint);
    }

    /**
     * Starts on the ports of the app's URLs: https 443 and http 80. Its TLS is that of the security
     * providers in place now: a Robolectric test starts it once Robolectric has installed its own
     * provider (Conscrypt), in @Before rather than @BeforeClass, as the JDK's TLS fails after that.
     */
    public StandIn start() throws Exception {
        return start(443, 80);
    }

    public StandIn start(int httpsPort, int httpPort) throws Exception {
        // a stand-in that was just stopped, or another test run on this machine, may hold the ports for a moment
        for (int attempt = 1; ; attempt++) {
            try {
                return bind(httpsPort, httpPort);
            } catch (BindException e) {
                if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private StandIn bind(int httpsPort, int httpPort) throws Exception {
        String bind = System.getProperty("standin.bind", "127.0.0.1");
        Certs.ensure();
        https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 0);
        executor = Executors.newCachedThreadPool();
        https.setHttpsConfigurator(new HttpsConfigurator(Certs.serverContext()));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
        try {
            heartbeat.start(bind, httpPort);
        } catch (Exception e) {
            // netty reports a port in use as an undeclared BindException
            stop();
            throw e;
        }
        return this;
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
            executor.shutdownNow();
            https = null;
        }
        heartbeat.stop();
    }

    /** Sends an event to the member's heartbeat socket, or keeps it for the member's next heartbeat. */
    public void push(String memberId, Object event) {
        heartbeat.push(memberId, event);
    }

    /** Ends the member's heartbeat connection, as logging out does. */
    void disconnect(String memberId) {
        heartbeat.disconnect(memberId);
    }

    private Endpoint find(String method, String path) {
        String key = method + " " + path;
        if (endpoints.containsKey(key)) {
            return endpoints.get(key);
        }
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            String prefix = e.getKey();
            if (prefix.endsWith("*") && key.startsWith(prefix.substring(0, prefix.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] reply;
        try {
            Call call = new Call(exchange, state);
            Endpoint endpoint = find(call.method, call.path);
            Object answer = null;
            if (endpoint != null) {
                synchronized (state) {
                    answer = endpoint.answer(call);
                }
            }
            if (answer == null) {
                status = 404;
                reply = ("no endpoint " + call.method + " " + call.path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof Blob) {
                type = ((Blob) answer).type();
                reply = ((Blob) answer).bytes();
            } else {
                reply = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("standin: " + call.method + " " + call.path + " -> " + status + " "
                    + (answer instanceof Blob ? type : new String(reply, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The envelope of a success: {"returncode":1,"sysDesc":"","data":...}. */
    static Map<String, Object> ok(Object data) {
        return reply(1, "", data);
    }

    /** A "flat" success: returncode and sysDesc beside the entity's own fields, given as key, value, ... */
    static Map<String, Object> flat(Object... keysAndValues) {
        Map<String, Object> reply = reply(1, "", null);
        reply.putAll(map(keysAndValues));
        return reply;
    }

    static Map<String, Object> fail(int code, String description) {
        return reply(code, description, null);
    }

    static Map<String, Object> reply(int code, String description, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("returncode", code);
        reply.put("sysDesc", description);
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = new StandIn();
        for (String arg : String.join(" ", args).trim().split("\\s+")) {
            if (arg.isEmpty()) {
                continue;
            }
            String[] p = arg.split(":");
            State.Account account = standIn.state.addAccount(p[0], p[1], p.length > 2 ? p[2] : null,
                    p.length > 3 ? p[3] : null, p.length > 4 ? p[4] : null);
            account.fiveStar = p.length > 5 ? Integer.parseInt(p[5]) : 0;
            System.out.println("standin: account " + account.memberId + " " + account.mobile());
        }
        standIn.start();
        System.out.println("standin: the app's web service stand-in answers on https 443 and http 80 (socket.io)");
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        Thread.currentThread().join();
    }
}
