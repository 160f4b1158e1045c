/*
 * The stand-in's endpoints of the start, login and register jobs (J1-J9 of ../shared/notes/jobs.md):
 * app info, guest event, country codes, login, init, SMS (send and check a code), password,
 * profile set-up, app event and logout. Replies use the JSON keys of the app's entities
 * (VersionControlEntity, CountryCodeDataEntity, AuthPhoneDataEntity, InitResultEntity).
 *
 * Sign-in is a plain stand-in: the service cannot decrypt the passwords that the app encrypts with
 * its public keys, so it accepts a login for an account it knows by country code and phone number
 * and answers an unknown one with -994, which the app treats as "register first". A login from a
 * device the account has not used gets -665 (verify the phone by SMS) once the account has one;
 * an account without nickname, gender and birthday gets -666 (fill in the profile). The request
 * signature (the md5 "token" field) cannot be checked; the member is known from the MEMBERID and
 * PHONEIMEI headers, which must name an open session (else -999: log in again).
 */
package standin;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandIn.fail;
import static standin.StandIn.flat;
import static standin.StandIn.map;
import static standin.StandIn.ok;
import static standin.StandIn.reply;

final class Accounts {
    /** The "from" values of the app's AuthPhoneManager.AuthPhoneActionType. */
    static final String AUTH = "1", FORGET = "2", REGISTER = "3", LOGIN_AUTH = "4";

    static final Map<String, Object> NO_SESSION = fail(-999, "Please log in again.");
    private static final String NOT_REGISTERED = "This phone number has no account yet: please sign up first.";

    /** ISO code, phone code, name; then the areas of that country. */
    static final String[][] COUNTRIES = {
            {"TW", "886", "Taiwan", "Taipei", "New Taipei", "Taoyuan", "Taichung", "Tainan", "Kaohsiung"},
            {"HK", "852", "Hong Kong", "Hong Kong Island", "Kowloon", "New Territories"},
            {"MO", "853", "Macau", "Macau"},
            {"JP", "81", "Japan", "Tokyo", "Osaka", "Kyoto", "Fukuoka"},
            {"KR", "82", "South Korea", "Seoul", "Busan"},
            {"SG", "65", "Singapore", "Singapore"},
            {"MY", "60", "Malaysia", "Kuala Lumpur", "Penang", "Johor Bahru"},
            {"TH", "66", "Thailand", "Bangkok", "Chiang Mai"},
            {"PH", "63", "Philippines", "Manila", "Cebu"},
            {"ID", "62", "Indonesia", "Jakarta", "Bali"},
            {"VN", "84", "Vietnam", "Hanoi", "Ho Chi Minh City"},
            {"US", "1", "United States", "New York", "Los Angeles", "San Francisco"},
    };

    private final StandIn standIn;
    private final State state;

    Accounts(StandIn standIn) {
        this.standIn = standIn;
        this.state = standIn.state;
        standIn.on("GET", "/init/appInfo.php", this::appInfo);
        standIn.on("POST", "/init/guestEvent.php", this::guestEvent);
        standIn.on("POST", "/file/countryCode.php", this::countryCode);
        standIn.on("POST", "/login.php", this::login);
        standIn.on("POST", "/init/info.php", this::init);
        standIn.on("POST", "/file/setMobile.php", this::setMobile);
        standIn.on("POST", "/file/setVerification.php", this::setVerification);
        standIn.on("POST", "/file/setProfile.php", this::setProfile);
        standIn.on("POST", "/file/appEvent.php", this::appEvent);
        standIn.on("POST", "/init/fivestar.php", this::fiveStar);
        standIn.on("POST", "/logout.php", this::logout);
    }

