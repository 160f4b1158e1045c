/*
 * The match search's endpoints: the member's search preferences (prefer.php, preferEdit.php), kept
 * in State by member.
 */
package standin;

import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.util.Map;

final class Likes {

    private final State state;

    Likes(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/like/prefer.php", this::prefer);
        standIn.on("POST", "/like/preferEdit.php", this::preferEdit);
    }

    /** The member's preferences: ages 18 to 35 within 50 km, the other gender, no schools. */
    Map<String, Object> preferOf(State.Account me) {
        return state.prefers.computeIfAbsent(me.memberId, id -> map("agefrom", 18, "ageto", 35, "distance", 50,
                "distance_unit", "km", "distance_max", 100, "like_gender", "1".equals(me.gender) ? 0 : 1,
                "status", 1, "school_id", new String[0]));
    }

    private Object prefer(Call call) {
        State.Account me = call.member();
        return me == null ? Accounts.NO_SESSION : ok(preferOf(me));
    }

    private Object preferEdit(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Object> prefer = preferOf(me);
        int from;
        int to;
        int distance;
        try {
            from = Integer.parseInt(call.get("agefrom"));
            to = Integer.parseInt(call.get("ageto"));
            distance = Integer.parseInt(call.get("distance"));
        } catch (NumberFormatException e) {
            return StandIn.fail(-1, "Invalid search setting.");
        }
        if (from < 18 || from > to || distance < 1 || distance > (int) prefer.get("distance_max")) {
            return StandIn.fail(-1, "Invalid search setting.");
        }
        prefer.put("agefrom", from);
        prefer.put("ageto", to);
        prefer.put("distance", distance);
        return ok(null);
    }
}
