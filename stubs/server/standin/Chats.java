/*
 * The chat's endpoints on the node host (/chat/*): conversations kept per member pair in
 * State.chats, each with its messages and, for each side, the unread count, pin, silence, the
 * time up to which that side deleted the conversation, and whether a match not yet chatted with
 * was seen. A message sent (/chat/send) goes to the other side's open app as a heartbeat "chat"
 * event, and its unread count grows until that side opens the conversation (/chat/detail with
 * clearUnread=1), clears it (/chat/clearUnread) or reads it in the open room (a heartbeat
 * "chatRead", which goes on to the writer).
 *
 * Rules: a member may not write to a member who blocked them or whom they blocked (-1). Writing to
 * a host (a female member, while the sender has the private feature: the app's "agent") costs the
 * host's chat price (callSet.php chatLevel) in coins, -99 when the sender holds too few; the host
 * earns them as stardust. Other chats are free for female members and top VIPs (VIP 2) and refused
 * to others (-2), as the app's canChatFree. Lists and conversations come in pages of PAGE rows,
 * newest first, with "nextKey" while more remain; pinned conversations (at most PIN_LIMIT, -2 past
 * it) lead the list.
 *
 * The official account (OFFICIAL, the app's customer-service and system-message id) is no member:
 * its messages are put in State.chats, and the app shows them on its system-message screen. The
 * say-hi list (/call/sayHi.php, the app's chat bar) names the members who wrote to the member,
 * the latest first, in pages from the "lts" of the last row shown.
 */
package standin;

