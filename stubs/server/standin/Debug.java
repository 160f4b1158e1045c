/*
 * The debug endpoint (raph.php on the debug host) that DebugTask and DebugTask2 report a failed
 * web-service call to: it keeps each report in State.debugReports. Like the other endpoints it
 * cannot check the report's signature (token).
 */
package standin;

import static standin.StandIn.ok;

final class Debug {

    private final State state;

    Debug(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/raph.php", this::report);
    }

    private Object report(Call call) {
        synchronized (state) {
            state.debugReports.add(call.get("apiPath") + " " + call.get("warnLevel") + " " + call.get("apiParams") + " "
                    + call.get("apiResult"));
        }
        return ok(null);
    }
}
