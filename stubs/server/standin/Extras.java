/*
 * The endpoints of the rankings, the promotions and the questionnaire, answered from State: the
 * popularity ranking of each gender and of a school (ranking.php: the members who let themselves
 * be ranked, by the likes they have received, a school's by the school chosen in the profile, with the ranking given the day before as
 * "recording"), the promotion list with the free diamond VIP invite (promotionList.php; with a pID
 * it marks that promotion read) and the questionnaire (question.php, questionSet.php: the votes
 * of every option, the member's answers and, once every question is answered, the reward).
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.flat;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class Extras {

    /** Invites that make one period of the free diamond VIP promotion. */
    static final int INVITES_PER_PERIOD = 3;

    private final State state;

    Extras(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/file/ranking.php", this::ranking);
        standIn.on("POST", "/file/promotionList.php", this::promotions);
        standIn.on("POST", "/act/question.php", this::questions);
        standIn.on("POST", "/act/questionSet.php", this::answer);
    }

    private static boolean ranked(State state, State.Account account) {
        Map<String, Object> settings = state.settings.get(account.memberId);
        return state.likesReceived.getOrDefault(account.memberId, 0) > 0
                && (settings == null || !Integer.valueOf(0).equals(settings.get("privacy_ranking")));
    }

    /** The members of a ranking (male, female, or school:id by the school chosen in the profile), best first. */
    static List<State.Account> ranking(State state, String type) {
        List<State.Account> members = new ArrayList<>();
        for (State.Account account : state.accounts.values()) {
            boolean inIt = type.startsWith("school:")
                    ? type.substring("school:".length()).equals(state.profiles.getOrDefault(account.memberId, Map.of()).get("schoolId"))
                    : account.gender != null && account.gender.equals("male".equals(type) ? "1" : "0");
            if (inIt && ranked(state, account)) {
                members.add(account);
            }
        }
        members.sort((a, b) -> state.likesReceived.get(b.memberId) - state.likesReceived.get(a.memberId));
        return members;
    }

    private Object ranking(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String type = call.get("type");
        String schoolId = call.get("school_id");
        if ("school".equals(type) && schoolId != null) {
            type = "school:" + schoolId;
        } else if (!"male".equals(type) && !"female".equals(type)) {
            return fail(-1, "Unknown ranking.");
        }
        List<State.Account> members = ranking(state, type);
        List<Object> rows = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (State.Account account : members) {
            String likes = String.valueOf(state.likesReceived.get(account.memberId));
            String picture = account.pictures.isEmpty() ? "" : Files.url(account.pictures.get(0));
            LocalDate birthday = Accounts.date(account.birthday);
            rows.add(map("member_id", account.memberId, "nickName", account.nickname,
                    "age", birthday == null ? "" : String.valueOf(Period.between(birthday, LocalDate.now()).getYears()),
                    "pic", picture, "pic_c", picture, "likes", likes, "likesCnt", likes));
            ids.add(account.memberId);
        }
        state.rankings.put(type + " " + LocalDate.now(), ids);
        List<String> yesterday = state.rankings.get(type + " " + LocalDate.now().minusDays(1));
        Map<String, Object> reply = ok(rows);
        reply.put("recording", yesterday == null ? new ArrayList<>() : yesterday);
        return reply;
    }

    private Object promotions(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        java.util.Set<String> read = state.promotionsRead.computeIfAbsent(me.memberId, id -> new HashSet<>());
        String promotionId = call.get("pID");
        if (promotionId != null) {
            for (State.Promotion promotion : state.promotions) {
                if (promotion.id().equals(promotionId)) {
                    read.add(promotionId);
                    return ok(null);
                }
            }
            return fail(-1, "This promotion has ended.");
        }
        List<Object> items = new ArrayList<>();
        for (State.Promotion promotion : state.promotions) {
            items.add(map("pID", promotion.id(), "title", promotion.title(), "url", promotion.url(),
                    "openType", promotion.openType(), "read", read.contains(promotion.id()) ? 1 : 0));
        }
        List<String> invited = state.invited.getOrDefault(me.memberId, List.of());
        int periods = invited.size() / INVITES_PER_PERIOD;
        List<Object> members = new ArrayList<>();
        for (String id : invited.subList(periods * INVITES_PER_PERIOD, invited.size())) {
            State.Account friend = state.accounts.get(id);
            if (friend != null) {
                members.add(map("member_id", friend.memberId, "nickname", friend.nickname,
                        "pic_c", friend.pictures.isEmpty() ? "" : Files.url(friend.pictures.get(0))));
            }
        }
        Map<String, Object> invite = map("desc", "Invite " + INVITES_PER_PERIOD
                        + " friends who join WeTouch and get a free Diamond VIP month.",
                "inviteMember", members, "invitePeriodCnt", INVITES_PER_PERIOD, "taskPeriodCnt", periods, "sort", 0,
                "url", "https://api.service.example/invite/" + me.memberId);
        return ok(map("inviteVIP", invite, "promotion", items));
    }

    /** The questionnaire, flat ({m_id, reward, data}), or no data once the member has answered it all. */
    private Object questions(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Map<Integer, String> mine = state.answers.getOrDefault(me.memberId, Map.of());
        List<Object> rows = new ArrayList<>();
        for (State.Question question : state.questions) {
            if (mine.containsKey(question.id())) {
                continue;
            }
            List<Integer> votes = new ArrayList<>();
            for (int vote : question.votes()) {
                votes.add(vote);
            }
            rows.add(map("q_id", question.id(), "question", question.text(), "img_url", "", "type", question.type(),
                    "options", question.options(), "answers", votes));
        }
        return flat("m_id", state.questionnaireId, "reward", map("type", state.rewardType, "receive", state.rewardReceive),
                "data", rows);
    }

    /** An answer: the option flags (0/1 each) and the other text; the last answer earns the reward. */
    private Object answer(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        State.Question question = null;
        for (State.Question q : state.questions) {
            if (String.valueOf(q.id()).equals(call.get("q_id"))) {
                question = q;
            }
        }
        if (question == null || !String.valueOf(state.questionnaireId).equals(call.get("m_id"))) {
            return fail(-1, "This questionnaire has ended.");
        }
        JsonArray flags;
        try {
            flags = JsonParser.parseString(String.valueOf(call.get("answers"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail(-1, "Please choose an option.");
        }
        int chosen = 0;
        for (int i = 0; i < flags.size(); i++) {
            chosen += flags.get(i).getAsInt();
        }
        if (flags.size() != question.options().size() || chosen == 0 || (question.type() == 0 && chosen > 1)) {
            return fail(-1, "Please choose an option.");
        }
        Map<Integer, String> mine = state.answers.computeIfAbsent(me.memberId, id -> new HashMap<>());
        String text = call.get("msg") == null ? "" : call.get("msg");
        if (!mine.containsKey(question.id())) {
            for (int i = 0; i < flags.size(); i++) {
                question.votes()[i] += flags.get(i).getAsInt();
            }
            mine.put(question.id(), flags + " " + text);
            if (mine.size() == state.questions.size() && "superlike".equals(state.rewardType)) {
                me.superQuota += Integer.parseInt(state.rewardReceive);
            }
        } else {
            // the other text sent again as the member leaves the page
            mine.put(question.id(), flags + " " + text);
        }
        return ok(null);
    }
}
