/*
 * Boosts and dating posts (J59-J63): the dating options (getBoostDate.php), starting a boost or a
 * dating post (setBoost.php), a finished boost's report (boostReport.php), the public dating posts,
 * my post with its applicants and one post's detail (boostList.php events 1, 2, 3) and applying to
 * a post (applyBoost.php). Boosts live in State.boosts, the free boosts left in the accounts; the
 * init's "boost" entity is made here (initBoost).
 *
 * Rules: a member has one boost at a time. It is paid with VIP (VIP members only; a dating post
 * also uses up one free dating post), WePoints (BOOST_POINTS, else -1002), a free boost (else
 * -1004) or coins (BOOST_COINS, else -1003), and lasts BOOST_MINUTES. A dating post needs a time,
 * type, budget and amount from the options and a city of the member's country. Applying is open
 * to other members, once a post, while the post runs, and costs a male applicant APPLY_SUPER_LIKES
 * super likes (-1005 when he has too few). Points paid are written in the WePoint history. A
 * finished boost's report counts what it brought: a dating post's applicants, a boost's likes and
 * profile visits while it ran (Boost.likedBy, State.visits). Each adds 0.5 to the rate of 1.0, and a
 * boost that brought none is reported as without effect (isReturn 1).
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.flat;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Boosts {
    static final int BOOST_MINUTES = 30;
    static final int BOOST_COINS = 50;
    static final int BOOST_POINTS = 100;
    static final int APPLY_SUPER_LIKES = 1;
    private static final int PAGE = 10;
    /** The dating options by their request key: key, name, key, name, ... */
    static final Map<String, String[]> OPTIONS = Map.of(
            "dateTime", new String[]{"1", "Today", "2", "Tomorrow", "3", "This weekend"},
            "dateType", new String[]{"1", "Dinner", "2", "Movie", "3", "Coffee", "4", "Drinks"},
            "dateBudget", new String[]{"1", "I pay", "2", "You pay", "3", "We split"},
            "dateMoney", new String[]{"1", "Under 1,000", "2", "1,000 to 3,000", "3", "Over 3,000"});

    private final State state;
    private long nextId = 1;

    Boosts(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/file/getBoostDate.php", this::options);
        standIn.on("POST", "/file/setBoost.php", this::start);
        standIn.on("POST", "/file/boostReport.php", this::report);
        standIn.on("POST", "/file/boostList.php", this::list);
        standIn.on("POST", "/file/applyBoost.php", this::apply);
    }

    /** The member's running boost, or null. */
    static Boost running(State state, String memberId) {
        for (Boost boost : state.boosts.values()) {
            if (boost.memberId.equals(memberId) && boost.active()) {
                return boost;
            }
        }
        return null;
    }

    /** InitBoostEntity: type 2 while a boost runs, else 1 for VIP members (their boost is free), 0 for others. */
    static Map<String, Object> initBoost(State state, State.Account me) {
        Boost boost = running(state, me.memberId);
        return map("type", boost != null ? 2 : me.vip > 0 ? 1 : 0, "ts", boost == null ? 0 : boost.endsAt,
                "boostTs", BOOST_MINUTES * 60, "boostImg", new ArrayList<>(), "rate", boost == null ? "1.0" : rate(state, boost),
                "coins", BOOST_COINS, "points", String.valueOf(BOOST_POINTS), "quotaDating", me.datingQuota,
                "boostWaitingTs", 0, "quota", me.boostQuota);
    }

    /** Notes a like that the member's running boost brought, if one runs. */
    static void liked(State state, String memberId, String by) {
        Boost boost = running(state, memberId);
        if (boost != null) {
            boost.likedBy.add(by);
        }
    }

    /** What the boost brought: a dating post's applicants; a boost's likes and the visits made while it ran. */
    private static long brought(State state, Boost boost) {
        if (boost.type.equals("2")) {
            return boost.applicants.size();
        }
        return boost.likedBy.size() + state.visits.getOrDefault(boost.memberId, Map.of()).values().stream()
                .filter(at -> at >= boost.startedAt && at < boost.endsAt).count();
    }

    private static String rate(State state, Boost boost) {
        return String.format(Locale.US, "%.1f", 1 + 0.5 * brought(state, boost));
    }

    private static String name(String option, String key) {
        String[] pairs = OPTIONS.get(option);
        for (int i = 0; pairs != null && i < pairs.length; i += 2) {
            if (pairs[i].equals(key)) {
                return pairs[i + 1];
            }
        }
        return null;
    }

    /** The name of an area key of Accounts' countryCode.php areaList ("TW-1" is the first city of TW), or null. */
    static String areaName(String key) {
        if (key == null || key.indexOf('-') < 0) {
            return null;
        }
        String iso = key.substring(0, key.indexOf('-'));
        for (String[] country : Accounts.COUNTRIES) {
            try {
                int i = Integer.parseInt(key.substring(key.indexOf('-') + 1)) + 2;
                if (country[0].equals(iso) && i >= 3 && i < country.length) {
                    return country[i];
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private Object options(Call call) {
        if (call.member() == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Object> data = map();
        for (Map.Entry<String, String[]> option : OPTIONS.entrySet()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < option.getValue().length; i += 2) {
                items.add(map("icon", "", "key", option.getValue()[i], "name", option.getValue()[i + 1]));
            }
            data.put(option.getKey(), items);
        }
        return ok(data);
    }

    private Object start(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String type = call.get("boostsType");
        String pay = String.valueOf(call.get("useBoosts"));
        boolean dating = "2".equals(type);
        if (!"1".equals(type) && !dating) {
            return fail(-1, "Unknown boost.");
        }
        if (running(state, me.memberId) != null) {
            return fail(-1, "Your boost is still running.");
        }
        String area = dating ? areaName(call.get("areaId")) : null;
        if (dating && (name("dateTime", call.get("dateTime")) == null || name("dateType", call.get("dateType")) == null
                || name("dateBudget", call.get("dateBudget")) == null || name("dateMoney", call.get("dateMoney")) == null
                || area == null)) {
            return fail(-1006, "Please choose when, what, where and the budget of your date.");
        }
        switch (pay) {
            case "0":
                if (me.vip <= 0) {
                    return fail(-1001, "Free boosts are for VIP members.");
                }
                if (dating) {
                    if (me.datingQuota <= 0) {
                        return fail(-1004, "You have no free dating posts left.");
                    }
                    me.datingQuota--;
                }
                break;
            case "1":
                if (me.wePoint < BOOST_POINTS) {
                    return fail(-1002, "Not enough WePoints.");
                }
                me.wePoint -= BOOST_POINTS;
                state.pointEntry(me, 2, dating ? "Dating post" : "Boost", BOOST_POINTS);
                break;
            case "2":
                if (me.boostQuota <= 0) {
                    return fail(-1004, "You have no free boosts left.");
                }
                me.boostQuota--;
                break;
            case "3":
                if (me.coins < BOOST_COINS) {
                    return fail(-1003, "Not enough coins.");
                }
                me.coins -= BOOST_COINS;
                break;
            default:
                return fail(-1, "Unknown payment.");
        }
        long now = System.currentTimeMillis();
        Boost boost = new Boost(String.valueOf(nextId++), me.memberId, type, pay, now, now + BOOST_MINUTES * 60_000L);
        if (dating) {
            boost.dateTime = call.get("dateTime");
            boost.dateType = call.get("dateType");
            boost.dateBudget = call.get("dateBudget");
            boost.dateMoney = call.get("dateMoney");
            boost.areaId = call.get("areaId");
            boost.remark = call.get("dateRemark") == null ? "" : call.get("dateRemark");
        }
        state.boosts.put(boost.id, boost);
        return flat("boostId", boost.id, "startRate", rate(state, boost), "ts", boost.endsAt);
    }

    private Object report(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Boost boost = state.boosts.get(String.valueOf(call.get("boostId")));
        if (boost == null || !boost.memberId.equals(me.memberId)) {
            return fail(-1, "No such boost.");
        }
        if (boost.active()) {
            return fail(-1, "Your boost is still running.");
        }
        return flat("isReturn", brought(state, boost) == 0 ? 1 : 0, "incRate", rate(state, boost));
    }

    private List<String> tags(Boost post) {
        return List.of(name("dateTime", post.dateTime), name("dateType", post.dateType), areaName(post.areaId),
                name("dateBudget", post.dateBudget), name("dateMoney", post.dateMoney));
    }

    private String avatar(State.Account account) {
        return account.pictures.isEmpty() ? "" : Files.url(account.pictures.get(0));
    }

    private static int age(State.Account account) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(account.birthday), java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int cost(State.Account applicant) {
        return "1".equals(applicant.gender) ? APPLY_SUPER_LIKES : 0;
    }

    private static Long cursor(Call call) {
        try {
            return call.get("lts") == null ? null : Long.parseLong(call.get("lts"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object list(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String event = String.valueOf(call.get("event"));
        if (event.equals("1")) {
            return publicPosts(call, me);
        } else if (event.equals("2")) {
            return myPost(call, me);
        } else if (event.equals("3")) {
            return detail(call, me);
        }
        return fail(-1, "Unknown list.");
    }

    /** The running dating posts, newest first, in the areas asked for (a JSON array of names) or all. */
    private Object publicPosts(Call call, State.Account me) {
        List<String> areas = new ArrayList<>();
        if (call.get("area") != null) {
            for (Object area : StandIn.GSON.fromJson(call.get("area"), List.class)) {
                areas.add(String.valueOf(area));
            }
        }
        Long before = cursor(call);
        List<Boost> posts = new ArrayList<>();
        for (Boost boost : state.boosts.values()) {
            if (boost.type.equals("2") && boost.active() && (areas.isEmpty() || areas.contains(areaName(boost.areaId)))
                    && (before == null || boost.startedAt < before)) {
                posts.add(0, boost);
            }
        }
        List<Object> page = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Boost post : posts.subList(0, Math.min(PAGE, posts.size()))) {
            State.Account poster = state.accounts.get(post.memberId);
            page.add(map("age", String.valueOf(age(poster)), "boostId", post.id, "boostRemark", post.remark, "boostTags", tags(post),
                    "icon", avatar(poster), "memberId", poster.memberId, "nickname", poster.nickname, "pic", avatar(poster),
                    "realConfirm", 1, "apply", post.applicants.containsKey(me.memberId) ? 1 : 0,
                    "timeInterval", (now - post.startedAt) / 60_000 + " min ago", "ts", post.startedAt));
        }
        Map<String, Object> reply = flat("data", page, "prefer", map("area", areas));
        if (posts.size() > PAGE) {
            reply.put("next", map("lts", String.valueOf(posts.get(PAGE - 1).startedAt)));
        }
        return reply;
    }

    /** My latest dating post and its applicants, newest first; no post gives no boostsDate. */
    private Object myPost(Call call, State.Account me) {
        Boost post = null;
        for (Boost boost : state.boosts.values()) {
            if (boost.type.equals("2") && boost.memberId.equals(me.memberId)) {
                post = boost;
            }
        }
        int limit = PAGE;
        try {
            limit = call.get("limit") == null ? PAGE : Integer.parseInt(call.get("limit"));
        } catch (NumberFormatException ignored) {
        }
        Long before = cursor(call);
        List<Boost.Application> applications = new ArrayList<>();
        if (post != null) {
            for (Boost.Application application : post.applicants.values()) {
                if (before == null || application.at() < before) {
                    applications.add(0, application);
                }
            }
        }
        List<Object> page = new ArrayList<>();
        for (Boost.Application application : applications.subList(0, Math.min(limit, applications.size()))) {
            State.Account applicant = state.accounts.get(application.memberId());
            page.add(map("age", age(applicant), "applyMsg", application.message(), "liked", 0, "match", 0,
                    "memberId", applicant.memberId, "nickname", applicant.nickname, "pic", avatar(applicant),
                    "ts", application.at()));
        }
        Map<String, Object> data = map("applyCnt", post == null ? 0 : post.applicants.size(), "applyList", page,
                "boostsDate", post == null ? null : map("boostId", post.id, "boostRemark", post.remark, "boostTags", tags(post),
                        "expireTs", post.endsAt, "icon", avatar(me), "ts", post.startedAt));
        Map<String, Object> reply = ok(data);
        if (applications.size() > limit) {
            reply.put("next", map("lts", String.valueOf(applications.get(limit - 1).at())));
        }
        return reply;
    }

    private Map<String, Object> tag(String option, String key) {
        return map("icon", "", "key", Integer.parseInt(key), "name", name(option, key));
    }

    private Object detail(Call call, State.Account me) {
        Boost post = state.boosts.get(String.valueOf(call.get("boostId")));
        if (post == null || !post.type.equals("2")) {
            return fail(-1, "This date is gone.");
        }
        State.Account poster = state.accounts.get(post.memberId);
        return ok(map("applySuperlike", cost(me), "apply", post.applicants.containsKey(me.memberId) ? 1 : 0,
                "boostId", post.id, "areaName", areaName(post.areaId), "dateBudget", tag("dateBudget", post.dateBudget),
                "dateRemark", post.remark, "dateMoney", tag("dateMoney", post.dateMoney),
                "dateTime", tag("dateTime", post.dateTime), "dateType", tag("dateType", post.dateType),
                "liked", 0, "match", 0, "nickName", poster.nickname, "pic", avatar(poster), "ts", post.startedAt));
    }

    private Object apply(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Boost post = state.boosts.get(String.valueOf(call.get("boostId")));
        if (post == null || !post.type.equals("2") || !post.memberId.equals(call.get("targetId"))) {
            return fail(-1, "This date is gone.");
        }
        if (!post.active()) {
            return fail(-1, "This date has ended.");
        }
        if (post.memberId.equals(me.memberId)) {
            return fail(-1, "This is your own date.");
        }
        if (post.applicants.containsKey(me.memberId)) {
            return fail(-1, "You have applied to this date already.");
        }
        int cost = cost(me);
        if (me.superQuota < cost) {
            return fail(-1005, "Not enough super likes.");
        }
        me.superQuota -= cost;
        String message = call.get("applyMsg") == null ? "" : call.get("applyMsg");
        post.applicants.put(me.memberId, new Boost.Application(me.memberId, message, cost, System.currentTimeMillis()));
        return ok(map("SuperQuota", me.superQuota));
    }
}
