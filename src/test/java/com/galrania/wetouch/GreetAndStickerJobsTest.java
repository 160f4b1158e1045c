package com.galrania.wetouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.activity.chat.ChatRoomActivity;
import com.galrania.wetouch.activity.chat.SendMessageDialogActivity;
import com.galrania.wetouch.activity.chat.sticker.StickerTypeActivity;
import com.galrania.wetouch.activity.chat.sticker.StickerTypeListActivity;
import com.galrania.wetouch.activity.greet.GreetActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.like.LikeWaitTimeActivity;
import com.galrania.wetouch.activity.more.setting.FastMessageDialogActivity;
import com.galrania.wetouch.activity.purchase.point.PurchaseWePointsDialogActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.ui.ApngImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import standin.Chats;
import standin.Greets;
import standin.State;

/**
 * Greetings and stickers from the app's start: the sticker store (J27) from the chat room's sticker
 * panel, greeting several partners at once (J30, started as IntentLauncher.startGreet starts it,
 * which nothing in the app calls), the reminder deck (J31, which the home screen opens with the
 * reminder list)
 * and a host's fast message (J32).
 */
public class GreetAndStickerJobsTest extends AppTestBase {

    private static final byte[] STICKER = {1, 2, 3, 4};

    private HomeActivity logIn(State.Account me) {
        logInByPhone("886", me.number);
        return follow(HomeActivity.class);
    }

    /** A text from one member to another, kept in their conversation. */
    private void write(State.Account from, State.Account to, String text) {
        Chats.Conversation c = state.chats.computeIfAbsent(Chats.key(from.memberId, to.memberId), k -> new Chats.Conversation());
        c.messages.add(new Chats.Message(from.memberId + "-" + System.nanoTime(), from.memberId, 1, text, System.currentTimeMillis() + c.messages.size()));
    }

    private void like(State.Account fan, State.Account whom) {
        state.likes.computeIfAbsent(fan.memberId, k -> new HashMap<>()).put(whom.memberId, 1);
    }

    private List<String> texts(State.Account a, State.Account b) {
        Chats.Conversation c = state.chats.get(Chats.key(a.memberId, b.memberId));
        return c == null ? List.of() : c.messages.stream().filter(m -> m.from().equals(a.memberId)).map(Chats.Message::msg).toList();
    }

