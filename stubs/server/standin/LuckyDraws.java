/*
 * The lucky draw and the festival gift, answered from State: a draw (luckyDraw.php, with the app's
 * style) wins the member luckyDrawPoints WePoints, is counted as the member's lastCnt-th draw and
 * goes into the WePoint history; the gift (actLuckyDraw.php) adds giftPoints WePoints once per
 * member, and a second claim fails. Both reply with LotteryPointEntity's keys: the new balance
 * (wePoint), the change (add) and lastCnt.
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.util.ArrayList;
import java.util.List;

final class LuckyDraws {

    private final State state;

    LuckyDraws(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/file/luckyDraw.php", this::draw);
        standIn.on("POST", "/act/actLuckyDraw.php", this::gift);
    }

    private Object draw(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        int count = state.luckyDraws.merge(me.memberId, 1, Integer::sum);
        gain(me, "Lucky draw " + count + " (style " + call.get("style") + ")", state.luckyDrawPoints);
        return ok(map("wePoint", me.wePoint, "add", state.luckyDrawPoints, "lastCnt", count));
    }

    private Object gift(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if (!state.giftsTaken.add(me.memberId)) {
            return fail(-1, "You have already received this gift.");
        }
        gain(me, "Gift", state.giftPoints);
        return ok(map("wePoint", me.wePoint, "add", state.giftPoints, "lastCnt", 1));
    }

    private void gain(State.Account me, String what, int points) {
        me.wePoint += points;
        List<State.PointEntry> history = state.pointHistory.computeIfAbsent(me.memberId, k -> new ArrayList<>());
        history.add(new State.PointEntry(state.newFileId(), 1, what, points,
                Math.max(System.currentTimeMillis(), history.isEmpty() ? 0 : history.get(history.size() - 1).ts() + 1)));
    }
}
