/*
 * The stand-in's endpoints of the earnings wallet and cash-out jobs (J57, J58 of
 * ../shared/notes/jobs.md): the wallet (/ishow/user/myWallet.php, MyWalletResponseEntity) and the
 * cash-out request (/ishow/user/applyCash.php, multipart, as ApplyCashTask builds it), with the
 * help pages the wallet names. A member may ask for a cash-out while the wallet has income and no
 * request is pending; the first PayPal request puts the email on file, the first bank request the
 * bank account (with its photos), and later requests (type "apply") name one of those; a later
 * PayPal request that carries an email puts that one on file.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandIn.fail;
import static standin.StandIn.flat;
import static standin.StandIn.map;
import static standin.StandIn.ok;

final class Wallets {
    /** The fee of each way, as a share of the income. */
    private static final double PAYPAL_FEE = 0.02, BANK_FEE = 0.01;
    private static final String HELP = "https://api.service.example/wallet/";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final State state;

    Wallets(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/ishow/user/myWallet.php", this::myWallet);
        standIn.on("POST", "/ishow/user/applyCash.php", this::applyCash);
        for (String page : new String[] {"wallet", "paypal", "bank"}) {
            standIn.on("GET", "/wallet/" + page + ".html", call -> new StandIn.Blob("text/html; charset=utf-8",
                    ("<html><body><h1>How the " + page + " cash-out works</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static double amount(String income) {
        try {
            return Double.parseDouble(income);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private boolean pending(State.Account me) {
        return state.cashRequests.stream().anyMatch(r -> r.startsWith(me.memberId + " "));
    }

    private Map<String, Object> payment(State.Account me, String name, double fee, String email, boolean applied) {
        double income = amount(me.income);
        return map("deduction", List.of(map("name", name, "value", money(income * fee))), "email", email,
                "applied", applied ? 1 : 0, "realIncome", money(income - income * fee));
    }

    /** MyWalletResponseEntity (flat). Members outside Taiwan cash out abroad (PayPal or a global bank). */
    private Object myWallet(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        return flat("applyCash", amount(me.income) > 0 && !pending(me) ? 1 : 0,
                "myIncome", me.income, "myIncomeCurrency", "USD", "myStardust", me.stardust, "wePoints", me.wePoint,
                "VIPExpireTs", me.vip > 0 ? me.vipExpires / 1000 : 0, "oversea", "886".equals(me.countryCode) ? 0 : 1,
                "lastPayType", me.paypalEmail != null ? 1 : me.bankOnFile ? 2 : 0, "payWay", List.of("paypal", "bank"),
                "paypal", payment(me, "PayPal fee", PAYPAL_FEE, me.paypalEmail, me.paypalEmail != null),
                "bank", payment(me, "Bank fee", BANK_FEE, null, me.bankOnFile),
                "walletDescUrl", HELP + "wallet.html", "paypalDescUrl", HELP + "paypal.html", "bankDescUrl", HELP + "bank.html",
                "bankCode", List.of(map("code", "004", "name", "Bank of Taiwan"), map("code", "008", "name", "Hua Nan Bank"),
                        map("code", "012", "name", "Taipei Fubon Bank")));
    }

    /** The text fields and the names of the file parts of a multipart/form-data body. */
    static Map<String, String> multipart(Call call) {
        Map<String, String> fields = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(call.header("Content-Type")));
        if (!b.find()) {
            return fields;
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(end + 4).replaceFirst("\r\n$", "");
            if (part.substring(0, end).contains("filename=")) {
                fields.put(name.group(1), value.isEmpty() ? "" : "file:" + value.length());
            } else {
                fields.put(name.group(1), URLDecoder.decode(new String(value.getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static boolean filled(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (form.get(key) == null || form.get(key).isBlank() || form.get(key).equals("null")) {
                return false;
            }
        }
        return true;
    }

    /** Records a cash-out request of the whole income; returncode 1, or -1 with what is wrong. */
    private Object applyCash(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if (amount(me.income) <= 0 || pending(me)) {
            return fail(-1, "There is no income to cash out, or a request is already pending.");
        }
        Map<String, String> form = multipart(call);
        String way;
        switch (String.valueOf(form.get("type"))) {
            case "paypal" -> {
                if (!filled(form, "email") || !EMAIL.matcher(form.get("email")).matches()) {
                    return fail(-1, "Please enter a valid PayPal email.");
                }
                me.paypalEmail = form.get("email");
                way = "paypal";
            }
            case "bank" -> {
                boolean local = form.containsKey("idNumber");
                if (!filled(form, "name", "country", "bank_code", "bank_branch", "bank_acc_id", "bank_pic")
                        || (local ? !filled(form, "idNumber", "address", "id_pic1", "id_pic2") : !filled(form, "email", "applyType"))) {
                    return fail(-1, "Please fill in every field of the bank account and add its photos.");
                }
                me.bankOnFile = true;
                way = "bank";
            }
            case "apply" -> {
                way = "2".equals(form.get("payway")) ? "paypal" : "1".equals(form.get("payway")) ? "bank" : null;
                if (way == null || (way.equals("paypal") ? me.paypalEmail == null : !me.bankOnFile)) {
                    return fail(-1, "Please set up this way of cashing out first.");
                }
                if (way.equals("paypal") && filled(form, "email")) {
                    me.paypalEmail = form.get("email");
                }
            }
            default -> {
                return fail(-1, "Unknown request.");
            }
        }
        state.cashRequests.add(me.memberId + " " + way + " " + me.income);
        return ok(null);
    }
}
