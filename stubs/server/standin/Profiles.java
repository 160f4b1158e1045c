/*
 * The stand-in's profile endpoint as the balances hub (J55) reads it: /file/fileShow.php, the
 * member's own profile or that of counterpart_id (ProfileDataEntity): member id, nickname, gender,
 * age, photos and the real-person verification state (realConfirm 0, realStatus 0 until a
 * verification photo is sent), with what the profile jobs edit (ProfileEdits).
 */
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        return ok(data);
    }
}
