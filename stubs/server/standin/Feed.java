/*
 * The feed ("dynamic") endpoints: posts with their likes and replies, and each member's notices of
 * likes on their posts, kept in State.posts and State.feedNotices; the authors each member has hidden
 * in State.hiddenFeedAuthors. Lists page by an lts cursor, the ts of the last item sent (posts and
 * notices newest first; replies newest first, older than lts). A post's photo and a video's cover
 * and file are uploaded files of Files (State.files), named by their paths.
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.flat;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Feed {
    static final int PAGE = 10;
    /** Replies a post carries with it (the newest ones); older ones come from feedReplyList.php. */
    static final int REPLY_PAGE = 5;

    public static final class Post {
        public final String feedId;
        public final String memberId;
        public String msg;
        public final String path;
        public final String videoPath;
        public final int type;
        public final int openReply;
        public final long ts;
        /** Who liked the post, in order, with the time of their last like; the likes each of them gave (the sum of their cnt). */
        public final Map<String, Long> likes = new LinkedHashMap<>();
        public final Map<String, Long> likeCounts = new LinkedHashMap<>();
        public final List<Reply> replies = new ArrayList<>();

        public Post(String feedId, String memberId, String msg, String path, String videoPath, int type, int openReply, long ts) {
            this.feedId = feedId;
            this.memberId = memberId;
            this.msg = msg;
            this.path = path;
            this.videoPath = videoPath;
            this.type = type;
            this.openReply = openReply;
            this.ts = ts;
        }

        /** The likes the post was given, each counted with the cnt the app sent. */
        public long likeCount() {
            return likeCounts.values().stream().mapToLong(Long::longValue).sum();
        }
    }

    public static final class Reply {
        public final String replyId;
        public final String memberId;
        public final String toMemberId;
        public String msg;
        public final long ts;

        public Reply(String replyId, String memberId, String toMemberId, String msg, long ts) {
            this.replyId = replyId;
            this.memberId = memberId;
            this.toMemberId = toMemberId;
            this.msg = msg;
            this.ts = ts;
        }
    }

    /** A like on one of the member's posts. */
    public record Notice(String feedId, String from, long ts) {
    }

    private final State state;
    private long lastTs;
    private int nextId = 1;

    Feed(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/feed/feedList.php", this::list);
        standIn.on("POST", "/feed/feedAdd.php", this::add);
        standIn.on("POST", "/feed/feedEdit.php", this::edit);
        standIn.on("POST", "/feed/feedDel.php", this::delete);
        standIn.on("POST", "/feed/feedHide.php", this::hide);
        standIn.on("POST", "/feed/feedYes.php", this::like);
        standIn.on("POST", "/feed/likeList.php", this::likeList);
        standIn.on("POST", "/feed/feedNotice.php", this::notices);
        standIn.on("POST", "/feed/feedReplyList.php", this::replyList);
        standIn.on("POST", "/feed/feedReplyAdd.php", this::replyAdd);
        standIn.on("POST", "/feed/feedReplyEdit.php", this::replyEdit);
        standIn.on("POST", "/feed/feedReplyDel.php", this::replyDelete);
        standIn.on("POST", "/upload/video", this::uploadVideo);
    }

    /** A time stamp in ms, distinct from every earlier one, so lts cursors never skip or repeat. */
    private synchronized long now() {
        lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
        return lastTs;
    }

    /** A new feed id: the app reads it as a number. */
    private synchronized String newId() {
        return String.valueOf(nextId++);
    }

    private static long lts(Call call) {
        try {
            long lts = Long.parseLong(call.get("lts"));
            return lts <= 0 ? Long.MAX_VALUE : lts;
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    private Object list(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String type = String.valueOf(call.get("type"));
        String counterpartId = call.get("counterpartId");
        java.util.Set<String> hidden = state.hiddenFeedAuthors.getOrDefault(me.memberId, java.util.Set.of());
        java.util.Set<String> matches = state.matches.getOrDefault(me.memberId, java.util.Set.of());
        Predicate<Post> shown = switch (type) {
            case "4" -> post -> post.memberId.equals(counterpartId);
            case "5" -> post -> post.feedId.equals(call.get("feedId"));
            case "6" -> post -> post.memberId.equals(me.memberId)
                    || (matches.contains(post.memberId) && !hidden.contains(post.memberId));
            default -> post -> !hidden.contains(post.memberId);
        };
        List<Post> posts = new ArrayList<>();
        long lts = lts(call);
        if (lts == Long.MAX_VALUE && !"4".equals(type) && !"5".equals(type)) {
            // the feed's first page: its posts are seen (the heartbeat's "feed" counts newer ones)
            me.feedSeenUpTo = now();
        }
        synchronized (state.posts) {
            for (Post post : state.posts.values()) {
                if (post.ts < lts && state.accounts.containsKey(post.memberId) && shown.test(post)) {
                    posts.add(post);
                }
            }
        }
        posts.sort((a, b) -> Long.compare(b.ts, a.ts));
        List<Object> items = new ArrayList<>();
        for (Post post : posts.subList(0, Math.min(PAGE, posts.size()))) {
            items.add(item(me, post));
        }
        Map<String, Object> reply = StandIn.reply(1, "", items);
        reply.put("next", posts.size() > PAGE ? map("lts", String.valueOf(posts.get(PAGE - 1).ts)) : null);
        reply.put("type", type);
        return reply;
    }

    private Map<String, Object> item(State.Account me, Post post) {
        State.Account author = state.accounts.get(post.memberId);
        List<Reply> replies;
        synchronized (post) {
            replies = new ArrayList<>(post.replies.subList(Math.max(0, post.replies.size() - REPLY_PAGE), post.replies.size()));
        }
        List<Object> shownReplies = new ArrayList<>();
        for (Reply reply : replies) {
            shownReplies.add(replyItem(reply));
        }
        String image = post.path == null ? "" : Files.url(post.path);
        Map<String, Object> item = map("nickName", author.nickname, "feedId", post.feedId, "img_url_s", image,
                "img_url", image, "memberId", post.memberId, "pic_c", Pool.picture(author), "msg", post.msg,
                "ts", post.ts, "likes", post.likeCount(), "replyCnt", post.replies.size(),
                "relation", relation(me, post), "reply", shownReplies, "openReply", post.openReply,
                "privateMember", author.privateFeature ? 1 : 0, "type", post.type,
                "videoPath", post.videoPath == null ? "" : Files.url(post.videoPath), "videoStatus", 1, "share", 1);
        item.put("reply_next", map("lts", replies.size() < post.replies.size() ? replies.get(0).ts : 0L));
        return item;
    }

    /** How the viewer stands to a post: like = the viewer liked it; match and superlike towards its author. */
    private Map<String, Object> relation(State.Account me, Post post) {
        return map("block", 0, "like", post.likes.containsKey(me.memberId) ? 1 : 0,
                "match", state.matches.getOrDefault(me.memberId, java.util.Set.of()).contains(post.memberId) ? 1 : 0,
                "superlike", Integer.valueOf(3).equals(state.likes.getOrDefault(me.memberId, Map.of()).get(post.memberId)) ? 1 : 0);
    }

    private Map<String, Object> replyItem(Reply reply) {
        State.Account author = state.accounts.get(reply.memberId);
        State.Account to = reply.toMemberId == null ? null : state.accounts.get(reply.toMemberId);
        return map("age", author == null ? "" : String.valueOf(Pool.age(author)), "memberId", reply.memberId,
                "msg", reply.msg, "nickName", author == null ? "" : author.nickname,
                "pic_c", author == null ? "" : Pool.picture(author), "replyId", reply.replyId,
                "toMemberNickName", to == null ? "" : to.nickname, "toMemberId", to == null ? "" : to.memberId);
    }

    private Object add(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String path = call.get("path");
        String videoPath = call.get("videoPath");
        boolean video = videoPath != null && !videoPath.isEmpty();
        if (path == null || !state.files.containsKey(path) || (video && !state.files.containsKey(videoPath))) {
            return fail(-1, "The photo or video of this post was not uploaded.");
        }
        int openReply;
        try {
            openReply = Integer.parseInt(call.get("openReply"));
        } catch (RuntimeException e) {
            openReply = 0;
        }
        Post post = new Post(newId(), me.memberId, call.get("msg") == null ? "" : call.get("msg"), path,
                video ? videoPath : null, video ? 2 : 1, openReply, now());
        synchronized (state.posts) {
            state.posts.put(post.feedId, post);
        }
        return ok(map("feedId", post.feedId));
    }

    /** The post named by feedId when it is the caller's own, else null. */
    private Post own(State.Account me, String feedId) {
        Post post = feedId == null ? null : state.posts.get(feedId);
        return post != null && post.memberId.equals(me.memberId) ? post : null;
    }

    private Object edit(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = own(me, call.get("feedId"));
        if (post == null) {
            return fail(-1, "Only your own posts can be edited.");
        }
        post.msg = call.get("msg") == null ? "" : call.get("msg");
        return ok(null);
    }

    private Object delete(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = own(me, call.get("feedId"));
        if (post == null) {
            return fail(-1, "Only your own posts can be deleted.");
        }
        synchronized (state.posts) {
            state.posts.remove(post.feedId);
        }
        return ok(null);
    }

    private Object hide(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        String counterpartId = call.get("counterpartId");
        if (counterpartId == null || counterpartId.equals(me.memberId) || !state.accounts.containsKey(counterpartId)) {
            return fail(-1, "Nobody to hide.");
        }
        state.hiddenFeedAuthors.computeIfAbsent(me.memberId, id -> new HashSet<>()).add(counterpartId);
        return ok(null);
    }

    /**
     * A like of cnt likes (the app sends 1 a tap and counts each on screen); cnt 0 takes the member's
     * likes back. The owner gets a notice of a new liker.
     */
    private Object like(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = call.get("feedId") == null ? null : state.posts.get(call.get("feedId"));
        if (post == null) {
            return fail(-1, "This post was deleted.");
        }
        if (post.memberId.equals(me.memberId)) {
            return fail(-1, "You cannot like your own post.");
        }
        long cnt;
        try {
            cnt = Long.parseLong(call.get("cnt"));
        } catch (RuntimeException e) {
            return fail(-1, "Invalid like.");
        }
        synchronized (post) {
            if (cnt <= 0) {
                post.likes.remove(me.memberId);
                post.likeCounts.remove(me.memberId);
            } else {
                long ts = now();
                if (post.likes.put(me.memberId, ts) == null) {
                    state.feedNotices.computeIfAbsent(post.memberId, id -> new ArrayList<>()).add(new Notice(post.feedId, me.memberId, ts));
                }
                post.likeCounts.merge(me.memberId, cnt, Long::sum);
            }
        }
        return ok(null);
    }

    /** Who liked a post, newest first; only its author sees them. */
    private Object likeList(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = own(me, call.get("feedId"));
        if (post == null) {
            return fail(-1, "Only the author sees who liked a post.");
        }
        List<Map.Entry<String, Long>> likes = new ArrayList<>();
        long lts = lts(call);
        synchronized (post) {
            for (Map.Entry<String, Long> like : post.likes.entrySet()) {
                if (like.getValue() < lts && state.accounts.containsKey(like.getKey())) {
                    likes.add(Map.entry(like.getKey(), like.getValue()));
                }
            }
        }
        likes.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> like : likes.subList(0, Math.min(PAGE, likes.size()))) {
            State.Account liker = state.accounts.get(like.getKey());
            items.add(map("memberId", liker.memberId, "nickName", liker.nickname, "pic_c", Pool.picture(liker),
                    "relation", relationTo(me, liker.memberId)));
        }
        Map<String, Object> reply = StandIn.reply(1, "", items);
        reply.put("next", likes.size() > PAGE ? map("lts", String.valueOf(likes.get(PAGE - 1).getValue())) : null);
        return reply;
    }

    /** How the viewer stands to another member: like and superlike given, match. */
    private Map<String, Object> relationTo(State.Account me, String other) {
        Integer kind = state.likes.getOrDefault(me.memberId, Map.of()).get(other);
        return map("block", 0, "like", kind == null ? 0 : 1,
                "match", state.matches.getOrDefault(me.memberId, java.util.Set.of()).contains(other) ? 1 : 0,
                "superlike", Integer.valueOf(3).equals(kind) ? 1 : 0);
    }

    /** Likes on the caller's posts, newest first, each with the post's like count. */
    private Object notices(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        long lts = lts(call);
        List<Notice> notices = new ArrayList<>();
        for (Notice notice : new ArrayList<>(state.feedNotices.getOrDefault(me.memberId, List.of()))) {
            Post post = state.posts.get(notice.feedId());
            if (notice.ts() < lts && post != null && post.likes.containsKey(notice.from())
                    && state.accounts.containsKey(notice.from())) {
                notices.add(notice);
            }
        }
        notices.sort((a, b) -> Long.compare(b.ts(), a.ts()));
        List<Object> items = new ArrayList<>();
        for (Notice notice : notices.subList(0, Math.min(PAGE, notices.size()))) {
            State.Account from = state.accounts.get(notice.from());
            Post post = state.posts.get(notice.feedId());
            items.add(map("nickName", from.nickname, "feedId", post.feedId,
                    "img_url_s", post.path == null ? "" : Files.url(post.path), "likes", String.valueOf(post.likeCount()),
                    "memberId", from.memberId, "pic_c", Pool.picture(from), "relation", relationTo(me, from.memberId),
                    "ts", notice.ts(), "type", 1));
        }
        Map<String, Object> reply = StandIn.reply(1, "", items);
        reply.put("next", notices.size() > PAGE ? map("lts", String.valueOf(notices.get(PAGE - 1).ts())) : null);
        return reply;
    }

    /** Replies older than lts, newest first, REPLY_PAGE at a time; reply_next.lts is 0 on the last page. */
    private Object replyList(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = call.get("feedId") == null ? null : state.posts.get(call.get("feedId"));
        if (post == null) {
            return fail(-1, "This post was deleted.");
        }
        long lts = lts(call);
        List<Reply> older = new ArrayList<>();
        synchronized (post) {
            for (Reply reply : post.replies) {
                if (reply.ts < lts) {
                    older.add(0, reply);
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (Reply reply : older.subList(0, Math.min(REPLY_PAGE, older.size()))) {
            items.add(replyItem(reply));
        }
        Map<String, Object> reply = StandIn.reply(1, "", items);
        reply.put("reply_next", map("lts", older.size() > REPLY_PAGE ? older.get(REPLY_PAGE - 1).ts : 0L));
        return reply;
    }

    private Object replyAdd(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = call.get("feedId") == null ? null : state.posts.get(call.get("feedId"));
        String msg = call.get("msg");
        if (post == null) {
            return fail(-1, "This post was deleted.");
        }
        if (msg == null || msg.isBlank()) {
            return fail(-1, "The reply is empty.");
        }
        String to = call.get("toMemberId");
        // the app reads a reply's time from its id (DynamicDetailAdapter): the id is the reply's ts
        long ts = now();
        Reply reply = new Reply(String.valueOf(ts), me.memberId, to == null || to.isEmpty() ? null : to, msg, ts);
        synchronized (post) {
            post.replies.add(reply);
        }
        return flat("replyId", reply.replyId);
    }

    /** The post holding a reply, or null. */
    private Post postOf(String replyId) {
        synchronized (state.posts) {
            for (Post post : state.posts.values()) {
                for (Reply reply : post.replies) {
                    if (reply.replyId.equals(replyId)) {
                        return post;
                    }
                }
            }
        }
        return null;
    }

    private static Reply find(Post post, String replyId) {
        for (Reply reply : post.replies) {
            if (reply.replyId.equals(replyId)) {
                return reply;
            }
        }
        return null;
    }

    /** Only a reply's author edits it. */
    private Object replyEdit(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = postOf(call.get("replyId"));
        Reply reply = post == null ? null : find(post, call.get("replyId"));
        if (reply == null || !reply.memberId.equals(me.memberId)) {
            return fail(-1, "Only your own replies can be edited.");
        }
        reply.msg = call.get("msg") == null ? "" : call.get("msg");
        return ok(null);
    }

    /** A reply's author or the post's author deletes it. */
    private Object replyDelete(Call call) {
        State.Account me = call.member();
        if (me == null) {
            return Accounts.NO_SESSION;
        }
        Post post = postOf(call.get("replyId"));
        Reply reply = post == null ? null : find(post, call.get("replyId"));
        if (reply == null || !(reply.memberId.equals(me.memberId) || post.memberId.equals(me.memberId))) {
            return fail(-1, "This reply cannot be deleted.");
        }
        synchronized (post) {
            post.replies.remove(reply);
        }
        return ok(null);
    }

    /** A post's video and its cover (multipart "video" and "gallery"), kept as uploaded files: {Gallery, Video, s}. */
    private Object uploadVideo(Call call) {
        if (call.member() == null) {
            return map("s", 0);
        }
        Map<String, byte[]> parts = parts(call);
        byte[] video = parts.get("video");
        if (video == null || video.length == 0) {
            return map("s", 0);
        }
        String id = state.newFileId();
        String videoPath = "feed/" + id + ".mp4";
        String galleryPath = "feed/" + id + "_s.jpg";
        state.files.put(videoPath, video);
        state.files.put(galleryPath, parts.getOrDefault("gallery", new byte[0]));
        return map("Gallery", galleryPath, "Video", videoPath, "s", 1);
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parts(Call call) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
