/*
 * The stand-in's endpoints of the purchase jobs (J46-J53 of ../shared/notes/jobs.md): the product
 * lists (/pay/iap.php, PurchaseItemResponseEntity) and the Google Play checkout
 * (wetouch_gp_checkout.php, PurchasesGooglePlaySuccessResponseDataEntity), which records each
 * order once and credits the member named in the purchase (obfuscatedAccountId): coins, WePoints,
 * super-likes, boosts, VIP (until its months end) or a privilege, so that init shows it. An order
 * already recorded gets 0 ("done, nothing to add"), as the app may send a purchase again when it
 * restores unfinished ones. Only a purchased order (Play's purchaseState 0) is credited: a pending
 * one, not paid yet, gets -1 and is neither recorded nor credited until Play has the payment.
 *
 * The Play purchase JSON comes with a signature that only Google's key could check; the stand-in
 * checks instead that the product is one it sells and that the member exists.
 *
 * The WePoint history (/file/wePointList.php, WePointHistoryDetailsResponseDataEntity) lists a
 * member's point changes (State.pointHistory), newest first, a page at a time: "lts" names the time
 * of the last entry shown ("0" the first page), and "next" gives it for the page after, or "0"
 * when no more are left; wePointPaid totals the points gained and wePointFree the points spent.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandIn.fail;
import static standin.StandIn.flat;
import static standin.StandIn.map;

final class Purchases {

    /** One product: the list it is in (event, response key), Play product id and type, price, what it gives. */
    record Product(String event, String key, String code, String type, String amount, String credit, int count, int months) {
    }

    static final List<Product> CATALOG = List.of(
            new Product("vip", "iapVIP", "wetouch.vip.1m", "subs", "9.99", "vip", 1, 1),
            new Product("vip", "iapDiamondVIP", "wetouch.diamondvip.1m", "subs", "19.99", "vip", 2, 1),
            new Product("coins", "iapCoins", "wetouch.coins.100", "inapp", "2.99", "coins", 100, 0),
            new Product("coins", "iapCoins", "wetouch.coins.500", "inapp", "12.99", "coins", 500, 0),
            new Product("points", "iapPoints", "wetouch.points.100", "inapp", "3.99", "wePoint", 100, 0),
            new Product("points", "iapPoints", "wetouch.points.600", "inapp", "19.99", "wePoint", 600, 0),
            new Product("boost", "iapBoost", "wetouch.boost.1", "inapp", "1.99", "boostQuota", 1, 0),
            new Product("boost", "iapBoost", "wetouch.boost.5", "inapp", "7.99", "boostQuota", 5, 0),
            new Product("superLike", "iapSuperLike", "wetouch.superlike.5", "inapp", "4.99", "superQuota", 5, 0),
            new Product("superLike", "iapSuperLike", "wetouch.superlike.1m", "subs", "7.99", "superLikePrivilege", 1, 1),
            new Product("whisper", "iapWhisperPrivilege", "wetouch.whisper.1m", "subs", "4.99", "whisperPrivilege", 1, 1),
            new Product("readReceipts", "iapReadReceipts", "wetouch.readreceipts.1m", "subs", "2.99", "privilege", 1, 1),
            new Product("findDating", "iapFindDating", "wetouch.finddating.1m", "subs", "5.99", "datePrivilege", 1, 1));

    private final State state;

    Purchases(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/pay/iap.php", this::iap);
        standIn.on("POST", "/api/apps/wetouch_gp_checkout.php", this::checkout);
        standIn.on("POST", "/file/wePointList.php", this::pointList);
    }

    static final int POINT_PAGE = 20;
    /** What the apply-to-dating privilege gives besides: boosts and super-likes (init's datePrivilegeGift). */
    static final int DATING_GIFT_BOOSTS = 1, DATING_GIFT_SUPER_LIKES = 3;
    /** The super likes the super-like privilege gives each month (init's superLikePrivilegeCnt counts those left this year). */
    static final int PRIVILEGE_SUPER_LIKES = 5;

    /** Flat WePointHistoryDetailsResponseData: a page of the member's point history, newest first. */
    private Object pointList(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<State.PointEntry> all = new ArrayList<>(state.pointHistory.getOrDefault(me.memberId, List.of()));
        java.util.Collections.reverse(all);
        long before = "0".equals(call.get("lts")) || call.get("lts") == null ? Long.MAX_VALUE : Long.parseLong(call.get("lts"));
        List<State.PointEntry> older = all.stream().filter(e -> e.ts() < before).toList();
        List<State.PointEntry> page = older.subList(0, Math.min(POINT_PAGE, older.size()));
        List<Object> data = new ArrayList<>();
        for (State.PointEntry e : page) {
            data.add(map("style", e.style(), "wePointId", e.id(), "type", e.type(), "points", e.points()));
        }
        Map<String, Object> reply = StandIn.ok(data);
        reply.put("wePointPaid", all.stream().filter(e -> e.style() == 1).mapToInt(State.PointEntry::points).sum());
        reply.put("wePointFree", all.stream().filter(e -> e.style() == 2).mapToInt(State.PointEntry::points).sum());
        reply.put("next", map("lts", older.size() > page.size() ? String.valueOf(page.get(page.size() - 1).ts()) : "0"));
        return reply;
    }

    /** PurchaseItemResponseEntity (flat): the products of the event asked for, under their list keys. */
    private Object iap(Call call) {
        if (call.member() == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Object> reply = flat();
        for (Product p : CATALOG) {
            if (p.event().equals(call.get("event"))) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) reply.computeIfAbsent(p.key(), k -> new ArrayList<>());
                boolean coins = p.credit().equals("coins"), points = p.credit().equals("wePoint");
                list.add(map("product_code", p.code(), "product_type", p.type(), "product_no", p.code(),
                        "product_name", p.count() + " " + p.credit(), "amount", p.amount(), "currency", "USD",
                        "coins", coins ? String.valueOf(p.count()) : "", "points", points ? String.valueOf(p.count()) : "",
                        "months", p.months(), "days", 0, "discount", 0, "discount_txt", "", "use_product_name", 0));
            }
        }
        reply.put("activityUrl", new ArrayList<>());
        return reply;
    }

    /** Records the Play order once and credits it: returncode 1 with the member's WePoints, 0 when already recorded. */
    private Object checkout(Call call) {
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(call.get("gD")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(-1, "The purchase is not readable.");
        }
        String orderId = purchase.has("orderId") ? purchase.get("orderId").getAsString() : null;
        String productId = purchase.has("productId") ? purchase.get("productId").getAsString() : null;
        State.Account member = purchase.has("obfuscatedAccountId")
                ? state.accounts.get(purchase.get("obfuscatedAccountId").getAsString()) : null;
        Product product = CATALOG.stream().filter(p -> p.code().equals(productId)).findFirst().orElse(null);
        if (orderId == null || member == null || product == null) {
            return fail(-1, "Unknown purchase.");
        }
        if (!purchase.has("purchaseState") || purchase.get("purchaseState").getAsInt() != 0) {
            return fail(-1, "The payment is not complete yet.");
        }
        if (state.orders.containsKey(orderId)) {
            Map<String, Object> done = StandIn.reply(0, "", null);
            done.put("points", member.wePoint);
            return done;
        }
        state.orders.put(orderId, member.memberId + " " + productId);
        switch (product.credit()) {
            case "coins" -> member.coins += product.count();
            case "wePoint" -> {
                member.wePoint += product.count();
                List<State.PointEntry> history = state.pointHistory.computeIfAbsent(member.memberId, k -> new ArrayList<>());
                history.add(new State.PointEntry(orderId, 1, "Bought " + product.count() + " WePoints", product.count(),
                        Math.max(System.currentTimeMillis(), history.isEmpty() ? 0 : history.get(history.size() - 1).ts() + 1)));
            }
            case "superQuota" -> member.superQuota += product.count();
            case "boostQuota" -> member.boostQuota += product.count();
            case "vip" -> {
                member.vip = Math.max(member.vip, product.count());
                member.vipExpires = Math.max(System.currentTimeMillis(), member.vipExpires) + product.months() * 30L * 24 * 3600_000;
            }
            case "datePrivilege" -> {
                member.privileges.add(product.credit());
                member.boostQuota += DATING_GIFT_BOOSTS;
                member.superQuota += DATING_GIFT_SUPER_LIKES;
            }
            default -> member.privileges.add(product.credit());
        }
        return flat("points", member.wePoint);
    }
}
