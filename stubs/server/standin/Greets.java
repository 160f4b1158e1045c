/*
 * Greetings and the sticker store, answered from State:
 * - the greet list (/chat/greetList.php, GreetListDataEntity): the members the member has a
 *   conversation with, newest first, under "hasChat"; the greeting itself goes through /chat/send;
 * - the reminder deck (/like/remind.php, SendMessageItemEntity): members who liked the member and
 *   with whom no word was written yet, oldest account first, less those already messaged or passed through
 *   /like/setRemind.php (targetId, sendRemind 1 sent, 2 passed; kept in State.reminds);
 * - the fast message of a host (/call/sendGreet.php): event "set" keeps the message (msg, URL-encoded
 *   by the app) and its autoSend flag; event "send" writes it into the conversation with each member
 *   who liked the host and has no conversation with her yet (Chats), as a heartbeat "chat" event;
 *   -1 when no message was set. With autoSend it also goes by itself to each new fan (autoSend, from
 *   Pool's like);
 * - the sticker store (/file/stickers.php: the sets, or one set's stickers with "sID";
 *   /file/stickersPay.php): a set priced in WePoints (obtain 0) is bought once, the price taken from
 *   the member's WePoints and written in the WePoint history; too few points answer wePoint -1, a set
 *   bought before bought 1. A set without price (obtain 1) is not sold: its directText tells how it
 *   is had. Stickers are served from State.files ("stickers/<stickerId>.png") by Files.
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class Greets {

    /** A sticker set of the store: price in WePoints (0: not for sale, directText tells how it is had), sticker ids "<id>_<n>". */
    public record StickerSet(String id, String name, int points, String directText, List<String> stickers) {
    }

    /** A host's fast message and whether it goes out by itself. */
    public record FastMessage(String msg, boolean autoSend) {
    }

    private final StandIn standIn;
    private final State state;
    private long lastTs;

    Greets(StandIn standIn) {
        this.standIn = standIn;
        this.state = standIn.state;
        standIn.on("POST", "/chat/greetList.php", this::greetList);
        standIn.on("POST", "/like/remind.php", this::remind);
        standIn.on("POST", "/like/setRemind.php", this::setRemind);
        standIn.on("POST", "/call/sendGreet.php", this::sendGreet);
        standIn.on("POST", "/file/stickers.php", this::stickers);
        standIn.on("POST", "/file/stickersPay.php", this::stickersPay);
    }

    /** The init's "stickers_show": the store's sets; "stickers": the sets the member may use. */
    static List<String> shown(State state) {
        return new ArrayList<>(state.stickerSets.keySet());
    }

    static List<String> usable(State state, State.Account me) {
        return new ArrayList<>(state.stickersBought.getOrDefault(me.memberId, new LinkedHashSet<>()));
    }

    /** The init's "privateGreetMsg": the member's fast message, "" when none. */
    static String fastMessage(State state, State.Account me) {
        FastMessage fast = state.fastMessages.get(me.memberId);
        return fast == null ? "" : fast.msg();
    }

    /** The init's "privateGreetAutoSend": 1 when the member's fast message goes to new fans by itself. */
    static int fastMessageAutoSend(State state, State.Account me) {
        FastMessage fast = state.fastMessages.get(me.memberId);
        return fast != null && fast.autoSend() ? 1 : 0;
    }

    /** A new fan's like: the host's fast message, when it goes by itself, reaches a fan she has no conversation with. */
    void autoSend(State.Account host, State.Account fan) {
        FastMessage fast = state.fastMessages.get(host.memberId);
        if (fast != null && fast.autoSend() && !talked(host.memberId, fan.memberId) && !blocked(host.memberId, fan.memberId)) {
            write(host.memberId, fan.memberId, fast.msg());
        }
    }

    private Object greetList(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<Object[]> partners = new ArrayList<>();
        for (Entry<String, Chats.Conversation> e : state.chats.entrySet()) {
            List<String> pair = List.of(e.getKey().split(" "));
            List<Chats.Message> visible = e.getValue().visibleTo(me.memberId);
            if (pair.contains(me.memberId) && !visible.isEmpty()) {
                partners.add(new Object[]{pair.get(0).equals(me.memberId) ? pair.get(1) : pair.get(0), visible.get(visible.size() - 1).ts()});
            }
        }
        partners.sort(Comparator.comparingLong(p -> -(long) p[1]));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] p : partners) {
            State.Account other = state.accounts.get((String) p[0]);
            if (other != null && !blocked(me.memberId, other.memberId)) {
                rows.add(map("counterpartId", other.memberId, "nickname", other.nickname, "pic", pic(other)));
            }
        }
        return ok(map("hasChat", rows));
    }

    private Object remind(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Integer> done = state.reminds.getOrDefault(me.memberId, Map.of());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Entry<String, Map<String, Integer>> e : state.likes.entrySet()) {
            State.Account fan = state.accounts.get(e.getKey());
            if (fan != null && e.getValue().containsKey(me.memberId) && !done.containsKey(fan.memberId)
                    && !talked(me.memberId, fan.memberId) && !blocked(me.memberId, fan.memberId)) {
                rows.add(map("nickname", fan.nickname, "pic", pic(fan), "age", age(fan), "memberId", fan.memberId));
            }
        }
        rows.sort(Comparator.comparing(row -> (String) row.get("memberId")));
        return ok(rows);
    }

    private Object setRemind(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String target = call.get("targetId");
        String event = call.get("sendRemind");
        if (target == null || !state.accounts.containsKey(target) || !("1".equals(event) || "2".equals(event))) {
            return fail(-1, "No such member.");
        }
        state.reminds.computeIfAbsent(me.memberId, k -> new HashMap<>()).put(target, Integer.parseInt(event));
        return ok(null);
    }

    private Object sendGreet(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if ("set".equals(call.get("event"))) {
            String msg = call.get("msg") == null ? null : URLDecoder.decode(call.get("msg"), StandardCharsets.UTF_8);
            if (msg == null || msg.isBlank()) {
                return fail(-1, "Please write your message.");
            }
            state.fastMessages.put(me.memberId, new FastMessage(msg, "1".equals(call.get("autoSend"))));
            return ok(null);
        }
        if ("send".equals(call.get("event"))) {
            FastMessage fast = state.fastMessages.get(me.memberId);
            if (fast == null) {
                return fail(-1, "Please write your message first.");
            }
            for (Entry<String, Map<String, Integer>> e : new ArrayList<>(state.likes.entrySet())) {
                if (e.getValue().containsKey(me.memberId) && state.accounts.containsKey(e.getKey())
                        && !talked(me.memberId, e.getKey()) && !blocked(me.memberId, e.getKey())) {
                    write(me.memberId, e.getKey(), fast.msg());
                }
            }
            return ok(null);
        }
        return fail(-1, "Unknown event.");
    }

    /** A text message from one member to another, kept in their conversation and sent to the other's heartbeat. */
    private void write(String from, String to, String msg) {
        long ts = lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
        Chats.Conversation c = state.chats.computeIfAbsent(Chats.key(from, to), k -> new Chats.Conversation());
        c.messages.add(new Chats.Message(from + "-" + to + "-" + ts, from, 1, msg, ts));
        c.side(from).readUpTo = ts;
        int unread = ++c.side(to).unread;
        standIn.push(to, map("task", "chat", "uId", to, "otherUId", from, "type", 1, "roomMsg", msg, "detailMsg", msg,
                "self", 0, "status", 0, "ts", ts, "unread", unread));
    }

    private Object stickers(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if (call.get("sID") == null) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (StickerSet set : state.stickerSets.values()) {
                rows.add(summary(set));
            }
            return ok(rows);
        }
        StickerSet set = state.stickerSets.get(call.get("sID"));
        if (set == null) {
            return fail(-1, "No such sticker set.");
        }
        Map<String, Object> info = summary(set);
        List<Map<String, Object>> images = new ArrayList<>();
        for (String sticker : set.stickers()) {
            images.add(map("stickerId", sticker, "url", Files.url("stickers/" + sticker + ".png")));
        }
        info.put("status", 1);
        info.put("directText", set.directText() == null ? "" : set.directText());
        info.put("imgURL", images);
        info.put("bought", bought(me, set) ? 1 : 0);
        return ok(info);
    }

    private Object stickersPay(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        StickerSet set = state.stickerSets.get(call.get("sID"));
        if (set == null) {
            return fail(-1, "No such sticker set.");
        }
        if (set.points() <= 0) {
            return fail(-2, set.directText());
        }
        if (bought(me, set)) {
            return ok(map("bought", 1, "wePoint", me.wePoint));
        }
        if (me.wePoint < set.points()) {
            return ok(map("bought", 0, "wePoint", -1));
        }
        me.wePoint -= set.points();
        state.stickersBought.computeIfAbsent(me.memberId, k -> new LinkedHashSet<>()).add(set.id());
        List<State.PointEntry> history = state.pointHistory.computeIfAbsent(me.memberId, k -> new ArrayList<>());
        history.add(new State.PointEntry(state.newFileId(), 2, "Sticker set " + set.name(), set.points(),
                Math.max(System.currentTimeMillis(), history.isEmpty() ? 0 : history.get(history.size() - 1).ts() + 1)));
        return ok(map("bought", 0, "wePoint", me.wePoint));
    }

    private Map<String, Object> summary(StickerSet set) {
        return map("sID", set.id(), "name", set.name(), "total", set.stickers().size(), "obtain", set.points() > 0 ? 0 : 1,
                "payWePoints", String.valueOf(set.points()), "iconURL", Files.url("stickers/" + set.stickers().get(0) + ".png"),
                "type", 1);
    }

    private boolean bought(State.Account me, StickerSet set) {
        return state.stickersBought.getOrDefault(me.memberId, new LinkedHashSet<>()).contains(set.id());
    }

    private boolean talked(String a, String b) {
        Chats.Conversation c = state.chats.get(Chats.key(a, b));
        return c != null && !c.messages.isEmpty();
    }

    private boolean blocked(String a, String b) {
        return state.blocks.getOrDefault(a, Map.of()).containsKey(b) || state.blocks.getOrDefault(b, Map.of()).containsKey(a);
    }

    private static String pic(State.Account a) {
        return a.pictures.isEmpty() ? "" : Files.url(a.pictures.get(0));
    }

    private static String age(State.Account a) {
        return a.birthday == null ? "" : String.valueOf(Period.between(LocalDate.parse(a.birthday), LocalDate.now()).getYears());
    }
}