    private static int version(Call call) {
        try {
            return Integer.parseInt(call.header("VERSION"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** VersionControlEntity: status 2 offers the update to an app older than the latest version, 1 is up to date. */
    private Object appInfo(Call call) {
        return flat("status", version(call) < state.latestVersion ? 2 : 1, "announcementUrl", state.announcementUrl);
    }

    private Object guestEvent(Call call) {
        state.events.add("guestEvent " + call.get("event") + " " + call.device());
        return ok(null);
    }

    /** CountryCodeDataEntity list: phone codes (countryCode=1), the areas of the member's country (areaList=1), or countries. */
    private Object countryCode(Call call) {
        List<Object> list = new ArrayList<>();
        if (call.get("areaList") != null) {
            State.Account me = call.member();
            String phoneCode = me == null ? "886" : me.countryCode;
            for (String[] country : COUNTRIES) {
                for (int i = 3; i < country.length && country[1].equals(phoneCode); i++) {
                    list.add(map("countryCode", country[1], "key", country[0] + "-" + (i - 2), "value", country[i]));
                }
            }
        } else {
            for (String[] country : COUNTRIES) {
                list.add(map("countryCode", country[1], "key", country[0], "value", country[2], "flag", ""));
            }
        }
        return ok(list);
    }

    private static String isoOf(String phoneCode) {
        for (String[] country : COUNTRIES) {
            if (country[1].equals(phoneCode)) {
                return country[0];
            }
        }
        return "";
    }

    /** AuthPhoneDataEntity, the login data that the app keeps for the session. */
    private static Map<String, Object> loginData(State.Account account) {
        return map("memberId", account.memberId, "token", account.token, "loginToken", account.loginToken,
                "gender", account.gender, "mobile", account.mobile(), "updateGcmToken", account.pushToken == null ? 1 : 0);
    }

    private void openSession(State.Account account, Call call) {
        account.token = state.randomHex();
        account.loginToken = state.randomHex();
        account.sessionDevice = call.device();
        account.devices.add(call.device());
    }

    private Object login(Call call) {
        if (version(call) < state.minVersion) {
            return fail(-998, "Please update the app.");
        }
        State.Account account = state.account(call.get("countryCode"), call.get("account"));
        if (account == null) {
            return fail(-994, NOT_REGISTERED);
        }
        if (!account.devices.isEmpty() && !account.devices.contains(call.device())) {
            return reply(-665, "Please verify your phone number on this device.",
                    map("memberId", account.memberId, "mobile", account.mobile()));
        }
        if (call.get("pushToken") != null) {
            account.pushToken = call.get("pushToken");
        }
        account.locale = call.get("Locale");
        openSession(account, call);
        if (!account.profileComplete()) {
            return reply(-666, "Please complete your profile.", loginData(account));
        }
        return ok(loginData(account));
    }

    /** InitResultEntity, flat: the member's profile, balances, privileges and quotas, and State's promotion panel. */
    private Object init(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return NO_SESSION;
        }
        if (version(call) < state.minVersion) {
            return fail(-998, "Please update the app.");
        }
        if (call.get("lat") != null && call.get("lng") != null) {
            me.lat = call.get("lat");
            me.lng = call.get("lng");
        }
        if (call.get("timezone") != null) {
            me.timezone = call.get("timezone");
        }
        Pool.refill(state, me);
        LocalDate birthday = date(me.birthday);
        return flat("nickName", me.nickname, "pic", me.pictures.isEmpty() ? "" : Files.url(me.pictures.get(0)),
                "age", birthday == null ? null : String.valueOf(Period.between(birthday, LocalDate.now()).getYears()),
                "country", isoOf(me.countryCode),
                "coins", me.coins, "wePoint", me.wePoint, "VIP", me.vip,
                "LikeQuota", me.likeQuota, "SuperQuota", me.superQuota,
                "LikeWait12H", Pool.waitEnd(state, me, 0), "SuperWait12H", Pool.waitEnd(state, me, 1),
                "privilege", me.privileges.contains("privilege") ? 1 : 0,
                "whisperPrivilege", me.privileges.contains("whisperPrivilege") ? 1 : 0,
                "datePrivilege", me.privileges.contains("datePrivilege") ? 1 : 0,
                "superLikePrivilege", me.privileges.contains("superLikePrivilege") ? 1 : 0,
                "superLikePrivilegeCnt", me.privileges.contains("superLikePrivilege")
                        ? Purchases.PRIVILEGE_SUPER_LIKES * (13 - LocalDate.now().getMonthValue()) : 0,
                "wePointPay", map("superLike", Pool.SUPER_LIKE_POINTS),
                "datePrivilegeEnabled", 1, "datePrivilegeGift", map("boosts", Purchases.DATING_GIFT_BOOSTS, "superlike", Purchases.DATING_GIFT_SUPER_LIKES),
                "isPrivateFeatureEnabled", me.privateFeature ? 1 : 0,
                "likeSwitch", me.pictures.isEmpty() ? 0 : 1, "boost", Boosts.initBoost(state, me),
                "agoraAppID", "standin-rtc",
                "stickers", Greets.usable(state, me), "stickers_show", Greets.shown(state), "privateGreetMsg", Greets.fastMessage(state, me),
                "privateGreetAutoSend", Greets.fastMessageAutoSend(state, me), "picType", ProfileEdits.profileOf(state, me).get("picType"),
                "setPushToken", me.pushToken == null ? 1 : 0, "promPanel", state.promotionPanel,
                "fansCnt", Pool.newFans(state, me, false), "fivestar", me.fiveStar,
                // the say-hi card: women and members with the private feature have one (Chats.sayHi)
                "showSayHi", "0".equals(me.gender) || me.privateFeature ? 1 : -1);
    }

    private Object setMobile(Call call) {
        String from = call.get("from");
        if ("sendCode".equals(call.get("event"))) {
            String countryCode = call.get("countryCode");
            String number = call.get("number");
            if (countryCode == null || number == null || !number.trim().matches("[0-9]{4,15}")) {
                return fail(-1, "Please enter a valid phone number.");
            }
            State.Account account = state.account(countryCode, number);
            if (REGISTER.equals(from) && account != null) {
                return fail(-2, "This phone number already has an account: please log in.");
            }
            if (!REGISTER.equals(from) && account == null) {
                return fail(-994, NOT_REGISTERED);
            }
            return ok(map("mobile", state.sendSms(countryCode, number, from).mobile));
        }
        if ("chkCode".equals(call.get("event"))) {
            State.Sms sms = state.sms.get(call.get("mobile"));
            if (sms == null || !sms.from.equals(from) || System.currentTimeMillis() - sms.sentAt > 10 * 60 * 1000) {
                return fail(-3, "Please ask for a new code.");
            }
            if (!sms.code.equals(call.get("code"))) {
                return fail(-4, "The code is not right.");
            }
            sms.checked = true;
            State.Account account = state.account(sms.countryCode, sms.number);
            if (LOGIN_AUTH.equals(from) && account != null) {
                state.sms.remove(sms.mobile);
                openSession(account, call);
                return ok(loginData(account));
            }
            return ok(map("mobile", sms.mobile));
        }
        return fail(-1, "Unknown event.");
    }

    /** Sets the password once the phone is verified: registers the account (REGISTER) or resets it (FORGET, AUTH). */
    private Object setVerification(Call call) {
        String from = call.get("event");
        State.Sms sms = state.sms.get(call.get("mobile"));
        if (sms == null || !sms.checked || !sms.from.equals(from) || from.equals(LOGIN_AUTH)) {
            return fail(-3, "Please verify your phone number first.");
        }
        if (call.get("password") == null) {
            return fail(-1, "Please enter a password.");
        }
        State.Account account = state.account(sms.countryCode, sms.number);
        if (REGISTER.equals(from)) {
            if (account != null) {
                return fail(-2, "This phone number already has an account: please log in.");
            }
            account = state.addAccount(sms.countryCode, sms.number, null, null, null);
            account.lat = call.get("lat");
            account.lng = call.get("lng");
            account.pushToken = call.get("pushToken");
        } else if (account == null) {
            return fail(-994, NOT_REGISTERED);
        }
        state.sms.remove(sms.mobile);
        account.password = call.get("password");
        account.devices.add(call.device());
        if (REGISTER.equals(from)) {
            openSession(account, call);
            return ok(loginData(account));
        }
        return ok(map("memberId", account.memberId, "mobile", account.mobile()));
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");

    /** A past yyyy-MM-dd (or yyyy/M/d) date, or null. */
    static LocalDate date(String text) {
        Matcher m = text == null ? null : DATE.matcher(text.trim());
        try {
            if (m != null && m.matches()) {
                LocalDate date = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                return date.isAfter(LocalDate.now()) ? null : date;
            }
        } catch (DateTimeException e) {
            // not a date
        }
        return null;
    }

    /** Nickname, gender ("1" male, "0" female), birthday and avatar of a new member. */
    private Object setProfile(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return NO_SESSION;
        }
        String nickname = call.get("nickname");
        String gender = call.get("gender");
        gender = gender == null ? null : gender.matches("(?i)1|m|male") ? "1" : gender.matches("(?i)0|f|female") ? "0" : null;
        if (nickname == null || nickname.isBlank()) {
            return fail(-1, "Please enter a nickname.");
        }
        if (gender == null) {
            return fail(-1, "Please choose your gender.");
        }
        LocalDate birthday = date(call.get("birthday"));
        if (birthday == null) {
            return fail(-1, "Please enter your birthday.");
        }
        List<String> pictures = new ArrayList<>();
        try {
            if (call.get("pic") != null) {
                for (Object path : StandIn.GSON.fromJson(call.get("pic"), List.class)) {
                    pictures.add(String.valueOf(path));
                }
            }
        } catch (RuntimeException e) {
            return fail(-1, "The photo list is not readable.");
        }
        if (!state.files.keySet().containsAll(pictures)) {
            return fail(-1, "The photo has not been uploaded.");
        }
        me.nickname = nickname.trim();
        me.gender = gender;
        me.birthday = birthday.toString();
        me.pictures.addAll(0, pictures);
        return ok(null);
    }

    /** Records an app event; newInstall and setPushToken carry the device's push token. */
    private Object appEvent(Call call) {
        State.Account me = call.member();
        String event = call.get("event");
        if (me == null && !"newInstall".equals(event)) {
            return NO_SESSION;
        }
        if (me != null && call.get("pushToken") != null) {
            me.pushToken = call.get("pushToken");
        }
        state.events.add("appEvent " + event + " " + (me == null ? call.device() : me.memberId));
        return ok(null);
    }

    /** The member's answer to the rating prompt, discuss 1 (agree) or 0, kept as an app event. */
    private Object fiveStar(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return NO_SESSION;
        }
        state.events.add("fivestar " + call.get("discuss") + " " + me.memberId);
        return ok(null);
    }

    private Object logout(Call call) {
        State.Account me = call.member();
        if (me != null) {
            me.token = null;
            me.loginToken = null;
            me.sessionDevice = null;
            standIn.disconnect(me.memberId);
        }
        return ok(null);
    }
}