    private static void clickRow(RecyclerView list, String text) {
        assertTrue(row(list, text).performClick());
        idle();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** A set of two stickers for sale, its images on the stand-in. */
    private void sell(String id, String name, int points) {
        state.stickerSets.put(id, new Greets.StickerSet(id, name, points, null, List.of(id + "_01", id + "_02")));
        state.files.put("stickers/" + id + "_01.png", STICKER);
        state.files.put("stickers/" + id + "_02.png", STICKER);
    }

    private StickerTypeActivity openStickerSet(HomeActivity home, State.Account with, String name) {
        IntentLauncher.startChatRoom(home, with.memberId, with.nickname);
        ChatRoomActivity room = follow(ChatRoomActivity.class);
        click(room, R.id.sticker_button);
        RecyclerView tabs = view(room, R.id.sticker_sticker_tab_type_list);
        // the strip's last cell is "more": the store
        assertTrue(tabs.getChildAt(tabs.getChildCount() - 1).performClick());
        StickerTypeListActivity store = follow(StickerTypeListActivity.class);
        waitFor("the store's sets", () -> texts(store).contains(name), () -> describe(store));
        clickRow(view(store, R.id.sticker_list), name);
        StickerTypeActivity set = follow(StickerTypeActivity.class);
        waitFor("the set", () -> texts(set).contains(name), () -> describe(set));
        return set;
    }

    @Test
    public void j27TheStoreSellsAStickerSetForWePointsAndItsDownloadJoinsThePanel() throws Exception {
        State.Account bob = member("912000701", "Bob", "1");
        State.Account amy = member("912000702", "Amy", "0");
        amy.wePoint = 50;
        sell("x1", "Cats", 30);
        HomeActivity home = logIn(amy);
        StickerTypeActivity set = openStickerSet(home, bob, "Cats");
        assertTrue(texts(set).contains("30"));

        click(set, R.id.button_buy);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Spend 30 WePoints to buy Cats?"));
        assertTrue(dialog().findViewById(R.id.dialog_purchase_sticker_type_button1).performClick());
        waitFor("the purchase", () -> set.findViewById(R.id.button_download).isShown(), () -> describe(set));
        assertEquals(20, amy.wePoint);
        assertEquals(Set.of("x1"), state.stickersBought.get(amy.memberId));

        click(set, R.id.button_download);
        waitFor("the download", () -> !set.findViewById(R.id.button_download).isEnabled(), () -> describe(set));
        File dir = new File(set.getFilesDir(), "stickers/x1");
        assertArrayEquals(STICKER, Files.readAllBytes(new File(dir, "icon").toPath()));
        assertArrayEquals(STICKER, Files.readAllBytes(new File(dir, "02/icon").toPath()));
        // the room's panel gains the set's tab (besides f1, text and "more")
        ChatRoomActivity room = current(ChatRoomActivity.class);
        RecyclerView tabs = view(room, R.id.sticker_sticker_tab_type_list);
        waitFor("the set's tab", () -> tabs.getAdapter().getItemCount() == 4, () -> String.valueOf(tabs.getAdapter().getItemCount()));
    }

    /** A set costs its WePoints: with too few the app offers WePoints and nothing is bought. */
    @Test
    public void aStickerSetNeedsEnoughWePoints() {
        State.Account bob = member("912000703", "Bob", "1");
        State.Account amy = member("912000704", "Amy", "0");
        amy.wePoint = 20;
        sell("x2", "Dogs", 30);
        StickerTypeActivity set = openStickerSet(logIn(amy), bob, "Dogs");
        click(set, R.id.button_buy);
        assertTrue(dialog().findViewById(R.id.dialog_purchase_sticker_type_button1).performClick());
        waitFor("the WePoints prompt", () -> texts(dialog().getWindow().getDecorView()).contains("You do not have enough WePoints to buy Dogs."));
        assertEquals(20, amy.wePoint);
        assertTrue(dialog().findViewById(R.id.dialog_view_sticker_purchase_insufficient_button).performClick());
        nextStarted(PurchaseWePointsDialogActivity.class);
    }

    @Test
    public void j30AGreetingGoesToEachChosenPartner() {
        State.Account amy = member("912000711", "Amy", "0");
        State.Account bob = member("912000712", "Bob", "1");
        State.Account ted = member("912000713", "Ted", "1");
        State.Account jim = member("912000714", "Jim", "1");
        for (State.Account man : List.of(bob, ted, jim)) {
            write(man, amy, "Hi Amy");
        }
        HomeActivity home = logIn(amy);
        IntentLauncher.startGreet(home);
        GreetActivity greet = follow(GreetActivity.class);
        RecyclerView users = view(greet, R.id.activity_greet_user_list_recycler_view);
        waitFor("the partners", () -> texts(users).containsAll(List.of("Bob", "Ted", "Jim")), () -> describe(greet));
        clickRow(users, "Bob");
        clickRow(users, "Jim");
        type(greet, R.id.activity_greet_text_message_edit_text, "Good morning!");
        click(greet, R.id.activity_greet_send_btn);

        waitFor("the greetings", () -> texts(amy, jim).size() == 1 && texts(amy, bob).size() == 1);
        assertEquals(List.of("Good morning!"), texts(amy, bob));
        assertEquals(List.of(), texts(amy, ted));
        waitFor("the panel closed", greet::isFinishing);
    }

    /** The greeting kept from the last time is prefilled, and Send sends it as it stands. */
    @Test
    public void j30ThePrefilledGreetingIsSentAsItStands() {
        State.Account amy = member("912000715", "Amy", "0");
        State.Account bob = member("912000716", "Bob", "1");
        write(bob, amy, "Hi Amy");
        HomeActivity home = logIn(amy);
        com.galrania.wetouch.manager.GreetManager.getInstance().setMessage("See you soon!");
        IntentLauncher.startGreet(home);
        GreetActivity greet = follow(GreetActivity.class);
        RecyclerView users = view(greet, R.id.activity_greet_user_list_recycler_view);
        waitFor("the partner", () -> texts(users).contains("Bob"), () -> describe(greet));
        clickRow(users, "Bob");
        click(greet, R.id.activity_greet_send_btn);

        waitFor("the greeting", () -> texts(amy, bob).size() == 1);
        assertEquals(List.of("See you soon!"), texts(amy, bob));
    }

    @Test
    public void j31TheReminderDeckPassesOneFanAndMessagesTheNext() {
        State.Account amy = member("912000721", "Amy", "0");
        State.Account bob = member("912000722", "Bob", "1");
        State.Account ted = member("912000723", "Ted", "1");
        like(bob, amy);
        like(ted, amy);
        logIn(amy); // the home screen opens the deck with the reminder list
        SendMessageDialogActivity deck = follow(SendMessageDialogActivity.class);
        assertTrue(describe(deck), texts(deck).containsAll(List.of("Bob", ", 31")));

        click(deck, R.id.passButton);
        waitFor("the pass", () -> Integer.valueOf(2).equals(state.reminds.getOrDefault(amy.memberId, new HashMap<>()).get(bob.memberId)));
        waitFor("the next fan", () -> texts(deck).contains("Ted") && !texts(deck).contains("Bob"), () -> describe(deck));
        type(deck, R.id.messageEditText, "Thanks for the like!");
        click(deck, R.id.sendButton);
        waitFor("the message", () -> texts(amy, ted).size() == 1);
        assertEquals(List.of("Thanks for the like!"), texts(amy, ted));
        assertEquals(Integer.valueOf(1), state.reminds.get(amy.memberId).get(ted.memberId));
        waitFor("the deck closed", deck::isFinishing);
    }

    /** A pass on a later page leaves the deck showing the member whom a send then reaches. */
    @Test
    public void aPassOnALaterPageShowsTheMemberWhomASendReaches() {
        State.Account amy = member("912000741", "Amy", "0");
        State.Account bob = member("912000742", "Bob", "1");
        State.Account ted = member("912000743", "Ted", "1");
        State.Account joe = member("912000744", "Joe", "1");
        like(bob, amy);
        like(ted, amy);
        like(joe, amy);
        logIn(amy);
        SendMessageDialogActivity deck = follow(SendMessageDialogActivity.class);
        ViewPager pager = view(deck, R.id.viewPager);
        click(deck, R.id.nextButton);
        assertEquals(1, pager.getCurrentItem());

        click(deck, R.id.passButton);
        waitFor("the pass", () -> Integer.valueOf(2).equals(state.reminds.getOrDefault(amy.memberId, new HashMap<>()).get(ted.memberId)));
        waitFor("the deck without Ted", () -> !texts(deck).contains("Ted"), () -> describe(deck));
        assertEquals("Joe's page", 1, pager.getCurrentItem());
        type(deck, R.id.messageEditText, "Hi Joe");
        click(deck, R.id.sendButton);
        waitFor("the message", () -> texts(amy, joe).size() == 1);
        assertEquals(List.of(), texts(amy, bob));
    }

    @Test
    public void j32AHostWritesHerFastMessageOnceAndSendsItToNewFans() throws Exception {
        State.Account amy = member("912000731", "Amy", "0");
        State.Account bob = member("912000732", "Bob", "1");
        State.Account ted = member("912000733", "Ted", "1");
        amy.privateFeature = true;
        like(bob, amy);
        HomeActivity home = logIn(amy);
        click(openMe(home).requireActivity(), R.id.boost_btn);
        FastMessageDialogActivity dialog = follow(FastMessageDialogActivity.class);
        type(dialog, R.id.fast_message_input, "Hi, thanks for the like!");
        click(dialog, R.id.fast_message_auto_send);
        click(dialog, R.id.fast_message_confirm);
        waitFor("the greeting", () -> texts(amy, bob).size() == 1);
        assertEquals(List.of("Hi, thanks for the like!"), texts(amy, bob));
        waitFor("the dialog closed", dialog::isFinishing);

        // kept now, the message goes at once to the fans not greeted yet (the button takes no taps 0.5 s apart)
        like(ted, amy);
        Thread.sleep(600);
        int toasts = ShadowToast.shownToastCount();
        click(openMe(home).requireActivity(), R.id.boost_btn);
        waitFor("the greeting to Ted", () -> texts(amy, ted).size() == 1 && ShadowToast.shownToastCount() > toasts, () -> describe(home));
        assertEquals(1, texts(amy, bob).size());

        // editing it again (as from the settings) starts from the saved auto-send
        assertTrue(state.fastMessages.get(amy.memberId).autoSend());
        IntentLauncher.startFastMessageDialog(home, false);
        assertTrue(((CheckBox) view(follow(FastMessageDialogActivity.class), R.id.fast_message_auto_send)).isChecked());
    }

    // --- animated stickers (ApngImageView) ---

    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    /** A 2x2 APNG played numPlays times (0: endless); each frame is {dispose op, size of its square at 0,0, colour}, shown 1 s. */
    private static byte[] apng(int numPlays, int[]... frames) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(2).putInt(2).put((byte) 8).put((byte) 6).array());
        chunk(png, "acTL", ByteBuffer.allocate(8).putInt(frames.length).putInt(numPlays).array());
        int seq = 0;
        for (int i = 0; i < frames.length; i++) {
            int[] f = frames[i];
            chunk(png, "fcTL", ByteBuffer.allocate(26).putInt(seq++).putInt(f[1]).putInt(f[1]).putInt(0).putInt(0)
                    .putShort((short) 1).putShort((short) 1).put((byte) f[0]).put((byte) 0).array());
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < f[1]; y++) {
                    z.write(0); // row filter: none
                    for (int x = 0; x < f[1]; x++) {
                        z.write(ByteBuffer.allocate(4).putInt(f[2] << 8 | f[2] >>> 24).array()); // RGBA
                    }
                }
            }
            chunk(png, i == 0 ? "IDAT" : "fdAT", i == 0 ? pixels.toByteArray()
                    : ByteBuffer.allocate(4 + pixels.size()).putInt(seq++).put(pixels.toByteArray()).array());
        }
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typed);
        png.write(ByteBuffer.allocate(8 + typed.length).putInt(data.length).put(typed).putInt((int) crc.getValue()).array());
    }

    /** A new ApngImageView on the like-wait screen (where the app plays one); its decodes run at once. */
    private ApngImageView apngView() {
        Activity screen = show(LikeWaitTimeActivity.class, new Intent(RuntimeEnvironment.getApplication(), LikeWaitTimeActivity.class)
                .putExtra("INPUT_LONG_WAIT_TIME", 60_000L));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ApngImageView view = new ApngImageView(screen, null);
        screen.addContentView(view, new ViewGroup.LayoutParams(2, 2));
        return view;
    }

    private static File frameFile(ApngImageView view, String name, int index) {
        return new File(view.getContext().getFilesDir(), "apng/" + name + "/" + index);
    }

    @Test
    public void anApngWhoseFirstFrameIsDisposedToThePreviousDecodes() throws Exception {
        ApngImageView view = apngView();
        view.loadApng("first", apng(0, new int[] {2, 2, RED}, new int[] {0, 2, GREEN}));
        idle();
        assertTrue(frameFile(view, "first", 1).exists());
    }

    /** A frame disposed to the previous one is drawn over what the frames before it left, nearest last. */
    @Test
    public void framesDisposedToThePreviousKeepTheEarlierFramesInOrder() throws Exception {
        ApngImageView view = apngView();
        view.loadApng("order", apng(0, new int[] {0, 2, RED}, new int[] {0, 2, GREEN}, new int[] {2, 2, BLUE}, new int[] {2, 1, WHITE}));
        idle();
        // the last frame covers only the top left pixel; the rest shows the third frame
        assertEquals(Integer.toHexString(BLUE), Integer.toHexString(BitmapFactory.decodeFile(frameFile(view, "order", 3).getPath()).getPixel(1, 1)));
    }

    /** An earlier frame left in place is read back by its place in the list, not by its chunk sequence number. */
    @Test
    public void aFrameDisposedToThePreviousAfterManyFramesDecodes() throws Exception {
        ApngImageView view = apngView();
        view.loadApng("many", apng(0, new int[] {2, 2, RED}, new int[] {2, 2, GREEN}, new int[] {2, 2, BLUE}, new int[] {0, 2, WHITE}, new int[] {2, 1, RED}));
        idle();
        // the fourth frame, left in place, reads the third's composite under the last frame
        assertEquals(Integer.toHexString(BLUE), Integer.toHexString(BitmapFactory.decodeFile(frameFile(view, "many", 4).getPath()).getPixel(1, 1)));
    }

    /** A frame after one disposed to transparent covers its whole rectangle, not only the rectangle cleared before it (clips need native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFrameAfterAClearedSmallerFrameIsDrawnWhole() throws Exception {
        ApngImageView view = apngView();
        view.loadApng("clear", apng(0, new int[] {0, 2, RED}, new int[] {0, 1, GREEN}, new int[] {1, 2, BLUE}));
        idle();
        assertEquals(Integer.toHexString(BLUE), Integer.toHexString(BitmapFactory.decodeFile(frameFile(view, "clear", 2).getPath()).getPixel(1, 1)));
    }

    /** Cached without its frame list, as a decode stopped halfway leaves it, an APNG is decoded again and plays; a still image shows at once. */
    @Test
    public void aCachedApngWithoutItsFrameListPlaysAndAStillImageShows() throws Exception {
        ApngImageView view = apngView();
        byte[] animated = apng(0, new int[] {0, 2, RED}, new int[] {0, 2, GREEN});
        view.loadApng("again", animated);
        idle();
        assertTrue(new File(frameFile(view, "again", 0).getParentFile(), "pngChunks").delete());
        view.loadApng("again", animated);
        idle();
        assertTrue("playing", view.getHandler().hasCallbacks(view));

        ByteArrayOutputStream still = new ByteArrayOutputStream();
        Bitmap.createBitmap(new int[] {RED, RED, RED, RED}, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, still);
        view.loadApng("still", still.toByteArray());
        assertNotNull(view.getDrawable());
    }

    /** Loaded again from its cache while it plays, an APNG restarts and plays at its own pace, not twice as fast. */
    @Test
    public void anApngLoadedAgainWhilePlayingPlaysAtItsOwnPace() throws Exception {
        ApngImageView view = apngView();
        byte[] twice = apng(2, new int[] {0, 2, RED}, new int[] {0, 2, GREEN});
        view.loadApng("twice", twice);
        idle();
        idleFor(500);
        view.loadApng("twice", twice);
        // two passes of two 1 s frames: the last frame comes 3 s after the restart
        idleFor(2600);
        assertTrue("still playing", view.getHandler().hasCallbacks(view));
    }
}
