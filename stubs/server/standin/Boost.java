/*
 * One boost of the stand-in's state: a member's profile pushed up the match search for a while,
 * paid with VIP, WePoints, free boosts or coins. A dating post (type "2") is a boost that also
 * carries the date's options and description, and the members who applied to it.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Boost {
    public final String id;
    public final String memberId;
    /** "1" a boost, "2" a dating post. */
    public final String type;
    /** How it was paid: "0" VIP, "1" WePoints, "2" a free boost, "3" coins. */
    public final String pay;
    /** Start and end, ms. */
    public final long startedAt;
    public final long endsAt;
    /** The dating post's option keys (Boosts.OPTIONS), area key and description; null for a boost. */
    public String dateTime;
    public String dateType;
    public String dateBudget;
    public String dateMoney;
    public String areaId;
    public String remark;
    /** Applicants by member id, in the order they applied. */
    public final Map<String, Application> applicants = new LinkedHashMap<>();
    /** The members who liked this member while it ran (Pool). */
    public final Set<String> likedBy = new LinkedHashSet<>();

    public Boost(String id, String memberId, String type, String pay, long startedAt, long endsAt) {
        this.id = id;
        this.memberId = memberId;
        this.type = type;
        this.pay = pay;
        this.startedAt = startedAt;
        this.endsAt = endsAt;
    }

    public boolean active() {
        return System.currentTimeMillis() < endsAt;
    }

    /** One application to a dating post: the message and the super likes it cost. */
    public record Application(String memberId, String message, int superLikes, long at) {
    }
}
