/*
 * The stand-in's browse-and-like endpoints (jobs J12 to J16): the member pool (/like/pool.php), in
 * pages (the cursor: the member id a page ended with), of the members the searcher's preferences
 * take in (gender, ages) and has neither liked, passed nor blocked; likes (/like/yes.php: plain,
 * super like, whisper, super like paid with WePoints) within the member's quotas, which a like that
 * finds the counterpart's like back turns into a match; the message that goes with a like or super
 * like sent (/like/sendMsg.php); passes (/like/no.php). A quota that runs out starts a 12-hour
 * wait; the quota is full again once the wait is over (refill, also called by the init). Top picks
 * (J19, J20): the first members of the pool, with one free super like a day (yes.php recommend=1),
 * and more quality members opened with WePoints (topPicksPay.php). Fans (J22): the members who
 * liked this member and were neither liked back nor passed; visits (J21): who viewed this member's
 * profile. J95: several members liked at once within the like quota (yesNumerous.php), the most
 * liked members of the pool (poolBest.php) and findLike.php, which the app sends without reading
 * the answer.
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.flat;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Pool {
    /** Members in one pool page. */
    static final int PAGE = 10;
    static final int LIKE_QUOTA = 20;
    static final int SUPER_QUOTA = 1;
    static final long WAIT = 12 * 60 * 60 * 1000L;
    /** WePoints a paid super like costs. */
    static final int SUPER_LIKE_POINTS = 10;

    /** The like kinds as the app's like types: 1 like, 3 super like, 5 whisper. */
    static final int LIKE = 1;
    static final int SUPER_LIKE = 3;
    static final int WHISPER = 5;

    private final StandIn standIn;
    private final State state;

    Pool(StandIn standIn) {
        this.standIn = standIn;
        this.state = standIn.state;
        standIn.on("POST", "/like/pool.php", this::pool);
        standIn.on("POST", "/like/yes.php", this::yes);
        standIn.on("POST", "/like/no.php", this::no);
        standIn.on("POST", "/like/sendMsg.php", this::sendMsg);
        standIn.on("POST", "/like/topPicks.php", this::topPicks);
        standIn.on("POST", "/file/topPicksPay.php", this::topPicksPay);
        standIn.on("POST", "/like/fansList.php", this::fansList);
        standIn.on("POST", "/file/visitMe.php", this::visitMe);
        standIn.on("POST", "/like/yesNumerous.php", this::yesNumerous);
        standIn.on("POST", "/like/poolBest.php", this::poolBest);
        standIn.on("POST", "/like/findLike.php", call -> call.member() == null ? Accounts.NO_SESSION : ok(null));
    }

    /** Ends the member's waits that are over: the quota of that kind is full again. */
    static void refill(State state, State.Account me) {
        long[] waits = state.likeWaits.get(me.memberId);
        if (waits == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (waits[0] != 0 && waits[0] <= now) {
            waits[0] = 0;
            me.likeQuota = LIKE_QUOTA;
        }
        if (waits[1] != 0 && waits[1] <= now) {
            waits[1] = 0;
            me.superQuota = SUPER_QUOTA;
        }
    }

    /** The end of the member's like (0) or super-like (1) wait, ms, or 0 when none. */
    static long waitEnd(State state, State.Account me, int kind) {
        long[] waits = state.likeWaits.get(me.memberId);
        return waits == null ? 0 : waits[kind];
    }

    private Object pool(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        // the cursor is the member id the previous page ended with (0: the first page), so members
        // liked or passed meanwhile shift nobody past the next page
        long after;
        try {
            after = call.get("lts") == null ? 0 : Long.parseLong(call.get("lts"));
        } catch (NumberFormatException e) {
            return fail(-1, "Invalid page.");
        }
        if (call.get("lat") != null && call.get("lng") != null && after == 0) {
            me.lat = call.get("lat");
            me.lng = call.get("lng");
        }
        List<State.Account> candidates = candidates(me);
        candidates.removeIf(other -> Long.parseLong(other.memberId) <= after);
        List<Object> page = new ArrayList<>();
        for (int i = 0; i < Math.min(candidates.size(), PAGE); i++) {
            page.add(poolItem(me, candidates.get(i)));
        }
        Map<String, Object> reply = StandIn.reply(1, "", page);
        reply.put("next", PAGE < candidates.size()
                ? map("lng", call.get("lng"), "lat", call.get("lat"), "lts", candidates.get(PAGE - 1).memberId) : null);
        reply.put("AD", new ArrayList<>());
        return reply;
    }

    /**
     * Members of the gender, ages and distance the member's preferences ask for (the distance where
     * both positions are known), who show their profile (settings' hiding 0), not yet liked, passed
     * or blocked either way.
     */
    private List<State.Account> candidates(State.Account me) {
        Map<String, Object> prefer = state.prefers.get(me.memberId);
        // the defaults of prefer.php (Likes): ages 18 to 35 within 50 km, the other gender
        int ageFrom = prefer == null ? 18 : (int) prefer.get("agefrom");
        int ageTo = prefer == null ? 35 : (int) prefer.get("ageto");
        int distance = prefer == null ? 50 : (int) prefer.getOrDefault("distance", 50);
        String gender = prefer == null ? ("1".equals(me.gender) ? "0" : "1") : String.valueOf(prefer.get("like_gender"));
        Map<String, Integer> liked = state.likes.getOrDefault(me.memberId, Map.of());
        List<State.Account> out = new ArrayList<>();
        for (State.Account other : state.accounts.values()) {
            int age = age(other);
            if (other == me || !other.profileComplete() || !gender.equals(other.gender) || age < ageFrom || age > ageTo
                    || liked.containsKey(other.memberId) || state.passes.getOrDefault(me.memberId, Set.of()).contains(other.memberId)
                    || blocked(me, other) || blocked(other, me) || state.deletedAccounts.containsKey(other.memberId)
                    || km(me, other) > distance || Integer.valueOf(1).equals(state.settings.getOrDefault(other.memberId, Map.of()).get("hiding"))) {
                continue;
            }
            out.add(other);
        }
        return out;
    }

    /** The great-circle distance of two members in km, or -1 when either position is not known. */
    static double km(State.Account a, State.Account b) {
        if (a.lat == null || a.lng == null || b.lat == null || b.lng == null) {
            return -1;
        }
        double lat1 = Math.toRadians(Double.parseDouble(a.lat));
        double lat2 = Math.toRadians(Double.parseDouble(b.lat));
        double dLng = Math.toRadians(Double.parseDouble(b.lng) - Double.parseDouble(a.lng));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private boolean blocked(State.Account by, State.Account who) {
        Map<String, Long> blocks = state.blocks.get(by.memberId);
        return blocks != null && blocks.containsKey(who.memberId);
    }

    static int age(State.Account account) {
        LocalDate birthday = Accounts.date(account.birthday);
        return birthday == null ? 0 : Period.between(birthday, LocalDate.now()).getYears();
    }

    static String picture(State.Account account) {
        return account.pictures.isEmpty() ? "" : Files.url(account.pictures.get(0));
    }

    private Map<String, Object> poolItem(State.Account me, State.Account other) {
        List<String> pictures = new ArrayList<>();
        for (String path : other.pictures) {
            pictures.add(Files.url(path));
        }
        Map<String, Integer> theirs = state.likes.getOrDefault(other.memberId, Map.of());
        Map<String, Object> profile = state.profiles.getOrDefault(other.memberId, Map.of());
        double km = km(me, other);
        Map<String, Object> item = map("counterpart_id", other.memberId, "nickname", other.nickname, "age", String.valueOf(age(other)),
                "pic", picture(other), "picList", pictures, "distance", km < 0 ? "" : Math.max(1, Math.round(km)) + " km",
                "superliked", 0, "superlike", Integer.valueOf(SUPER_LIKE).equals(theirs.get(me.memberId)) ? 1 : 0,
                "realConfirm", 0, "poolType", 0, "audio", profile.getOrDefault("audio", ""), "audioLength", profile.getOrDefault("audioLength", 0));
        item.putAll(Calls.profileKeys(state, other));
        return item;
    }

    /**
     * A like: action 1 sent, 2 match (the counterpart had liked this member), 3 no like quota, 4 no
     * super-like quota (WaitTime: the end of the wait, ms), 6 whisper without the privilege.
     */
    private Object yes(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        State.Account other = state.accounts.get(String.valueOf(call.get("counterpart_id")));
        if (other == null || other == me) {
            return fail(-1, "This member does not exist.");
        }
        refill(state, me);
        boolean paid = "1".equals(call.get("wePoint"));
        boolean free = "1".equals(call.get("recommend"));
        int kind = free || "1".equals(call.get("superlike")) ? SUPER_LIKE : call.get("whisperMsg") != null ? WHISPER : LIKE;
        long[] waits = state.likeWaits.computeIfAbsent(me.memberId, id -> new long[2]);
        if (kind == WHISPER && !me.privileges.contains("whisperPrivilege")) {
            return likeReply(me, other, 6, 0, "");
        }
        if (free) {
            String today = LocalDate.now().toString();
            if (today.equals(state.freeSuperLikeDay.get(me.memberId)) || !candidates(me).contains(other)) {
                return fail(-1, "Your free Super Like for today is used.");
            }
            state.freeSuperLikeDay.put(me.memberId, today);
        } else if (kind == SUPER_LIKE && paid) {
            if (me.wePoint < SUPER_LIKE_POINTS) {
                return fail(-1002, "Not enough WePoints.");
            }
            me.wePoint -= SUPER_LIKE_POINTS;
            state.pointEntry(me, 2, "Super Like", SUPER_LIKE_POINTS);
        } else if (kind == SUPER_LIKE) {
            if (me.superQuota <= 0) {
                return likeReply(me, other, 4, waits[1], "");
            }
            if (--me.superQuota == 0) {
                waits[1] = System.currentTimeMillis() + WAIT;
            }
        } else {
            if (me.likeQuota <= 0) {
                return likeReply(me, other, 3, waits[0], "");
            }
            if (--me.likeQuota == 0) {
                waits[0] = System.currentTimeMillis() + WAIT;
            }
        }
        if (kind == WHISPER) {
            state.whispers.put(me.memberId + " " + other.memberId, call.get("whisperMsg"));
        }
        boolean match = keep(me, other, kind);
        String theirs = other.memberId + " " + me.memberId;
        String message = state.whispers.getOrDefault(theirs, state.likeMessages.getOrDefault(theirs, ""));
        return likeReply(me, other, match ? 2 : 1, 0, match ? message : "");
    }

    /** Keeps a like given: the counterpart's count, the host's fast message, a match when they had liked this member. */
    private boolean keep(State.Account me, State.Account other, int kind) {
        state.likes.computeIfAbsent(me.memberId, id -> new HashMap<>()).put(other.memberId, kind);
        state.likesReceived.merge(other.memberId, 1, Integer::sum);
        Boosts.liked(state, other.memberId, me.memberId);
        standIn.greets.autoSend(other, me);
        boolean match = state.likes.getOrDefault(other.memberId, Map.of()).containsKey(me.memberId);
        if (match) {
            state.matches.computeIfAbsent(me.memberId, id -> new HashSet<>()).add(other.memberId);
            state.matches.computeIfAbsent(other.memberId, id -> new HashSet<>()).add(me.memberId);
        }
        return match;
    }

    /** Plain likes of several members (counterpart_id: a JSON list of ids), all or none: -3 when the like quota is short. */
    private Object yesNumerous(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<State.Account> others = new ArrayList<>();
        try {
            for (Object id : StandIn.GSON.fromJson(call.get("counterpart_id"), List.class)) {
                State.Account other = state.accounts.get(String.valueOf(id));
                if (other == null || other == me) {
                    return fail(-1, "This member does not exist.");
                }
                others.add(other);
            }
        } catch (RuntimeException e) {
            return fail(-1, "No members to like.");
        }
        refill(state, me);
        if (others.isEmpty() || me.likeQuota < others.size()) {
            return fail(-3, "Not enough likes left.");
        }
        me.likeQuota -= others.size();
        if (me.likeQuota == 0) {
            state.likeWaits.computeIfAbsent(me.memberId, id -> new long[2])[0] = System.currentTimeMillis() + WAIT;
        }
        for (State.Account other : others) {
            keep(me, other, LIKE);
        }
        return ok(null);
    }

    /** The most liked members of the member's pool (at lng, lat), one page. */
    private Object poolBest(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if (call.get("lat") != null && call.get("lng") != null) {
            me.lat = call.get("lat");
            me.lng = call.get("lng");
        }
        List<State.Account> best = candidates(me);
        best.sort(Comparator.comparingInt(other -> -state.likesReceived.getOrDefault(other.memberId, 0)));
        List<Object> page = new ArrayList<>();
        for (State.Account other : best.subList(0, Math.min(PAGE, best.size()))) {
            page.add(poolItem(me, other));
        }
        return StandIn.reply(1, "", page);
    }

    /** likeMsg (SuperMsg) 1: the like (super like) went out without a match and may carry a message (sendMsg.php). */
    private Map<String, Object> likeReply(State.Account me, State.Account other, int action, long waitTime, String message) {
        Integer kind = action == 1 ? state.likes.get(me.memberId).get(other.memberId) : null;
        return flat("action", action, "LikeQuota", me.likeQuota, "SuperQuota", me.superQuota, "wePoint", me.wePoint,
                "counterpart_pic", picture(other), "pic", picture(me), "msg", message,
                "likeMsg", kind != null && kind == LIKE ? 1 : 0, "SuperMsg", kind != null && kind == SUPER_LIKE ? 1 : 0,
                "WaitTime", waitTime);
    }

    /** The message that goes with a like or super like (event like, superLike): only to a member this member liked. */
    private Object sendMsg(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String other = String.valueOf(call.get("counterpart_id"));
        String message = call.get("message");
        if (!state.likes.getOrDefault(me.memberId, Map.of()).containsKey(other) || message == null || message.isBlank()) {
            return fail(-1, "This message cannot be sent.");
        }
        state.likeMessages.put(me.memberId + " " + other, message);
        return flat("sendMsg", 1);
    }

    private Object no(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        State.Account other = state.accounts.get(String.valueOf(call.get("counterpart_id")));
        if (other == null || other == me) {
            return fail(-1, "This member does not exist.");
        }
        state.passes.computeIfAbsent(me.memberId, id -> new HashSet<>()).add(other.memberId);
        return ok(null);
    }

    /** Top picks: the first members of the member's pool. */
    private Object topPicks(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<Object> picks = new ArrayList<>();
        for (State.Account other : candidates(me)) {
            if (picks.size() == TOP_PICKS) {
                break;
            }
            picks.add(map("memberId", other.memberId, "nickName", other.nickname, "age", String.valueOf(age(other)),
                    "pic_c", picture(other)));
        }
        return ok(picks);
    }

    static final int TOP_PICKS = 4;
    /** The quality-member options: how many members, for how many WePoints. */
    static final Map<Integer, Integer> OPEN_PRICES = Map.of(1, 10, 3, 25, 5, 40);

    private Object topPicksPay(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Integer count;
        try {
            count = Integer.valueOf(String.valueOf(call.get("openTopPicks")));
        } catch (NumberFormatException e) {
            count = null;
        }
        Integer price = count == null ? null : OPEN_PRICES.get(count);
        if (price == null) {
            return fail(-1, "Unknown option.");
        }
        if (me.wePoint < price) {
            return fail(-1002, "Not enough WePoints.");
        }
        me.wePoint -= price;
        state.pointEntry(me, 2, "Top picks", price);
        state.topPicksOpened.merge(me.memberId, count, Integer::sum);
        return ok(map("wePoints", me.wePoint));
    }

    /** Who liked the member (superFans: with a super like), neither liked back, passed nor blocked. */
    static List<State.Account> fans(State state, State.Account me, boolean superFans) {
        Map<String, Integer> mine = state.likes.getOrDefault(me.memberId, Map.of());
        Set<String> passed = state.passes.getOrDefault(me.memberId, Set.of());
        List<State.Account> fans = new ArrayList<>();
        for (State.Account other : state.accounts.values()) {
            Integer kind = state.likes.getOrDefault(other.memberId, Map.of()).get(me.memberId);
            if (kind != null && (!superFans || kind == SUPER_LIKE) && !mine.containsKey(other.memberId)
                    && !passed.contains(other.memberId) && !state.blocks.getOrDefault(me.memberId, Map.of()).containsKey(other.memberId)) {
                fans.add(other);
            }
        }
        return fans;
    }

    /** The fans the member has not seen yet (clearUnread fan marks them seen). */
    static int newFans(State state, State.Account me, boolean superFans) {
        return (int) fans(state, me, superFans).stream().filter(fan -> !me.fansSeen.contains(fan.memberId)).count();
    }

    /** Fans (event fans) or super fans (event superFans). */
    private Object fansList(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<Object> fans = new ArrayList<>();
        for (State.Account other : fans(state, me, "superFans".equals(call.get("event")))) {
            fans.add(map("memberId", other.memberId, "nickname", other.nickname, "age", String.valueOf(age(other)),
                    "pic", picture(other)));
        }
        Map<String, Object> reply = page(call, fans);
        reply.put("fans", fans.size());
        return reply;
    }

    /** Who viewed this member's profile, the latest first. */
    private Object visitMe(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<Map.Entry<String, Long>> visits = new ArrayList<>(state.visits.getOrDefault(me.memberId, Map.of()).entrySet());
        visits.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<Object> visitors = new ArrayList<>();
        for (Map.Entry<String, Long> visit : visits) {
            State.Account other = state.accounts.get(visit.getKey());
            if (other != null && !blocked(me, other)) {
                visitors.add(map("memberId", other.memberId, "nickName", other.nickname, "age", String.valueOf(age(other)),
                        "pic", picture(other), "online", 0, "showVideoCall", 0, "showVoiceCall", 0));
            }
        }
        return page(call, visitors);
    }

    /** One page of a list from the lts cursor (an index), with next.lts while more remain. */
    private static Map<String, Object> page(Call call, List<Object> all) {
        int from;
        try {
            from = call.get("lts") == null ? 0 : Integer.parseInt(call.get("lts"));
        } catch (NumberFormatException e) {
            from = 0;
        }
        Map<String, Object> reply = StandIn.reply(1, "", new ArrayList<>(all.subList(Math.min(from, all.size()),
                Math.min(all.size(), from + PAGE))));
        reply.put("next", from + PAGE < all.size() ? map("lts", String.valueOf(from + PAGE)) : null);
        return reply;
    }
}
