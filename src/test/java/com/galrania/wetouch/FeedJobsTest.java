/*
 * Drives the app's feed screens end to end under Robolectric. Each test seeds accounts, matches,
 * posts, likes and replies straight into the shared `state`, then logs in through the phone flow.
 * It opens the feed tab and refreshes the list, taps rows, panels and dialogs, and waits until
 * both the model and the on-screen list show the change. `logIn` sets `me`, which the seeding
 * helpers and assertions read, so it must come first in a test. `feed` must come after the seeding
 * so that its refresh loads what was seeded. Rows are found by scrolling position by position and
 * matching their texts, so `row` is called again after every change instead of reusing an earlier
 * view.
 */
package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.activity.dynamic.DynamicActionDialogs;
import com.galrania.wetouch.activity.dynamic.DynamicFragment;
import com.galrania.wetouch.activity.dynamic.DynamicListFragment;
import com.galrania.wetouch.activity.dynamic.DynamicLikeActivity;
import com.galrania.wetouch.activity.dynamic.DynamicNotifyActivity;
import com.galrania.wetouch.activity.dynamic.EditDynamicActivity;
import com.galrania.wetouch.activity.dynamic.PersonDynamicActivity;
import com.galrania.wetouch.activity.dynamic.PostDynamicActivity;
import com.galrania.wetouch.activity.dynamic.SingleDynamicActivity;
import com.galrania.wetouch.activity.VideoActivity;
import com.galrania.wetouch.activity.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;

import app.sheet.ActionDialogFragment;
import app.sheet.PanelDialogFragment;
import standin.Feed;
import standin.State;

/**
 * The feed (J33-J39) from the app's start: a login through the app, then the home screen's feed
 * page (DynamicFragment) that the home pager makes, picked by its tab and pulled down to load
 * again once the test has seeded the posts, likes and replies of other members in the stand-in's
 * state.
 */
public class FeedJobsTest extends AppTestBase {

    /**
     * The logged-in account, set only by logIn; matchedMember and the assertions dereference it,
     * so they throw a NullPointerException if they run before logIn.
     */
    private State.Account me;

    private HomeActivity logIn(String number) {
        // The account is added to state with the same country code and number that the phone login
        // then uses; the method returns the home screen that the login ends on.
        me = state.addAccount("886", number, "Amy", "0", "1995-04-02");
        logInByPhone("886", number);
        return follow(HomeActivity.class);
    }

    /** The home screen's feed page, which the pager made when home opened: the user picks its tab and pulls the list down. */
    private DynamicFragment feed(HomeActivity home) {
        // The feed page already exists because the pager built it when home opened; the tab click
        // only brings it forward.
        click(home, R.id.home_tab_dynamic);
        DynamicFragment feed = find(home.getSupportFragmentManager(), DynamicFragment.class);
        DynamicListFragment list = find(feed.getChildFragmentManager(), DynamicListFragment.class);
        // The list fragment may not be attached yet, so the refresh is only triggered when it is
        // found. The idle afterwards lets the reload's queued work run before the page is
        // returned.
        if (list != null) {
            list.onRefresh();
        }
        idle();
        return feed;
    }