import static standin.StandIn.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Chats {
    static final int PAGE = 20;
    static final int PIN_LIMIT = 3;
    public static final String OFFICIAL = "1";

    /** One conversation of a member pair. */
    public static final class Conversation {
        public final List<Message> messages = new ArrayList<>();
        public final Map<String, Side> sides = new HashMap<>();

        public Side side(String memberId) {
            return sides.computeIfAbsent(memberId, id -> new Side());
        }

        /** The messages the member still sees (not deleted on their side), oldest first. */
        public List<Message> visibleTo(String memberId) {
            long from = side(memberId).deletedUpTo;
            return messages.stream().filter(m -> m.ts() > from).toList();
        }
    }

    /** One member's side of a conversation. */
    public static final class Side {
        public int unread;
        /** When it was pinned (ms), 0 when not pinned. */
        public long pinnedAt;
        public boolean silenced;
        public long deletedUpTo;
        /** The ts of the last message this side has read. */
        public long readUpTo;
        public boolean matchSeen;
    }

    /** type: 1 text, 2 sticker, 3 photo, 4 audio, 5 system link: JSON of "content" and "LinkData" (MessageType). */
    public record Message(String id, String from, int type, String msg, long ts) {
    }

    private final StandIn standIn;
    private final State state;
    private long lastTs;

    Chats(StandIn standIn) {
        this.standIn = standIn;
        this.state = standIn.state;
        standIn.on("GET", "/chat/list", this::list);
        standIn.on("GET", "/chat/matchList", this::matchList);
        standIn.on("GET", "/chat/detail", this::detail);
        standIn.on("POST", "/chat/send", this::send);
        standIn.on("POST", "/chat/clearUnread", this::clearUnread);
        standIn.on("POST", "/chat/delete", this::delete);
        standIn.on("POST", "/chat/pin", call -> flag(call, "pin"));
        standIn.on("POST", "/chat/unpin", call -> flag(call, "unpin"));
        standIn.on("POST", "/chat/silence", call -> flag(call, "silence"));
        standIn.on("POST", "/chat/removeSilence", call -> flag(call, "removeSilence"));
        standIn.on("POST", "/chat/removeMatch", this::removeMatch);
        standIn.on("POST", "/call/sayHi.php", this::sayHi);
    }

    public static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + " " + b : b + " " + a;
    }

    private Conversation conversation(String a, String b) {
        return state.chats.computeIfAbsent(key(a, b), k -> new Conversation());
    }

    private static String other(String key, String me) {
        String[] pair = key.split(" ");
        return pair[0].equals(me) ? pair[1] : pair[0];
    }

    private static Map<String, Object> node(int code, String msg) {
        return map("s", code, "msg", msg);
    }

    private static JsonObject body(Call call) {
        JsonObject body = StandIn.GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
        return body == null ? new JsonObject() : body;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The app's people directory entry (PPL) of a member. */
    static Map<String, Object> person(State state, String memberId) {
        State.Account a = state.accounts.get(memberId);
        if (a == null) {
            return OFFICIAL.equals(memberId) ? map("friend_id", OFFICIAL, "nickname", "WeTouch", "name", "WeTouch", "age", "",
                    "gender", 0, "pic", "", "relation", 0) : null;
        }
        String age = a.birthday == null ? "" : String.valueOf(Period.between(LocalDate.parse(a.birthday), LocalDate.now()).getYears());
        return map("friend_id", a.memberId, "nickname", a.nickname, "name", a.nickname, "age", age,
                "gender", "1".equals(a.gender) ? 1 : 0, "pic", a.pictures.isEmpty() ? "" : Files.url(a.pictures.get(0)),
                "relation", 1);
    }

    /** The people named by the "otherUId" of heartbeat events, for the heartbeat's "ppl". */
    static Map<String, Object> people(State state, List<Object> events) {
        Map<String, Object> ppl = new LinkedHashMap<>();
        for (Object event : events == null ? List.of() : events) {
            if (event instanceof Map<?, ?> m && m.get("otherUId") != null && person(state, String.valueOf(m.get("otherUId"))) != null) {
                ppl.put(String.valueOf(m.get("otherUId")), person(state, String.valueOf(m.get("otherUId"))));
            }
        }
        return ppl;
    }

    /** The member's unread messages over all conversations, for the heartbeat's "unread". */
    static int unread(State state, String memberId) {
        int total = 0;
        for (Map.Entry<String, Conversation> e : state.chats.entrySet()) {
            if (List.of(e.getKey().split(" ")).contains(memberId)) {
                total += e.getValue().side(memberId).unread;
            }
        }
        return total;
    }

    /**
     * The member has read the other's messages up to ts (a heartbeat "chatRead"): gives the
     * "chatRead" event for the other, or null for a conversation or time not known.
     */
    static Map<String, Object> read(State state, String memberId, String other, String ts) {
        Conversation c = state.chats.get(key(memberId, other));
        if (c == null || ts == null || !ts.matches("[0-9]+")) {
            return null;
        }
        Side side = c.side(memberId);
        side.readUpTo = Math.max(side.readUpTo, Long.parseLong(ts));
        side.unread = (int) c.visibleTo(memberId).stream().filter(m -> m.from().equals(other) && m.ts() > side.readUpTo).count();
        return map("task", "chatRead", "uId", other, "otherUId", memberId, "ts", side.readUpTo);
    }

    private boolean blocked(String a, String b) {
        return state.blocks.getOrDefault(a, Map.of()).containsKey(b) || state.blocks.getOrDefault(b, Map.of()).containsKey(a);
    }

    private static String preview(Message m) {
        return switch (m.type()) {
            case 2 -> "[Sticker]";
            case 3 -> "[Photo]";
            case 4 -> "[Voice]";
            case 5 -> linkText(m.msg());
            default -> m.msg();
        };
    }

    /** A system link message (type 5) is JSON: its shown text is "content", as the system screen reads it. */
    private static String linkText(String msg) {
        try {
            String content = text(StandIn.GSON.fromJson(msg, JsonObject.class), "content");
            return content == null ? "" : content;
        } catch (RuntimeException e) {
            return msg;
        }
    }

    private Map<String, Object> row(String me, String other, Conversation c, Message m) {
        Side mine = c.side(me);
        return map("ts", m == null ? 0 : m.ts(), "uId", m == null ? "" : m.id(), "unread", mine.unread,
                "msg", m == null ? "" : preview(m), "type", m == null ? 1 : m.type(), "self", m != null && m.from().equals(me) ? 1 : 0,
                "otherUId", other, "read", m != null && c.side(other).readUpTo >= m.ts() ? 1 : 0, "status", 0,
                "pin", mine.pinnedAt > 0 ? 1 : 0, "silence", mine.silenced ? 1 : 0);
    }

    /** One page of rows from the offset in "nextKey", with the people they name. */
    private Map<String, Object> page(Call call, List<Map<String, Object>> rows, String idKey) {
        int from;
        try {
            from = call.get("nextKey") == null ? 0 : Integer.parseInt(call.get("nextKey"));
        } catch (NumberFormatException e) {
            return node(-1, "Invalid page.");
        }
        List<Map<String, Object>> page = rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
        Map<String, Object> ppl = new LinkedHashMap<>();
        for (Map<String, Object> row : page) {
            Map<String, Object> p = person(state, String.valueOf(row.get(idKey)));
            if (p != null) {
                ppl.put(String.valueOf(row.get(idKey)), p);
            }
        }
        Map<String, Object> reply = node(1, "");
        reply.put("data", new ArrayList<>(page));
        reply.put("ppl", ppl);
        if (from + PAGE < rows.size()) {
            reply.put("nextKey", String.valueOf(from + PAGE));
        }
        return reply;
    }

    private Object list(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        List<Object[]> shown = new ArrayList<>();
        for (Map.Entry<String, Conversation> e : state.chats.entrySet()) {
            if (!List.of(e.getKey().split(" ")).contains(me.memberId)) {
                continue;
            }
            List<Message> visible = e.getValue().visibleTo(me.memberId);
            if (!visible.isEmpty()) {
                shown.add(new Object[]{other(e.getKey(), me.memberId), e.getValue(), visible.get(visible.size() - 1)});
            }
        }
        shown.sort(Comparator.<Object[]>comparingLong(o -> -((Conversation) o[1]).side(me.memberId).pinnedAt)
                .thenComparingLong(o -> -((Message) o[2]).ts()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] o : shown) {
            rows.add(row(me.memberId, (String) o[0], (Conversation) o[1], (Message) o[2]));
        }
        return page(call, rows, "otherUId");
    }

    /** Matches with whom neither side has written yet; a match not yet seen counts one unread. */
    private Object matchList(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String other : state.matches.getOrDefault(me.memberId, Set.of())) {
            Conversation c = state.chats.get(key(me.memberId, other));
            if (c == null || c.messages.isEmpty()) {
                boolean seen = c != null && c.side(me.memberId).matchSeen;
                rows.add(map("ts", 0, "uId", "", "unread", seen ? 0 : 1, "msg", "", "type", 1, "self", 0,
                        "otherUId", other, "read", 0, "status", 0, "pin", 0, "silence", 0));
            }
        }
        return page(call, rows, "otherUId");
    }

    private Object detail(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        String other = call.get("uId");
        if (other == null || person(state, other) == null) {
            return node(-1, "No such member.");
        }
        Conversation c = conversation(me.memberId, other);
        List<Message> visible = new ArrayList<>(c.visibleTo(me.memberId));
        if ("1".equals(call.get("clearUnread"))) {
            c.side(me.memberId).unread = 0;
            if (!c.messages.isEmpty()) {
                c.side(me.memberId).readUpTo = c.messages.get(c.messages.size() - 1).ts();
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = visible.size() - 1; i >= 0; i--) {
            Map<String, Object> row = row(me.memberId, other, c, visible.get(i));
            row.put("msg", visible.get(i).msg());
            rows.add(row);
        }
        Map<String, Object> reply = page(call, rows, "otherUId");
        if (!reply.containsKey("ppl") || ((Map<?, ?>) reply.get("ppl")).isEmpty()) {
            reply.put("ppl", map(other, person(state, other)));
        }
        reply.put("pin", c.side(me.memberId).pinnedAt > 0 ? 1 : 0);
        reply.put("silence", c.side(me.memberId).silenced ? 1 : 0);
        return reply;
    }

    private Object send(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        JsonObject body = body(call);
        String to = text(body, "uId");
        String msg = text(body, "msg");
        State.Account other = to == null ? null : state.accounts.get(to);
        if (other == null || other.memberId.equals(me.memberId)) {
            return node(-4, "No such member.");
        }
        if (msg == null || msg.isBlank()) {
            return node(-3, "The message is empty.");
        }
        if (blocked(me.memberId, other.memberId)) {
            return node(-1, "You cannot write to this member.");
        }
        if (me.privateFeature && "0".equals(other.gender)) {
            Map<String, Object> settings = state.callSettings.get(other.memberId);
            Object level = settings == null ? null : settings.get("chatLevel");
            int price = Integer.parseInt(Settings.CHAT_LEVELS[0][1]);
            for (String[] entry : Settings.CHAT_LEVELS) {
                if (entry[0].equals(String.valueOf(level))) {
                    price = Integer.parseInt(entry[1]);
                }
            }
            if (me.coins < price) {
                return node(-99, "Not enough coins.");
            }
            me.coins -= price;
            other.stardust += price;
        } else if (!"0".equals(me.gender) && me.vip != 2) {
            return node(-2, "Upgrade to top VIP to chat.");
        }
        int type = body.has("type") ? body.get("type").getAsInt() : 1;
        long ts = lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
        Message message = new Message(me.memberId + "-" + other.memberId + "-" + ts, me.memberId, type, msg, ts);
        Conversation c = conversation(me.memberId, other.memberId);
        c.messages.add(message);
        c.side(me.memberId).readUpTo = ts;
        int unread = ++c.side(other.memberId).unread;
        standIn.push(other.memberId, map("task", "chat", "uId", other.memberId, "otherUId", me.memberId, "type", type,
                "roomMsg", preview(message), "detailMsg", msg, "self", 0, "status", 0, "ts", ts, "unread", unread));
        Map<String, Object> reply = node(1, "");
        reply.put("uId", message.id());
        reply.put("sortKey", String.valueOf(ts));
        reply.put("ts", ts);
        return reply;
    }

    private Object clearUnread(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        JsonObject body = body(call);
        String type = text(body, "type");
        String other = text(body, "uId");
        if (("chat".equals(type) || "match".equals(type)) && other != null && person(state, other) != null) {
            Side side = conversation(me.memberId, other).side(me.memberId);
            if ("chat".equals(type)) {
                side.unread = 0;
            } else {
                side.matchSeen = true;
            }
            return node(1, "");
        }
        if ("fan".equals(type)) {
            Pool.fans(state, me, false).forEach(fan -> me.fansSeen.add(fan.memberId));
            return node(1, "");
        }
        if ("feedLike".equals(type)) {
            me.feedLikesReadUpTo = state.feedNotices.getOrDefault(me.memberId, List.of()).stream().mapToLong(Feed.Notice::ts).max().orElse(0);
            return node(1, "");
        }
        return node(-1, "Nothing to clear.");
    }

    private Object delete(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        JsonObject body = body(call);
        List<String> others = new ArrayList<>();
        if (body.has("all")) {
            for (String key : state.chats.keySet()) {
                if (List.of(key.split(" ")).contains(me.memberId)) {
                    others.add(other(key, me.memberId));
                }
            }
        } else if (body.has("uIds")) {
            body.getAsJsonArray("uIds").forEach(id -> others.add(id.getAsString()));
        } else if (text(body, "uId") != null) {
            others.add(text(body, "uId"));
        }
        if (others.isEmpty()) {
            return node(-1, "Nothing to delete.");
        }
        for (String other : others) {
            Conversation c = state.chats.get(key(me.memberId, other));
            if (c != null && !c.messages.isEmpty()) {
                Side side = c.side(me.memberId);
                side.deletedUpTo = c.messages.get(c.messages.size() - 1).ts();
                side.unread = 0;
                side.pinnedAt = 0;
            }
        }
        return node(1, "");
    }

    private Object flag(Call call, String action) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        String other = text(body(call), "uId");
        if (other == null || !state.accounts.containsKey(other)) {
            return node(-1, "No such member.");
        }
        Side side = conversation(me.memberId, other).side(me.memberId);
        switch (action) {
            case "pin" -> {
                long pinned = state.chats.entrySet().stream().filter(e -> List.of(e.getKey().split(" ")).contains(me.memberId)
                        && e.getValue().side(me.memberId).pinnedAt > 0).count();
                if (side.pinnedAt == 0 && pinned >= PIN_LIMIT) {
                    return node(-2, "You can pin at most " + PIN_LIMIT + " chats.");
                }
                side.pinnedAt = lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
            }
            case "unpin" -> side.pinnedAt = 0;
            case "silence" -> side.silenced = true;
            default -> side.silenced = false;
        }
        return node(1, "");
    }

    /** The members who wrote to the member, by their latest message to the member, newest first. */
    private Object sayHi(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return StandIn.fail(-999, "Please log in again.");
        }
        long before = call.get("lts") == null ? Long.MAX_VALUE : Long.parseLong(call.get("lts"));
        List<Message> latest = new ArrayList<>();
        for (Map.Entry<String, Conversation> e : state.chats.entrySet()) {
            String other = other(e.getKey(), me.memberId);
            if (List.of(e.getKey().split(" ")).contains(me.memberId) && state.accounts.containsKey(other)) {
                e.getValue().visibleTo(me.memberId).stream().filter(m -> m.from().equals(other))
                        .reduce((a, b) -> b).filter(m -> m.ts() < before).ifPresent(latest::add);
            }
        }
        latest.sort(Comparator.comparingLong(m -> -m.ts()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Message m : latest.subList(0, Math.min(PAGE, latest.size()))) {
            Map<String, Object> p = person(state, m.from());
            State.Account other = state.accounts.get(m.from());
            // a host's row calls her (1); another's opens the chat
            rows.add(map("memberId", m.from(), "nickName", p.get("nickname"), "age", p.get("age").toString().isEmpty() ? 0
                    : Integer.parseInt(p.get("age").toString()), "pic", p.get("pic"),
                    "iconType", me.privateFeature && "0".equals(other.gender) ? 1 : 0));
        }
        Map<String, Object> reply = StandIn.ok(rows);
        if (latest.size() > PAGE) {
            reply.put("next", map("lts", String.valueOf(latest.get(PAGE - 1).ts())));
        }
        return reply;
    }

    /**
     * Takes a match off the member's list of matches not yet chatted with (the app sends it when the
     * first message comes into a room without history); the match itself stays.
     */
    private Object removeMatch(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return node(-999, "Please log in again.");
        }
        String other = text(body(call), "uId");
        if (other == null || !state.matches.getOrDefault(me.memberId, Set.of()).contains(other)) {
            return node(-1, "Not matched.");
        }
        conversation(me.memberId, other).side(me.memberId).matchSeen = true;
        return node(1, "");
    }
}
