/*
 * The debug endpoint (raph.php on the debug host) that DebugTask reports a failed web-service call
 * to: it checks the report's token (md5 of the host prefix and the signed fields in key order, as
 * the app signs it) and keeps each report in State.debugReports.
 */
package standin;

import static standin.StandIn.ok;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class Debug {

    private static final String[] SIGNED = {"apiHeader", "apiParams", "apiPath", "appProject", "appVer",
            "deviceVer", "mobileVer", "osVer", "warnLevel"};

    private final State state;

    Debug(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/raph.php", this::report);
    }

    private Object report(Call call) throws Exception {
        StringBuilder source = new StringBuilder("https://debug.app.example/");
        for (String key : SIGNED) {
            if (call.get(key) != null) {
                source.append(call.get(key));
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(source.toString().getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(call.get("token"))) {
            return StandIn.fail(-1, "Invalid token.");
        }
        synchronized (state) {
            state.debugReports.add(call.get("apiPath") + " " + call.get("warnLevel") + " " + call.get("apiResult"));
        }
        return ok(null);
    }
}
