/*
 * The settings screen's endpoints and those of the screens it leads to: the account's switches
 * (fileSetShow.php, fileSet.php, which also deletes the account), the block list on the node host
 * (/chat/block, /chat/blockList, /chat/unblock), reports (report.php) and the customer-service
 * records (csr_record.php). All of it is kept in State.
 */
package standin;

import static standin.StandIn.map;
import static standin.StandIn.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Settings {

    /** fileSet.php's form fields and the fileSetShow.php keys they set. */
    private static final String[][] FIELDS = {
            {"hiding", "hiding"}, {"shake", "notification_shake"}, {"match", "notification_match"},
            {"chat", "notification_chat"}, {"contents", "notification_contents"},
            {"superLike", "notification_superLike"}, {"feedPost", "notification_feedPost"},
            {"feedReply", "notification_feedReply"}, {"feedOpenReply", "privacy_feedOpenReply"},
            {"share", "privacy_share"}, {"ranking", "privacy_ranking"}, {"privacy_topPicks", "privacy_topPicks"},
            {"voiceCall", "voiceCall"}, {"videoCall", "videoCall"}, {"noNotificationSet", "noNotificationSet"},
            {"noNotificationStartTimeHour", "noNotificationStartTimeHour"},
            {"noNotificationStartTimeMinute", "noNotificationStartTimeMinute"},
            {"noNotificationEndTimeHour", "noNotificationEndTimeHour"},
            {"noNotificationEndTimeMinute", "noNotificationEndTimeMinute"},
    };
    /** The times kept as strings; every other setting is a number. */
    private static final List<String> TIMES = List.of("noNotificationStartTimeHour", "noNotificationStartTimeMinute",
            "noNotificationEndTimeHour", "noNotificationEndTimeMinute");

    /** The coin levels a host may charge, by level id: amount per message (chat) or per minute (calls). */
    static final String[][] CHAT_LEVELS = {{"1", "0"}, {"2", "5"}, {"3", "10"}, {"4", "20"}};
    static final String[][] CALL_LEVELS = {{"1", "30"}, {"2", "60"}, {"3", "90"}, {"4", "120"}};

    private final StandIn standIn;
    private final State state;

    Settings(StandIn standIn) {
        this.standIn = standIn;
        this.state = standIn.state;
        standIn.on("POST", "/file/fileSetShow.php", this::show);
        standIn.on("POST", "/file/fileSet.php", this::set);
        standIn.on("POST", "/chat/block", this::block);
        standIn.on("GET", "/chat/blockList", this::blockList);
        standIn.on("POST", "/chat/unblock", this::unblock);
        standIn.on("POST", "/file/report.php", this::report);
        standIn.on("POST", "/file/csr_record.php", this::serviceRecords);
        standIn.on("POST", "/file/vipShow.php", this::vipShow);
        standIn.on("POST", "/file/vipSet.php", this::vipSet);
        standIn.on("POST", "/call/callSet.php", this::callSet);
    }

    /** The member's settings: everything on, quiet hours 23:00 to 07:00 but off, the call switches shown. */
    Map<String, Object> settingsOf(State.Account me) {
        return state.settings.computeIfAbsent(me.memberId, id -> map("status", 0, "hiding", 0, "setCall", 1,
                "videoCall", 1, "voiceCall", 1, "notification_match", 1, "notification_superLike", 1,
                "notification_shake", 1, "notification_chat", 1, "noNotificationSet", 0,
                "noNotificationStartTimeHour", "23", "noNotificationStartTimeMinute", "00",
                "noNotificationEndTimeHour", "07", "noNotificationEndTimeMinute", "00",
                "notification_superLike_hour", 3, "notification_contents", 1, "notification_feedPost", 1,
                "notification_feedPost_hour", 1, "notification_feedReply", 1, "privacy_topPicks", 0,
                "privacy_ranking", 1, "privacy_share", 1, "privacy_feedOpenReply", 1));
    }

    private Object show(Call call) {
        State.Account me = call.member();
        return me == null ? Accounts.NO_SESSION : ok(settingsOf(me));
    }

    private Object set(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if ("1".equals(call.get("status"))) {
            // deleting the account: its session ends and its phone number may sign up again
            String cause = call.get("cause");
            if (cause == null) {
                return StandIn.fail(-1, "Please choose a reason.");
            }
            state.deletedAccounts.put(me.memberId, cause + " " + (call.get("text") == null ? "" : call.get("text")));
            state.accounts.remove(me.memberId);
            standIn.disconnect(me.memberId);
            return ok(null);
        }
        Map<String, Object> settings = settingsOf(me);
        for (String[] field : FIELDS) {
            String value = call.get(field[0]);
            if (value == null) {
                continue;
            }
            if (TIMES.contains(field[1])) {
                settings.put(field[1], value);
            } else if (value.matches("-?[0-9]+")) {
                settings.put(field[1], Integer.parseInt(value));
            } else {
                return StandIn.fail(-1, "Invalid value for " + field[0] + ".");
            }
        }
        return ok(null);
    }

    private static String uId(Call call) {
        JsonObject body = StandIn.GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
        return body == null || !body.has("uId") ? null : body.get("uId").getAsString();
    }

    /** The node host's envelope: {"s":code,"msg":...}. */
    private static Map<String, Object> node(int code, String msg) {
        return map("s", code, "msg", msg);
    }

    private Object block(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        String other = uId(call);
        if (other == null || !state.accounts.containsKey(other) || other.equals(me.memberId)) {
            return node(-1, "No such member.");
        }
        state.blocks.computeIfAbsent(me.memberId, id -> new LinkedHashMap<>()).put(other, System.currentTimeMillis());
        JsonElement reason = StandIn.GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class).get("reason");
        state.blockReasons.computeIfAbsent(me.memberId, id -> new HashMap<>()).put(other, reason == null ? 0 : reason.getAsInt());
        return node(1, "");
    }

    private Object blockList(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        List<Object> items = new ArrayList<>();
        Map<String, Object> ppl = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : state.blocks.getOrDefault(me.memberId, Map.of()).entrySet()) {
            items.add(map("uId", me.memberId, "otherUId", e.getKey(), "ts", e.getValue()));
            State.Account other = state.accounts.get(e.getKey());
            if (other != null) {
                ppl.put(other.memberId, map("friend_id", other.memberId, "nickname", other.nickname,
                        "name", other.nickname, "age", other.birthday == null ? "" : String.valueOf(java.time.Period.between(
                                java.time.LocalDate.parse(other.birthday), java.time.LocalDate.now()).getYears()),
                        "gender", "1".equals(other.gender) ? 1 : 0,
                        "pic", other.pictures.isEmpty() ? "" : other.pictures.get(0)));
            }
        }
        Map<String, Object> reply = node(1, "");
        reply.put("data", items);
        // the whole list fits in one page
        reply.put("nextKey", "");
        reply.put("ppl", ppl);
        return reply;
    }

    private Object unblock(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String other = uId(call);
        Map<String, Long> blocked = state.blocks.get(me.memberId);
        if (other == null || blocked == null || blocked.remove(other) == null) {
            return StandIn.fail(-1, "This member is not blocked.");
        }
        state.blockReasons.getOrDefault(me.memberId, new HashMap<>()).remove(other);
        return ok(null);
    }

    private Object report(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String other = call.get("counterpart_id");
        if (other == null || call.get("cause") == null) {
            return StandIn.fail(-1, "Please choose a reason.");
        }
        state.reports.add(me.memberId + " " + other + " " + call.get("from") + " " + call.get("cause") + " "
                + (call.get("text") == null ? "" : call.get("text"))
                + (call.get("feedId") == null ? "" : " feedId=" + call.get("feedId"))
                + (call.get("img") == null || "[]".equals(call.get("img")) ? "" : " img=" + call.get("img")));
        return ok(null);
    }

    /** Ten records a page; "next" names the following page while there is one. */
    private Object serviceRecords(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<Map<String, Object>> records = state.serviceRecords.getOrDefault(me.memberId, List.of());
        int page = call.get("page") == null ? 1 : Math.max(1, Integer.parseInt(call.get("page")));
        int from = Math.min(records.size(), (page - 1) * 10);
        int to = Math.min(records.size(), from + 10);
        Map<String, Object> reply = ok(new ArrayList<>(records.subList(from, to)));
        reply.put("next", to < records.size() ? map("page", page + 1) : null);
        return reply;
    }

    private Map<String, Object> vipSettingsOf(State.Account me) {
        return state.vipSettings.computeIfAbsent(me.memberId,
                id -> map("hideAD", 0, "iLiked", 0, "iAge", 0, "iAgeFrom", 18, "iAgeTo", 60));
    }

    /** The VIP settings with the member's tier, super-like allowance and WePoints. */
    private Object vipShow(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Object> data = new LinkedHashMap<>(vipSettingsOf(me));
        data.put("findLike", me.vip > 0 ? 1 : 0);
        data.put("superLikeCnt", me.superQuota);
        data.put("superLikeCntDVIP", 5);
        data.put("wePoint", me.wePoint);
        data.put("VIP", me.vip);
        data.put("expireTs", me.vip > 0 ? me.vipExpires / 1000 : 0);
        return ok(data);
    }

    /** Only a VIP's settings are kept; anyone else gets returncode 0 (the app offers VIP then). */
    private Object vipSet(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if (me.vip <= 0) {
            return StandIn.reply(0, "Only VIP members can change these settings.", null);
        }
        Map<String, Object> settings = vipSettingsOf(me);
        for (String key : List.of("hideAD", "iLiked", "iAge", "iAgeFrom", "iAgeTo")) {
            String value = call.get(key);
            if (value != null && value.matches("[0-9]+")) {
                settings.put(key, Integer.parseInt(value));
            }
        }
        return ok(null);
    }

    private static List<Object> levels(String[][] catalog, Object chosen, String unit) {
        List<Object> levels = new ArrayList<>();
        for (String[] level : catalog) {
            levels.add(map("id", level[0], "amount", level[1], "unit", unit, "currency", "coins",
                    "check", level[0].equals(chosen) ? 1 : 0));
        }
        return levels;
    }

    /** event=get shows a host's call switches and prices; event=set keeps them. */
    private Object callSet(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Object> settings = state.callSettings.computeIfAbsent(me.memberId, id -> map("voiceCall", 1,
                "videoCall", 1, "chatLevel", "1", "voiceLevel", "1", "videoLevel", "1"));
        if ("set".equals(call.get("event"))) {
            for (String key : List.of("voiceCall", "videoCall")) {
                if (call.get(key) != null) {
                    settings.put(key, "1".equals(call.get(key)) ? 1 : 0);
                }
            }
            for (String key : List.of("chatLevel", "voiceLevel", "videoLevel")) {
                String level = call.get(key);
                if (level != null && level.matches("[1-4]")) {
                    settings.put(key, level);
                }
            }
            return ok(null);
        }
        return ok(map("voiceCall", settings.get("voiceCall"), "videoCall", settings.get("videoCall"),
                "chatLevel", levels(CHAT_LEVELS, settings.get("chatLevel"), "coins"),
                "voiceLevel", levels(CALL_LEVELS, settings.get("voiceLevel"), "coins/min"),
                "videoLevel", levels(CALL_LEVELS, settings.get("videoLevel"), "coins/min")));
    }
}
