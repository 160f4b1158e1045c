/*
 * The stand-in service's state, all in memory: accounts with their profiles and sessions, the SMS
 * codes it has sent, uploaded files, the events the app reported, and the events waiting for a
 * member's heartbeat socket. Every request is answered while holding this object's lock.
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {

    /** The app's own version code; an older VERSION header is offered the update. */
    public int latestVersion = 707;
    /** An app older than this must update before it may start a session. */
    public int minVersion = 0;
    /** A page that app-info announces to the app, or "" for none. */
    public String announcementUrl = "";
    /** The promotion panel init gives every member (init's "promPanel": PromotionPanelEntity's JSON keys), or null for none. */
    public Map<String, Object> promotionPanel;

    /** Accounts by member id. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The last SMS sent to each mobile ("+" country code and number). */
    public final Map<String, Sms> sms = new HashMap<>();
    /** Uploaded files by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** What the app reported through guestEvent and appEvent, in order ("appEvent newInstall ..."). */
    public final List<String> events = new ArrayList<>();
    /** Google Play orders the checkout recorded: order id to "memberId productId". */
    public final Map<String, String> orders = new LinkedHashMap<>();
    /** Failed calls DebugTask and DebugTask2 reported, in order: "apiPath warnLevel apiParams apiResult". */
    public final List<String> debugReports = new ArrayList<>();
    /** Each member's WePoint history (wePointList.php), oldest first. */
    public final Map<String, List<PointEntry>> pointHistory = new HashMap<>();
    /** Lucky draws (LuckyDraws): the WePoints a draw wins and the draws each member made; the gift's WePoints and who took it. */
    public int luckyDrawPoints = 10;
    public final Map<String, Integer> luckyDraws = new HashMap<>();
    public int giftPoints = 20;
    public final Set<String> giftsTaken = new HashSet<>();
    /** Cash-out requests, in order: "memberId way amount" (way paypal or bank). */
    public final List<String> cashRequests = new ArrayList<>();
    /** Heartbeat events not yet delivered, by member id. */
    final Map<String, List<Object>> pending = new HashMap<>();
    /** Boosts by boost id, in the order they started; a dating post is a boost of type "2" (Boosts). */
    public final Map<String, Boost> boosts = new LinkedHashMap<>();
    /** Paid calls by call id, in the order they rang (Calls); a paid minute lasts callMinuteMs. */
    public final Map<String, CallRecord> calls = new LinkedHashMap<>();
    public long callMinuteMs = 60_000;

    /** Each member's settings (fileSetShow.php), by the reply's JSON keys; made with their defaults on first use. */
    public final Map<String, Map<String, Object>> settings = new HashMap<>();
    /**
     * Each member's profile beyond the account (fileShow.php keys: brief, work, school, schoolId, areaId, location,
     * show_work, show_school, show_location, picType, audio, audioLength) and "interests": interest key to the sum
     * of the chosen condition keys; a key left out takes its default (empty, 0, no interests).
     */
    public final Map<String, Map<String, Object>> profiles = new HashMap<>();
    /** Each member's search preferences (prefer.php), by the reply's JSON keys; made with their defaults on first use. */
    public final Map<String, Map<String, Object>> prefers = new HashMap<>();
    /** The members each member has blocked: member id to (blocked id to the time of the block, ms), and the reason code given. */
    public final Map<String, Map<String, Long>> blocks = new HashMap<>();
    public final Map<String, Map<String, Integer>> blockReasons = new HashMap<>();
    /** Each member's VIP settings (vipShow.php): hideAD, iLiked, iAge, iAgeFrom, iAgeTo. */
    public final Map<String, Map<String, Object>> vipSettings = new HashMap<>();
    /** Each host's call settings (callSet.php): voiceCall, videoCall and the chosen chatLevel, voiceLevel, videoLevel ids. */
    public final Map<String, Map<String, Object>> callSettings = new HashMap<>();
    /** Reports the app sent (report.php), as "memberId counterpartId from cause text", then " feedId=<id>" and " img=<JSON list>" when given. */
    public final List<String> reports = new ArrayList<>();
    /** Customer-service records by member id, newest first: suggest, ts, re_suggest, re_ts, status. */
    public final Map<String, List<Map<String, Object>>> serviceRecords = new HashMap<>();
    /** Accounts deleted through the settings (fileSet.php status 1): member id to "cause text". */
    public final Map<String, String> deletedAccounts = new LinkedHashMap<>();
    /** The FAQ (faq.php): groups of questions, each with its answer. */
    public final List<FaqGroup> faq = new ArrayList<>(List.of(
            new FaqGroup("Account", "How do I change my password?", "On the login page, tap the reset link and verify your phone number by SMS.",
                    "Why do I have to verify my phone again?", "A login from a new device is confirmed by an SMS code."),
            new FaqGroup("Profile", "Why was my photo refused?", "Your profile photo must show your face.")));
    /** Messages sent through the contact form (contact.php), in order. */
    public final List<Contact> contacts = new ArrayList<>();
    /** Likes each member has received, by member id: the popularity ranking (ranking.php) orders by them. */
    public final Map<String, Integer> likesReceived = new HashMap<>();
    /** Likes each member gave (Pool): member id to (counterpart id to the kind: 1 like, 3 super like, 5 whisper). */
    public final Map<String, Map<String, Integer>> likes = new HashMap<>();
    /** Whisper messages, by "from to" member ids; members each member passed on (no.php); matches, both ways. */
    public final Map<String, String> whispers = new HashMap<>();
    /** Messages that went with likes and super likes (sendMsg.php), by "from to" member ids. */
    public final Map<String, String> likeMessages = new HashMap<>();
    public final Map<String, Set<String>> passes = new HashMap<>();
    public final Map<String, Set<String>> matches = new HashMap<>();
    /** The end (ms) of each member's like [0] and super-like [1] wait, 0 when none: the quota is full again then. */
    public final Map<String, long[]> likeWaits = new HashMap<>();
    /** Profile visits (visitMe.php): member id to (visitor id to the time of the last visit, ms). */
    public final Map<String, Map<String, Long>> visits = new HashMap<>();
    /** The day (yyyy-MM-dd) each member last spent the free top-pick super like; quality members each member opened with WePoints. */
    public final Map<String, String> freeSuperLikeDay = new HashMap<>();
    public final Map<String, Integer> topPicksOpened = new HashMap<>();
    /** The rankings given, by "type yyyy-MM-dd" (type male, female or school:id): member ids, best first. */
    public final Map<String, List<String>> rankings = new HashMap<>();
    /** The promotions (promotionList.php), in order, and the promotion ids each member has read. */
    public final List<Promotion> promotions = new ArrayList<>();
    public final Map<String, Set<String>> promotionsRead = new HashMap<>();
    /** The members each member has invited (the free diamond VIP promotion), in order. */
    public final Map<String, List<String>> invited = new HashMap<>();
    /** The questionnaire (question.php): its number, its reward (type superlike or sticker) and questions. */
    public int questionnaireId = 1;
    public String rewardType = "superlike";
    public String rewardReceive = "3";
    public final List<Question> questions = new ArrayList<>();
    /** Answers by member id: question id to the option flags and the other text, as sent. */
    public final Map<String, Map<Integer, String>> answers = new HashMap<>();
    /** The feed (Feed): posts by feed id, each member's notices of likes on their posts, and the authors each member hid. */
    public final Map<String, Feed.Post> posts = new LinkedHashMap<>();
    public final Map<String, List<Feed.Notice>> feedNotices = new HashMap<>();
    public final Map<String, Set<String>> hiddenFeedAuthors = new HashMap<>();
    /** Conversations by member pair ("a b", the lower id first; Chats). */
    public final Map<String, Chats.Conversation> chats = new LinkedHashMap<>();
    /** Greets: the sticker store's sets by id, the sets each member bought, the reminders each member answered
     * (target id to 1 messaged, 2 passed) and each host's fast message. */
    public final Map<String, Greets.StickerSet> stickerSets = new LinkedHashMap<>();
    public final Map<String, Set<String>> stickersBought = new HashMap<>();
    public final Map<String, Map<String, Integer>> reminds = new HashMap<>();
    public final Map<String, Greets.FastMessage> fastMessages = new HashMap<>();

    /** One change of a member's WePoints: style 1 gained, 2 spent; what it was for; how many; when (ms). */
    public record PointEntry(String id, int style, String type, int points, long ts) {
    }

    /** openType 0 opens the url in the app, 1 in the browser. */
    public record Promotion(String id, String title, String url, int openType) {
    }

    /** type 0 one option, else several; votes counts the members who chose each option. */
    public record Question(int id, String text, int type, List<String> options, int[] votes) {
    }

    public static final class FaqGroup {
        public final String title;
        /** Question, answer, question, answer, ... */
        public final List<String> questionsAndAnswers;

        public FaqGroup(String title, String... questionsAndAnswers) {
            this.title = title;
            this.questionsAndAnswers = List.of(questionsAndAnswers);
        }
    }

    /** One contact-form message: from a member (memberId) or a guest (memberId null, device). */
    public record Contact(String memberId, String device, String name, String email, String locale, String text,
            List<String> images, String errorMsg) {
    }

    private final SecureRandom random = new SecureRandom();
    /** Member ids have 15 digits, as the app's (a chat room opens only for an id of 15 or 16 characters). */
    private long nextMemberId = 100000000000001L;
    private long nextFileId = 1;

    public static final class Account {
        public final String memberId;
        public final String countryCode;
        public final String number;
        /** The password as the app last sent it, encrypted with the app's public key: unreadable here. */
        public String password;
        public String nickname;
        /** "1" male, "0" female, as the app reads it. */
        public String gender;
        /** yyyy-MM-dd */
        public String birthday;
        /** Uploaded image paths; the first one is the avatar. */
        public final List<String> pictures = new ArrayList<>();
        public int coins;
        public long wePoint;
        public int vip;
        /** When the VIP subscription ends, ms; 0 when none was bought. */
        public long vipExpires;
        public int likeQuota = 20;
        public int superQuota = 1;
        /** Free boosts and free dating posts left (the init's boost quota and quotaDating). */
        public int boostQuota;
        public int datingQuota;
        /** Privileges bought, by their init key: privilege (read receipts), whisperPrivilege, datePrivilege, superLikePrivilege. */
        public final Set<String> privileges = new HashSet<>();
        /** Paid calls (the app's private feature) are open to this member: a host sets call prices. */
        public boolean privateFeature;
        /** The earnings wallet: stardust and the income it is worth; the PayPal email and bank account on file. */
        public long stardust;
        public String income = "0.00";
        public String paypalEmail;
        public boolean bankOnFile;
        public String pushToken;
        public String lat;
        public String lng;
        /** 1: init's fivestar, with which the app opens its host picker at its next start. */
        public int fiveStar;
        /** The fans the member has seen (clearUnread fan); the feed's first page and the like notices, read up to (ms). */
        public final Set<String> fansSeen = new HashSet<>();
        public long feedSeenUpTo;
        public long feedLikesReadUpTo;
        public String timezone;
        public String locale;
        /** Devices (PHONEIMEI) that have proved this phone number; a login from another one needs an SMS. */
        public final Set<String> devices = new HashSet<>();
        /** The open session, all null when logged out. */
        public String token;
        public String loginToken;
        public String sessionDevice;

        Account(String memberId, String countryCode, String number) {
            this.memberId = memberId;
            this.countryCode = countryCode;
            this.number = number;
        }

        public String mobile() {
            return State.mobile(countryCode, number);
        }

        public boolean profileComplete() {
            return nickname != null && gender != null && birthday != null;
        }
    }

    public static final class Sms {
        public final String mobile;
        public final String countryCode;
        public final String number;
        /** The app's action: 1 auth, 2 forgotten password, 3 register, 4 login on a new device. */
        public final String from;
        public final String code;
        public final long sentAt = System.currentTimeMillis();
        /** Set once the app has sent the right code back. */
        public boolean checked;

        Sms(String countryCode, String number, String from, String code) {
            this.mobile = mobile(countryCode, number);
            this.countryCode = countryCode;
            this.number = number;
            this.from = from;
            this.code = code;
        }
    }

    /** The national number without leading zeros, so "0912345678" and "912345678" are one phone. */
    static String normalize(String number) {
        return number == null ? null : number.trim().replaceFirst("^0+", "");
    }

    static String mobile(String countryCode, String number) {
        return "+" + countryCode + normalize(number);
    }

    /** Adds an account, as registering would; without nickname, gender and birthday its login asks for them. */
    public synchronized Account addAccount(String countryCode, String number, String nickname, String gender,
            String birthday) {
        Account account = new Account(String.valueOf(nextMemberId++), countryCode, normalize(number));
        account.nickname = nickname;
        account.gender = gender;
        account.birthday = birthday;
        accounts.put(account.memberId, account);
        return account;
    }

    public synchronized Account account(String countryCode, String number) {
        for (Account account : accounts.values()) {
            if (account.countryCode.equals(countryCode) && account.number.equals(normalize(number))) {
                return account;
            }
        }
        return null;
    }

    /** The code of the last SMS sent to this phone, as its owner reads it; null if none was sent. */
    public synchronized String smsCode(String countryCode, String number) {
        Sms last = sms.get(mobile(countryCode, number));
        return last == null ? null : last.code;
    }

    synchronized Sms sendSms(String countryCode, String number, String from) {
        Sms message = new Sms(countryCode, normalize(number), from, String.format("%06d", random.nextInt(1000000)));
        sms.put(message.mobile, message);
        System.out.println("standin: SMS to " + message.mobile + ": " + message.code);
        return message;
    }

    /** Writes a change of the member's WePoints (style 1 gained, 2 spent) into their history, after its last entry. */
    synchronized void pointEntry(Account me, int style, String type, int points) {
        List<PointEntry> history = pointHistory.computeIfAbsent(me.memberId, k -> new ArrayList<>());
        history.add(new PointEntry(newFileId(), style, type, points,
                Math.max(System.currentTimeMillis(), history.isEmpty() ? 0 : history.get(history.size() - 1).ts() + 1)));
    }

    synchronized String newFileId() {
        return String.valueOf(nextFileId++);
    }

    String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
