/*
 * The stand-in's profile endpoint as the balances hub (J55) reads it: /file/fileShow.php, the
 * member's own profile or that of counterpart_id (ProfileDataEntity): member id, nickname, gender,
 * age, photos and the real-person verification state (realConfirm 0, realStatus 0 until a
 * verification photo is sent), with what the profile jobs edit (ProfileEdits), the likes received,
 * the place in the ranking and whether the member is a match or blocked. Opening another member's
 * profile records a visit (Pool's visitMe.php lists them).
 */
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandIn.fail;
import static standin.StandIn.map;
import static standin.StandIn.ok;

final class Profiles {
    private final State state;

    Profiles(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/file/fileShow.php", this::fileShow);
    }

    private Object fileShow(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        State.Account who = call.get("counterpart_id") == null ? me : state.accounts.get(call.get("counterpart_id"));
        if (who == null) {
            return fail(-1, "This member does not exist.");
        }
        List<Object> pictures = new ArrayList<>();
        for (String path : who.pictures) {
            pictures.add(map("id", path, "url", Files.url(path)));
        }
        LocalDate birthday = Accounts.date(who.birthday);
        Map<String, Object> data = map("memberId", who.memberId, "nickName", who.nickname, "gender", who.gender,
                "age", birthday == null ? 0 : Period.between(birthday, LocalDate.now()).getYears(),
                "pic", pictures, "realConfirm", 0, "realStatus", 0);
        data.putAll(ProfileEdits.fileShowKeys(state, who));
        data.putAll(Calls.profileKeys(state, who));
        // likes received, the place in the gender's ranking ("0": not ranked), a match, a block either way
        int place = Extras.ranking(state, "1".equals(who.gender) ? "male" : "female").indexOf(who) + 1;
        data.putAll(map("likes", String.valueOf(state.likesReceived.getOrDefault(who.memberId, 0)), "ranking", String.valueOf(place),
                "match", state.matches.getOrDefault(me.memberId, Set.of()).contains(who.memberId) ? 1 : 0,
                "block", state.blocks.getOrDefault(me.memberId, Map.of()).containsKey(who.memberId)
                        || state.blocks.getOrDefault(who.memberId, Map.of()).containsKey(me.memberId) ? 1 : 0));
        if (who != me) {
            state.visits.computeIfAbsent(who.memberId, id -> new HashMap<>()).put(me.memberId, System.currentTimeMillis());
        }
        return ok(data);
    }
}
