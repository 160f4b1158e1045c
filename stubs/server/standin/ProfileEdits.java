/*
 * The member's own profile as the profile jobs edit it (J41-J43): the six picture slots, whose
 * first picture is the avatar (picAdd, picDel, picSort, and picHide, which hides it behind one of
 * the eight built-in avatars: picType 1-8, 0 shows the photo), the self-introduction, work, school,
 * location and their show flags, the interests (fileEdit), the nickname (nicknameEdit), the voice
 * intro (the raw upload to iput.service.example/binary-upload-audio, then setAudio) and the share
 * links of a member or school (shareSet). What they change is kept in State.profiles and
 * State.Account.pictures, and fileShow (Profiles) answers from there.
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProfileEdits {
    static final int MAX_PICTURES = 6;
    static final int MAX_NICKNAME = 20;
    static final int MIN_AUDIO = 3;
    static final int MAX_AUDIO = 30;

    /** The interests a member may choose from: key, title, then each condition's title (its key is the next power of two). */
    static final String[][] INTERESTS = {
            {"music", "Music", "Pop", "Rock", "Jazz"},
            {"sport", "Sport", "Running", "Swimming", "Hiking"},
    };

    private final State state;

    ProfileEdits(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/file/fileEdit.php", this::fileEdit);
        standIn.on("POST", "/file/nicknameEdit.php", this::nicknameEdit);
        standIn.on("POST", "/file/picAdd.php", this::picAdd);
        standIn.on("POST", "/file/picDel.php", this::picDel);
        standIn.on("POST", "/file/picSort.php", this::picSort);
        standIn.on("POST", "/file/picHide.php", this::picHide);
        standIn.on("PUT", "/binary-upload-audio", this::uploadAudio);
        standIn.on("POST", "/file/setAudio.php", this::setAudio);
        standIn.on("POST", "/file/shareSet.php", this::shareSet);
    }

    static Map<String, Object> profileOf(State state, State.Account who) {
        Map<String, Object> profile = state.profiles.computeIfAbsent(who.memberId, id -> new HashMap<>());
        map("brief", "", "work", "", "school", "", "schoolId", "", "location", "", "show_location", 0, "show_work", 0,
                "show_school", 0, "picType", 0, "audio", "", "audioLength", 0).forEach(profile::putIfAbsent);
        profile.putIfAbsent("interests", new HashMap<String, Long>());
        return profile;
    }

    /** The fileShow.php keys of the member's profile: the stored ones, and the interests with their chosen conditions. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> fileShowKeys(State state, State.Account who) {
        Map<String, Object> keys = new HashMap<>(profileOf(state, who));
        Map<String, Long> chosen = (Map<String, Long>) keys.remove("interests");
        List<Object> interests = new ArrayList<>();
        for (String[] interest : INTERESTS) {
            long sum = chosen.getOrDefault(interest[0], 0L);
            List<Object> conditions = new ArrayList<>();
            for (int i = 2; i < interest.length; i++) {
                long key = 1L << (i - 2);
                conditions.add(map("key", key, "title", interest[i], "selected", (sum & key) != 0 ? 1 : 0));
            }
            interests.add(map("key", interest[0], "title", interest[1], "color", "#FFFFFF", "bgColor", "#7E57C2",
                    "iconUrl", "", "condition", conditions));
        }
        keys.put("interests", interests);
        keys.put("shareUrl", shareUrl("person", who.memberId));
        keys.put("share", sharing(state, who.memberId));
        return keys;
    }

    @SuppressWarnings("unchecked")
    private Object fileEdit(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Object> profile = profileOf(state, me);
        Map<String, Long> chosen = new HashMap<>();
        if (call.get("interests") != null) {
            // URL-encoded twice: the form decoding leaves one level
            Map<String, Object> sums = StandIn.GSON.fromJson(java.net.URLDecoder.decode(call.get("interests"),
                    StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<String, Object> e : sums.entrySet()) {
                String[] interest = interest(e.getKey());
                long sum = ((Number) e.getValue()).longValue();
                if (interest == null || sum < 0 || sum >= 1L << (interest.length - 2)) {
                    return fail(-1, "This interest does not exist.");
                }
                chosen.put(e.getKey(), sum);
            }
            profile.put("interests", chosen);
        }
        for (String key : new String[] {"brief", "work", "school", "schoolId", "areaId"}) {
            if (call.has(key)) {
                profile.put(key, call.get(key) == null ? "" : call.get(key));
            }
        }
        if (call.get("areaId") != null) {
            profile.put("location", call.get("areaId"));
        }
        for (String key : new String[] {"show_location", "show_work", "show_school"}) {
            if (call.get(key) != null) {
                profile.put(key, Integer.parseInt(call.get(key)));
            }
        }
        return ok(null);
    }

    private static String[] interest(String key) {
        for (String[] interest : INTERESTS) {
            if (interest[0].equals(key)) {
                return interest;
            }
        }
        return null;
    }

    private Object nicknameEdit(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String nickname = call.get("nickname") == null ? "" : call.get("nickname").trim();
        if (nickname.isEmpty() || nickname.length() > MAX_NICKNAME) {
            return fail(-1, "A nickname has 1 to " + MAX_NICKNAME + " characters.");
        }
        me.nickname = nickname;
        return ok(null);
    }

    /** A picture for a slot (realPic 0), or the real-person verification photo (realPic 1), which waits for review. */
    private Object picAdd(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String path = call.get("path");
        if (path == null || !state.files.containsKey(path)) {
            return fail(-1, "The picture was not uploaded.");
        }
        if ("1".equals(call.get("realPic"))) {
            profileOf(state, me).put("realStatus", 1);
            return ok(null);
        }
        if (me.pictures.size() >= MAX_PICTURES) {
            return fail(-1, "You can have up to " + MAX_PICTURES + " pictures.");
        }
        me.pictures.add(path);
        return ok(null);
    }

    private Object picDel(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        if (!me.pictures.contains(call.get("id"))) {
            return fail(-1, "This picture does not exist.");
        }
        if (me.pictures.size() == 1) {
            return fail(-1, "Your profile needs a picture.");
        }
        me.pictures.remove(call.get("id"));
        return ok(null);
    }

    /** The member's pictures in a new order, given by their URLs; the first is the avatar. */
    private Object picSort(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        List<String> order = new ArrayList<>();
        for (Object url : StandIn.GSON.fromJson(String.valueOf(call.get("pic")), List.class)) {
            order.add(String.valueOf(url).substring((Files.HOST + "/files/").length()));
        }
        if (order.size() != me.pictures.size() || !order.containsAll(me.pictures)) {
            return fail(-1, "The pictures have changed.");
        }
        me.pictures.clear();
        me.pictures.addAll(order);
        return ok(map());
    }

    private Object picHide(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        int picType = call.get("picType") == null ? -1 : Integer.parseInt(call.get("picType"));
        if (picType < -1 || picType > 8) {
            return fail(-1, "This avatar does not exist.");
        }
        // -1 is the form's "nothing chosen" (it sends it when leaving without a choice): the avatar stays
        if (picType >= 0) {
            profileOf(state, me).put("picType", picType);
        }
        return ok(null);
    }

    /** The raw voice clip (an MP4/M4A file); its length comes from the movie header. */
    private Object uploadAudio(Call call) {
        int seconds = mp4Seconds(call.body);
        if (seconds < 0) {
            return map("returncode", -1, "sysDesc", "Not an audio file.", "status", "fail");
        }
        String path = "audio/" + state.newFileId() + ".m4a";
        state.files.put(path, call.body);
        String url = Files.url(path);
        return map("returncode", 1, "sysDesc", "", "status", "success", "data", map("audio_path", path,
                "audio_host", Files.HOST, "audio_desktop_url", url, "audio_mobile_url", url, "audio_original_url", url,
                "audio_duration", seconds, "audio_suffix", "m4a"));
    }

    /** The duration in whole seconds of the "mvhd" box of an MP4 file, or -1. */
    static int mp4Seconds(byte[] bytes) {
        byte[] mvhd = "mvhd".getBytes(StandardCharsets.US_ASCII);
        for (int i = 4; i + 24 <= bytes.length; i++) {
            if (bytes[i] == mvhd[0] && bytes[i + 1] == mvhd[1] && bytes[i + 2] == mvhd[2] && bytes[i + 3] == mvhd[3]) {
                ByteBuffer box = ByteBuffer.wrap(bytes, i + 4, bytes.length - i - 4);
                boolean v1 = box.get() == 1;
                box.position(box.position() + 3 + (v1 ? 16 : 8));
                long timescale = box.getInt() & 0xffffffffL;
                long duration = v1 ? box.getLong() : box.getInt() & 0xffffffffL;
                return timescale == 0 ? -1 : (int) (duration / timescale);
            }
        }
        return -1;
    }

    private Object setAudio(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Map<String, Object> profile = profileOf(state, me);
        String path = call.get("path") == null ? "" : call.get("path").replace(Files.HOST + "/files/", "");
        if ("del".equals(call.get("event"))) {
            profile.remove("audio");
            profile.remove("audioLength");
            return ok(null);
        }
        byte[] clip = state.files.get(path);
        if (!"add".equals(call.get("event")) || clip == null) {
            return fail(-1, "The voice clip was not uploaded.");
        }
        int seconds = mp4Seconds(clip);
        if (seconds < MIN_AUDIO || seconds > MAX_AUDIO) {
            return fail(-1, "A voice intro lasts " + MIN_AUDIO + " to " + MAX_AUDIO + " seconds.");
        }
        profile.put("audio", Files.url(path));
        profile.put("audioLength", seconds);
        return ok(null);
    }

    /** 1 while the member lets others share their profile (the privacy_share setting), else 0. */
    static Object sharing(State state, String memberId) {
        Map<String, Object> settings = state.settings.get(memberId);
        return settings == null ? 1 : settings.getOrDefault("privacy_share", 1);
    }

    static String shareUrl(String type, String id) {
        return "https://share.service.example/" + type + "/" + id;
    }

    /** A share link: of a member ("person"), a school, a member's school ranking ("school_person") or a post ("feed_single"). */
    private Object shareSet(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String type = call.get("type");
        String id = call.get("share_id");
        if (type == null || id == null || !List.of("person", "school", "school_person", "feed_single").contains(type)
                || (!type.equals("school") && !state.accounts.containsKey(id))) {
            return fail(-1, "Nothing to share.");
        }
        if (type.equals("person") && !id.equals(me.memberId) && !Integer.valueOf(1).equals(sharing(state, id))) {
            return fail(-1, "This member's profile is not shared.");
        }
        String url = shareUrl(type, type.equals("feed_single") ? call.get("feedId") : id);
        return ok(map("type", type, "url", url, "ig_url", url));
    }
}