    /**
     * Depth-first search that returns the first fragment of the given type, in each manager's list
     * order, or null when there is none. A fragment that matches is returned before its children
     * are searched.
     */
    private static <F extends Fragment> F find(FragmentManager manager, Class<F> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Only added fragments are descended into, because a fragment that is not attached has
            // no usable child manager.
            F child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The feed list's row that shows the text (scrolled to), or null. */
    private static View row(DynamicFragment feed, String text) {
        // Needs the feed's view to exist already. The loop condition tolerates a missing list or
        // adapter and then returns null.
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        // Item count is read again on every pass, so rows that arrive while scrolling are still
        // visited; the first row in adapter order whose texts contain the text wins.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (row != null && texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The view of a list's row, scrolled into sight. */
    private static View rowAt(RecyclerView list, int position) {
        // A RecyclerView only has holders for laid-out positions, so the position is scrolled to
        // and given a short idle before the holder is looked up. If the position is still not laid
        // out, null comes back.
        list.scrollToPosition(position);
        idleFor(20);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private View waitForRow(DynamicFragment feed, String text) {
        // The third argument supplies the screen's texts for the failure message. The row is
        // looked up again afterwards because waitFor yields no view.
        waitFor("the post " + text, () -> row(feed, text) != null, () -> String.valueOf(texts(feed.getView())));
        return row(feed, text);
    }

    /**
     * Records the match in both members' sets, creating each set on first use. The relation is
     * kept symmetric, and adding the same pair twice changes nothing because the sets ignore
     * duplicates.
     */
    private State.Account matchedMember(String number, String nickname) {
        State.Account other = state.addAccount("886", number, nickname, "1", "1993-06-01");
        state.matches.computeIfAbsent(me.memberId, id -> new HashSet<>()).add(other.memberId);
        state.matches.computeIfAbsent(other.memberId, id -> new HashSet<>()).add(me.memberId);
        return other;
    }

    /**
     * The timestamp doubles as the post id and names the photo file, e.g. 1000 gives id "1000" and
     * "feed/seed1000.jpg". Two posts seeded with the same timestamp therefore replace each other
     * in both maps.
     */
    private Feed.Post post(State.Account author, String msg, long ts) {
        String path = "feed/seed" + ts + ".jpg";
        state.files.put(path, photo());
        Feed.Post post = new Feed.Post(String.valueOf(ts), author.memberId, msg, path, null, 1, 1, ts);
        state.posts.put(post.feedId, post);
        return post;
    }

    /**
     * Sets this liker's time and a count of 1 on the post, and queues a notice for the post's
     * author. Liking twice by the same member keeps the count at 1 but adds a second notice.
     */
    private void like(Feed.Post post, State.Account by, long ts) {
        post.likes.put(by.memberId, ts);
        post.likeCounts.put(by.memberId, 1L);
        state.feedNotices.computeIfAbsent(post.memberId, id -> new java.util.ArrayList<>()).add(new Feed.Notice(post.feedId, by.memberId, ts));
    }

    /**
     * Builds an 8x8 bitmap of one colour and compresses it as JPEG at quality 90. The result is
     * real image bytes that the app can decode when showing or uploading.
     */
    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // --- J33 browse the feed; like ---

    @Test
    public void theFeedShowsMatchedMembersPostsAndLikesOne() {
        HomeActivity home = logIn("912345701");
        State.Account bob = matchedMember("912345702", "Bob");
        Feed.Post sunset = post(bob, "Sunset at the pier", 1000);
        // A post by an account that is not matched, seeded at a later time, to check that the feed
        // leaves it out.
        post(state.addAccount("886", "912345703", "Cid", "1", "1990-01-01"), "Not a match", 2000);

        DynamicFragment feed = feed(home);
        View row = waitForRow(feed, "Sunset at the pier");
        // Checked only after the matched post has appeared, so the feed has loaded and the absence
        // means something.
        assertTrue(row(feed, "Not a match") == null);

        row.findViewById(R.id.item_text_like_count).performClick();
        // The like is awaited in the model first; the idle after it lets the row rebind before its
        // count is read.
        waitFor("the like", () -> sunset.likes.containsKey(me.memberId));
        idle();
        assertTrue(texts(row(feed, "Sunset at the pier")).contains("1"));
        // each tap is one more like, on screen and in the service
        row(feed, "Sunset at the pier").findViewById(R.id.item_text_like_count).performClick();
        // Waits on the model's total, not on the likes map, because this member's key is already
        // present after the first tap.
        waitFor("the second like", () -> sunset.likeCount() == 2);
        idle();
        assertTrue(texts(row(feed, "Sunset at the pier")).contains("2"));
    }

    // --- J34 post a dynamic with a photo ---

    @Test
    public void aNewPostWithAPhotoReachesTheFeed() throws Exception {
        HomeActivity home = logIn("912345711");
        DynamicFragment feed = feed(home);
        // The floating button is waited for because it only shows once the page is ready.
        waitFor("the new-post button", () -> feed.getFloatingButton().isShown());
        feed.getFloatingButton().performClick();
        idleFor(1500);
        ActionDialogFragment menu = find(feed.getChildFragmentManager(), ActionDialogFragment.class);
        // The menu is only checked for its three choices. The test then skips the picker and hands
        // the edited photo to the page directly.
        assertTrue(texts(menu.getDialog().getWindow().getDecorView()).containsAll(java.util.List.of("Album", "Camera", "Video")));

        // the picker hands the picked (and edited) photo back to the feed page, which opens the post screen
        feed.onImageEdited(Uri.fromFile(picked()));
        PostDynamicActivity post = follow(PostDynamicActivity.class);
        type(post, R.id.activity_post_dynamic_edit_text, "My first photo");
        send(post);
        waitFor("the post", post::isFinishing);
        Feed.Post sent = posted("My first photo");
        assertEquals(me.memberId, sent.memberId);
        // The uploaded photo must be stored under the path that the sent post records.
        assertTrue(state.files.containsKey(sent.path));
        waitForRow(feed, "My first photo");
    }

    /**
     * Returns the first post whose message matches exactly, in no set order, or null when there is
     * none.
     */
    private Feed.Post posted(String msg) {
        return state.posts.values().stream().filter(p -> p.msg.equals(msg)).findFirst().orElse(null);
    }

    /**
     * Writes a photo into the app's cache directory so that a file Uri can be passed on; each call
     * overwrites the same file.
     */
    private static File picked() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo());
        }
        return file;
    }

