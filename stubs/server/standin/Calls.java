/*
 * Paid voice and video calls (J78-J80): a host's prices (getMemberLevel.php) and call buttons
 * (chatInfo.php), and one call's course: call.php rings the callee, whose heartbeat socket gets
 * the incoming-call event; catch.php answers it, start.php connects it, pay.php charges each
 * further minute, heart.php keeps the count of seconds, end.php hangs up (both sides get the
 * "end" event), rate.php records a side's rating of the call. Each step that the other side must
 * know of is pushed to it as a heartbeat "call" event (callTask catch, start, pay or end). Calls
 * are kept in State.calls.
 *
 * Rules: paid calls go to hosts (members with the private feature) who have that kind of call
 * switched on (callSet.php), at the price per minute of their level. The caller must hold a
 * minute's price (-99, the coin purchase, when not); neither side may be in another call. A call
 * rings for RING_SEC; answering later finds it missed. Connecting charges the caller the first
 * minute, and pay.php each further one once the paid minute (State.callMinuteMs) is over: asked
 * earlier it charges nothing and tells how long the minute still runs; a caller who cannot pay
 * the next minute has the call ended (showPurchase 1). The host earns the coins as stardust.
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.util.Map;

final class Calls {
    static final int RING_SEC = 30;
    static final int HEART_SEC = 10;

    private final StandIn standIn;
    private final State state;
    private long nextId = 1;

    Calls(StandIn standIn) {
        this.standIn = standIn;
        this.state = standIn.state;
        standIn.on("POST", "/call/getMemberLevel.php", this::memberLevel);
        standIn.on("POST", "/call/chatInfo.php", this::chatInfo);
        standIn.on("POST", "/call/call.php", this::call);
        standIn.on("POST", "/call/catch.php", this::answer);
        standIn.on("POST", "/call/start.php", this::start);
        standIn.on("POST", "/call/pay.php", this::pay);
        standIn.on("POST", "/call/heart.php", this::heart);
        standIn.on("POST", "/call/end.php", this::end);
        standIn.on("POST", "/call/rate.php", this::rate);
    }

    /** The host's call settings (callSet.php), with their defaults: both kinds on, the lowest level. */
    private static String setting(State state, State.Account host, String key) {
        Map<String, Object> settings = state.callSettings.get(host.memberId);
        Object value = settings == null ? null : settings.get(key);
        return value != null ? String.valueOf(value) : "1";
    }

    private static int price(String[][] levels, String level) {
        for (String[] entry : levels) {
            if (entry[0].equals(level)) {
                return Integer.parseInt(entry[1]);
            }
        }
        return Integer.parseInt(levels[0][1]);
    }

    /** The host's price per minute of a voice (1) or video (2) call. */
    private int price(State.Account host, int type) {
        return price(Settings.CALL_LEVELS, setting(state, host, type == 2 ? "videoLevel" : "voiceLevel"));
    }

    private static boolean takes(State state, State.Account host, int type) {
        return host.privateFeature && "1".equals(setting(state, host, type == 2 ? "videoCall" : "voiceCall"));
    }

    /** A profile's call buttons (fileShow.php voiceCall, videoCall): the kinds of paid call the member takes. */
    static Map<String, Object> profileKeys(State state, State.Account host) {
        return map("voiceCall", takes(state, host, 1) ? 1 : 0, "videoCall", takes(state, host, 2) ? 1 : 0);
    }

    private Map<String, Object> level(String[][] levels, String level) {
        return map("no", Integer.parseInt(level), "word", "", "coins", price(levels, level));
    }

    private Object memberLevel(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        State.Account host = state.accounts.get(String.valueOf(call.get("memberId")));
        if (host == null) {
            return fail(-1, "No such member.");
        }
        return ok(map("voiceCall", level(Settings.CALL_LEVELS, setting(state, host, "voiceLevel")),
                "videoCall", level(Settings.CALL_LEVELS, setting(state, host, "videoLevel")),
                "chat", level(Settings.CHAT_LEVELS, setting(state, host, "chatLevel")), "callBonus", 0, "myCoins", me.coins));
    }

    private Object chatInfo(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        State.Account host = state.accounts.get(String.valueOf(call.get("memberId")));
        if (host == null) {
            return fail(-1, "No such member.");
        }
        return ok(map("showVoiceCall", takes(state, host, 1) ? 1 : 0, "showVideoCall", takes(state, host, 2) ? 1 : 0));
    }

    private boolean busy(String memberId) {
        for (CallRecord record : state.calls.values()) {
            if (record.live() && (record.callerId.equals(memberId) || record.calleeId.equals(memberId)) && !expired(record)) {
                return true;
            }
        }
        return false;
    }

    /** A call that rang out unanswered is missed. */
    private boolean expired(CallRecord record) {
        if (record.status.equals("ringing") && System.currentTimeMillis() > record.ringingAt + RING_SEC * 1000L) {
            record.status = "missed";
            return true;
        }
        return false;
    }

    private Map<String, Object> userInfo(State.Account account) {
        return map("userNO", account.memberId, "nickname", account.nickname,
                "pic", account.pictures.isEmpty() ? "" : Files.url(account.pictures.get(0)));
    }

    /** A heartbeat "call" event for one side of a call. */
    private void tell(String memberId, CallRecord record, String task, Object... more) {
        Map<String, Object> data = map("callTask", task, "callId", record.id, "callType", record.type);
        data.putAll(map(more));
        standIn.push(memberId, map("task", "call", "data", data));
    }

    private String token(CallRecord record, String memberId) {
        return "rtc-" + record.id + "-" + memberId + "-" + state.randomHex().substring(0, 8);
    }

    private Object call(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        State.Account host = state.accounts.get(String.valueOf(call.get("memberId")));
        int type = "2".equals(call.get("callType")) ? 2 : 1;
        if (host == null || host == me || !takes(state, host, type)) {
            return fail(-1, (host == null ? "This member" : host.nickname) + " does not take " + (type == 2 ? "video" : "voice") + " calls.");
        }
        if (busy(me.memberId) || busy(host.memberId)) {
            return fail(-1, host.nickname + " is busy.");
        }
        int price = price(host, type);
        if (me.coins < price) {
            return fail(-99, "Not enough coins.");
        }
        CallRecord record = new CallRecord(String.valueOf(nextId++), me.memberId, host.memberId, type, price, System.currentTimeMillis());
        state.calls.put(record.id, record);
        tell(host.memberId, record, "call", "userInfo", userInfo(me), "userNO", me.memberId, "payCoins", String.valueOf(price),
                "timeOutSec", RING_SEC, "voiceCall", type == 1 ? 1 : 0, "videoCall", type == 2 ? 1 : 0, "chat", 0);
        return ok(map("callId", record.id, "callType", type, "payCoins", price, "timeOutSec", RING_SEC, "agoraToken", "",
                "myCoins", me.coins, "callBonus", 0, "userInfo", userInfo(host)));
    }

    /** The call the member takes part in as the given side ("caller", "callee" or "either"), or null. */
    private CallRecord record(Call call, State.Account me, String side) {
        CallRecord record = state.calls.get(String.valueOf(call.get("callId")));
        if (record == null) {
            return null;
        }
        boolean caller = record.callerId.equals(me.memberId);
        boolean callee = record.calleeId.equals(me.memberId);
        return side.equals("caller") && caller || side.equals("callee") && callee || side.equals("either") && (caller || callee)
                ? record : null;
    }

    private Object answer(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        CallRecord record = record(call, me, "callee");
        if (record == null || expired(record) || !record.status.equals("ringing")) {
            return fail(-1, "The call has ended.");
        }
        record.status = "answered";
        record.callerToken = token(record, record.callerId);
        record.calleeToken = token(record, record.calleeId);
        tell(record.callerId, record, "catch", "agoraToken", record.callerToken);
        return ok(map("agoraToken", record.calleeToken));
    }

    /** Charges the caller a minute; false when the caller cannot pay it. */
    private boolean charge(CallRecord record) {
        State.Account caller = state.accounts.get(record.callerId);
        if (caller.coins < record.pricePerMinute) {
            return false;
        }
        caller.coins -= record.pricePerMinute;
        state.accounts.get(record.calleeId).stardust += record.pricePerMinute;
        record.coinsPaid += record.pricePerMinute;
        record.paidMinutes++;
        record.paidAt = System.currentTimeMillis();
        return true;
    }

    private void hangUp(CallRecord record, String by, String status) {
        record.status = status;
        record.endedBy = by;
        String other = by.equals(record.callerId) ? record.calleeId : record.callerId;
        tell(other, record, "end");
    }

    private int minuteSec() {
        return (int) Math.max(1, (state.callMinuteMs + 999) / 1000);
    }

    private Object start(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        CallRecord record = record(call, me, "caller");
        if (record == null || !record.status.equals("answered")) {
            return fail(-1, "The call has ended.");
        }
        if (!charge(record)) {
            hangUp(record, me.memberId, "ended");
            return fail(-99, "Not enough coins.");
        }
        record.status = "connected";
        record.connectedAt = System.currentTimeMillis();
        tell(record.calleeId, record, "start", "nextPaySec", minuteSec(), "nextHeartSec", HEART_SEC);
        return ok(map("type", record.type, "nextHeartSec", HEART_SEC, "nextPaySec", minuteSec()));
    }

    private Object pay(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        CallRecord record = record(call, me, "caller");
        if (record == null || !record.status.equals("connected")) {
            return fail(-1, "The call has ended.");
        }
        long due = record.paidAt + state.callMinuteMs;
        long now = System.currentTimeMillis();
        if (now < due) {
            return ok(map("coins", me.coins, "nextPaySec", (int) ((due - now + 999) / 1000), "showPurchase", 0));
        }
        if (!charge(record)) {
            hangUp(record, me.memberId, "ended");
            return ok(map("coins", me.coins, "nextPaySec", minuteSec(), "showPurchase", 1));
        }
        record.calleeToken = token(record, record.calleeId);
        tell(record.calleeId, record, "pay", "agoraToken", record.calleeToken);
        return ok(map("coins", me.coins, "nextPaySec", minuteSec(), "showPurchase", 0));
    }

    private Object heart(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        CallRecord record = record(call, me, "either");
        if (record == null || !record.live()) {
            return fail(-1, "The call has ended.");
        }
        long since = record.connectedAt == 0 ? 0 : (System.currentTimeMillis() - record.connectedAt) / 1000;
        return ok(map("callTotalSec", (int) since, "nextHeartSec", HEART_SEC));
    }

    private Object end(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        CallRecord record = record(call, me, "either");
        if (record == null) {
            return fail(-1, "No such call.");
        }
        if (record.live() && !expired(record)) {
            boolean ringing = record.status.equals("ringing");
            hangUp(record, me.memberId, !ringing ? "ended" : me.memberId.equals(record.callerId) ? "cancelled" : "rejected");
            tell(me.memberId, record, "end");
        }
        return ok(null);
    }

    private Object rate(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        CallRecord record = record(call, me, "either");
        String rating = String.valueOf(call.get("rating"));
        if (record == null || !rating.matches("-1|0|1")) {
            return fail(-1, "No such call or rating.");
        }
        record.rating = Integer.valueOf(rating);
        return ok(null);
    }
}
