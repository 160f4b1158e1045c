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

    /** Accounts by member id. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The last SMS sent to each mobile ("+" country code and number). */
    public final Map<String, Sms> sms = new HashMap<>();
    /** Uploaded files by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** What the app reported through guestEvent and appEvent, in order ("appEvent newInstall ..."). */
    public final List<String> events = new ArrayList<>();
    /** Heartbeat events not yet delivered, by member id. */
    final Map<String, List<Object>> pending = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextMemberId = 100001;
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
        public int likeQuota = 20;
        public int superQuota = 1;
        public String pushToken;
        public String lat;
        public String lng;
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