    /**
     * Sends through the toolbar's menu action, as a tap on its send item would.
     */
    private static void send(PostDynamicActivity post) {
        androidx.appcompat.widget.Toolbar toolbar = view(post, R.id.activity_post_dynamic_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_post_dynamic_send, 0);
    }

    // --- J35 a post with its replies ---

    @Test
    public void aReplyToAMatchsPostIsAddedToIt() {
        HomeActivity home = logIn("912345721");
        Feed.Post post = post(matchedMember("912345722", "Bob"), "Trail run", 1000);
        DynamicFragment feed = feed(home);
        waitForRow(feed, "Trail run").findViewById(R.id.item_parent_layout).performClick();
        SingleDynamicActivity single = follow(SingleDynamicActivity.class);
        waitFor("the post", () -> texts(single).contains("Trail run"), () -> describe(single));

        type(single, R.id.edittext_dynamic_reply, "Nice pace!");
        click(single, R.id.button_send);
        // The reply is awaited in the post's model before the screen, so a failure tells which
        // side is missing.
        waitFor("the reply", () -> !post.replies.isEmpty());
        assertEquals("Nice pace!", post.replies.get(0).msg);
        assertEquals(me.memberId, post.replies.get(0).memberId);
        waitFor("the reply shown", () -> replies(single).contains("Nice pace!"), () -> describe(single));
        // the feed's row of the post shows the new reply count
        idle();
        assertEquals("1", ((android.widget.TextView) row(feed, "Trail run").findViewById(R.id.item_text_comment_count)).getText().toString());
    }

    // --- J36 edit my post; J33 delete it ---

    /** My post's panel, with its footer, opens the edit screen; its delete, once confirmed, removes the post. */
    @Test
    public void myPostIsEditedAndDeletedFromItsPanel() {
        HomeActivity home = logIn("912345731");
        Feed.Post mine = post(me, "Old words", 1000);
        DynamicFragment feed = feed(home);

        waitForRow(feed, "Old words").findViewById(R.id.item_button_share).performClick();
        DynamicActionDialogs.OwnDynamicActionsDialog panel = ownPanel(feed);
        // The footer is visible for the user's own post, in contrast to another member's panel,
        // where it is GONE.
        assertEquals(View.VISIBLE, panel.getDialog().findViewById(R.id.footer).getVisibility());
        panel.getDialog().findViewById(R.id.own_dynamic_action_edit).performClick();
        EditDynamicActivity edit = follow(EditDynamicActivity.class);
        type(edit, R.id.edit_message, "New words");
        androidx.appcompat.widget.Toolbar toolbar = view(edit, R.id.top_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_submit_edit_dynamic, 0);
        // The edit is checked on the seeded Post object itself, which the test expects the service
        // to update in place.
        waitFor("the edit", () -> "New words".equals(mine.msg));

        // The row is looked up by its new text, which also proves the feed reloaded the edited
        // post.
        waitForRow(feed, "New words").findViewById(R.id.item_button_share).performClick();
        ownPanel(feed).getDialog().findViewById(R.id.own_dynamic_action_delete).performClick();
        idle();
        // The delete asks for confirmation in an alert, which is the latest dialog; its positive
        // button confirms.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> !state.posts.containsKey(mine.feedId));
        waitFor("the row gone", () -> row(feed, "New words") == null);
    }

    /** Leaving my post's edit screen asks first: Cancel stays on the edit, OK leaves without saving. */
    @Test
    public void leavingMyPostsEditAsksAndOkLeaves() {
        HomeActivity home = logIn("912345732");
        Feed.Post mine = post(me, "Old words", 1000);
        DynamicFragment feed = feed(home);
        waitForRow(feed, "Old words").findViewById(R.id.item_button_share).performClick();
        ownPanel(feed).getDialog().findViewById(R.id.own_dynamic_action_edit).performClick();
        EditDynamicActivity edit = follow(EditDynamicActivity.class);
        type(edit, R.id.edit_message, "New words");

        // The back press is called directly; its alert's negative button must keep the edit screen
        // open.
        edit.onBackPressed();
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(edit.isFinishing());

        edit.onBackPressed();
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        // Leaving with OK must not save, so the seeded message stays as it was.
        assertEquals("Old words", mine.msg);
    }

    /**
     * Idles first so the panel's dialog fragment has been added before the search. Returns null if
     * no panel was shown.
     */
    private DynamicActionDialogs.OwnDynamicActionsDialog ownPanel(DynamicFragment feed) {
        idle();
        return find(feed.getChildFragmentManager(), DynamicActionDialogs.OwnDynamicActionsDialog.class);
    }

    // --- J37 one member's posts; J38 who liked; J39 notifications ---

    @Test
    public void myPostsTheirLikersAndTheNoticesOfLikes() {
        HomeActivity home = logIn("912345741");
        State.Account bob = matchedMember("912345742", "Bob");
        Feed.Post mine = post(me, "Morning coffee", 1000);
        // Liking the user's own post also queues a notice for the user, which the notices screen
        // later shows.
        like(mine, bob, 2000);
        DynamicFragment feed = feed(home);
        View row = waitForRow(feed, "Morning coffee");

        // J38: my post's like count opens who liked it
        row.findViewById(R.id.item_text_like_count).performClick();
        DynamicLikeActivity likers = follow(DynamicLikeActivity.class);
        waitFor("the likers", () -> texts(likers).contains("Bob"), () -> describe(likers));

        // J39: the header's notices button
        click(feed.getView().findViewById(R.id.dynamic_header_camera_layer));
        DynamicNotifyActivity notices = follow(DynamicNotifyActivity.class);
        waitFor("the notice", () -> texts(notices).contains("Bob"), () -> describe(notices));

        // J37: the header's picture opens my own posts
        click(feed.getView().findViewById(R.id.dynamic_header_image));
        PersonDynamicActivity person = follow(PersonDynamicActivity.class);
        waitFor("my posts", () -> texts(person).contains("Morning coffee"), () -> describe(person));
    }

    /** J38's paging: a post's likers come a page at a time; scrolling to the end of the list brings the next page. */
    @Test
    public void myPostsLikersComeAPageAtATime() {
        // Twelve likers with distinct numbers and like times 2001 to 2012, so the last one added
        // is the newest.
        HomeActivity home = logIn("912345743");
        Feed.Post mine = post(me, "Many likes", 1000);
        for (int i = 1; i <= 12; i++) {
            like(mine, state.addAccount("886", "9120003" + (10 + i), "Fan " + i, "1", "1993-06-01"), 2000 + i);
        }
        DynamicFragment feed = feed(home);
        waitForRow(feed, "Many likes").findViewById(R.id.item_text_like_count).performClick();
        DynamicLikeActivity likers = follow(DynamicLikeActivity.class);
        // The first page is expected to hold the newest liker and not the oldest.
        waitFor("the first page", () -> texts(likers).contains("Fan 12"), () -> describe(likers));
        RecyclerView list = view(likers, R.id.recycler_view);
        waitFor("the second page", () -> {
            // Each poll scrolls far past the end, which triggers the next page, and repeats until
            // the oldest liker appears.
            list.scrollBy(0, 100_000);
            idle();
            return texts(likers).contains("Fan 1");
        }, () -> describe(likers));
    }

    /** The texts of every row of a post's screen (its post and its replies), row by row. */
    private static java.util.List<String> replies(SingleDynamicActivity single) {
        // Collects texts in adapter order and skips positions that cannot be laid out; the
        // ordering check of the older-replies test relies on this order.
        RecyclerView list = view(single, R.id.recycler_view_reply_list);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (row != null) {
                out.addAll(texts(row));
            }
        }
        return out;
    }

    /**
     * The idle after the click lets started activities and dialogs exist before the test follows
     * them.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    // --- J40 full-screen video ---

    /** Nothing in the code starts the video screen: started by its Intent with a posted video's address. */
    @Test
    public void aPostedVideoPlaysFullScreen() {
        logIn("912345781");
        // The clip's bytes are stored under the same path that the URL ends with.
        state.files.put("feed/clip.mp4", new byte[] {0, 0, 0, 24});
        String url = "https://upload.example/files/feed/clip.mp4";
        VideoActivity video = show(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("INPUT_STRING_VIDEO_URL", url));
        androidx.media3.common.Player player = ((androidx.media3.ui.PlayerView) view(video, R.id.video_player)).getPlayer();
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // The home (up) menu item must finish the video screen.
        Shadows.shadowOf(video).clickMenuItem(android.R.id.home);
        assertTrue(video.isFinishing());
    }

    // --- rules ---

    /** Another member's post gets the short panel (hide, report...), without the footer. Hiding drops the author. */
    @Test
    public void anotherMembersPostGetsTheShortPanel() {
        HomeActivity home = logIn("912345751");
        State.Account bob = matchedMember("912345752", "Bob");
        post(bob, "Bob's post", 1000);
        DynamicFragment feed = feed(home);

        waitForRow(feed, "Bob's post").findViewById(R.id.item_button_share).performClick();
        PanelDialogFragment panel = panel(feed);
        assertEquals(View.GONE, panel.getDialog().findViewById(R.id.footer).getVisibility());
        panel.getDialog().findViewById(R.id.panel_action_hide).performClick();
        // The hide asks for confirmation; this pause lets the alert show before it is fetched as
        // the latest dialog.
        idleFor(1000);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Hidden authors are kept per viewer. The empty default avoids a null before the first
        // hide is recorded.
        waitFor("the hide", () -> state.hiddenFeedAuthors.getOrDefault(me.memberId, java.util.Set.of()).contains(bob.memberId));
        waitFor("the post gone", () -> row(feed, "Bob's post") == null);
    }

    /**
     * Another member's panel is a PanelDialogFragment, not the own-post panel; the longer idle
     * lets it attach before the search.
     */
    private PanelDialogFragment panel(DynamicFragment feed) {
        idleFor(1000);
        return find(feed.getChildFragmentManager(), PanelDialogFragment.class);
    }

    /** A post brings its newest replies; the older ones come a page at a time, oldest at the top. */
    @Test
    public void olderRepliesComeAPageAtATime() {
        HomeActivity home = logIn("912345761");
        State.Account bob = matchedMember("912345762", "Bob");
        Feed.Post post = post(bob, "Many replies", 1000);
        for (int i = 1; i <= 12; i++) {
            // Replies 1 to 12, with ids 901 to 912 and times 1001 to 1012. Even-numbered ones are
            // by the author and odd-numbered ones by the user.
            post.replies.add(new Feed.Reply(String.valueOf(900 + i), i % 2 == 0 ? bob.memberId : me.memberId, null, "reply " + i, 1000 + i));
        }
        DynamicFragment feed = feed(home);
        waitForRow(feed, "Many replies").findViewById(R.id.item_parent_layout).performClick();
        SingleDynamicActivity single = follow(SingleDynamicActivity.class);
        waitFor("the newest replies", () -> replies(single).contains("reply 12"), () -> describe(single));
        assertTrue(replies(single).contains("reply 8"));
        // The post is expected to open with only the five newest replies, 8 through 12.
        assertFalse(replies(single).contains("reply 7"));

        for (int page = 1; page <= 2; page++) {
            RecyclerView list = view(single, R.id.recycler_view_reply_list);
            View entry = null;
            // Takes the first row, from the top, that holds the load-more entry.
            for (int i = 0; entry == null && i < list.getAdapter().getItemCount(); i++) {
                View row = rowAt(list, i);
                entry = row == null ? null : row.findViewById(R.id.reply_entry_container);
            }
            click(entry);
            // Pages of five going back: page 1 expects reply max(3,1)=3, and page 2 expects
            // max(-2,1)=1, the last two replies.
            int oldest = Math.max(8 - 5 * page, 1);
            waitFor("an older page", () -> replies(single).contains("reply " + oldest), () -> describe(single));
        }
        java.util.List<String> shown = replies(single);
        // Older pages must be inserted above, so reply 1 sits before 7, which sits before 12.
        assertTrue(shown.indexOf("reply 1") < shown.indexOf("reply 7") && shown.indexOf("reply 7") < shown.indexOf("reply 12"));
        // Once every reply is loaded, the load-more label must be gone.
        assertFalse(shown.contains(single.getString(R.string.reply_load_more)));
    }

    /** A post whose upload went through but whose sending failed is sent again without a second upload. */
    @Test
    public void aFailedPostIsRetriedWithoutUploadingAgain() throws Exception {
        HomeActivity home = logIn("912345771");
        DynamicFragment feed = feed(home);
        feed.onImageEdited(Uri.fromFile(picked()));
        PostDynamicActivity post = follow(PostDynamicActivity.class);
        type(post, R.id.activity_post_dynamic_edit_text, "Second try");
        // Counts the stored files before sending, so later checks can tell how many uploads took
        // place.
        int files = state.files.size();
        send(post);
        // the upload is answered on a worker thread; before the app goes on to send the post, the service goes away
        long until = System.currentTimeMillis() + 20000;
        // Polls in real time for up to 20 s because the upload is answered off the main thread.
        while (state.files.size() == files && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        // Exactly one upload must have landed before the service is stopped.
        assertEquals(files + 1, state.files.size());
        standIn.stop();
        try {
            // The sending dialog closing is the sign that the send has failed. The finally block
            // restarts the service so the retry and later tests have it.
            android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            waitFor("the failed sending", () -> !sending.isShowing());
        } finally {
            standIn.start();
        }
        // The failed send must leave no post and keep the post screen open for a retry.
        assertTrue(posted("Second try") == null);
        assertFalse(post.isFinishing());

        send(post);
        waitFor("the post", post::isFinishing);
        // The unchanged file count proves that the retry reused the earlier upload.
        assertEquals(files + 1, state.files.size());
        assertEquals(me.memberId, posted("Second try").memberId);
        waitForRow(feed, "Second try");
    }
}
