/*
 * Drives the app's chat screens through Robolectric from a phone login, after seeding the shared
 * `state` that the app's requests read and write: accounts, conversations, call settings, blocks
 * and matches. Each test first adds accounts and messages, then logs in, opens a screen and checks
 * both what the screen shows and what `state` now holds. `talk` appends messages with rising
 * timestamps and raises the receiver's unread count. `openRoom` starts the room directly with its
 * two extras, `send` types and sends, and `messages` reads a pair's conversation back. Accounts
 * must exist before `talk` or a room refers to them, because both use their member ids.
 */
package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.activity.chat.CharBarListActivity;
import com.galrania.wetouch.activity.chat.ChatListFragment;
import com.galrania.wetouch.activity.chat.ChatOptionsDialog;
import com.galrania.wetouch.activity.chat.ChatRoomActivity;
import com.galrania.wetouch.activity.chat.EditChatListActivity;
import com.galrania.wetouch.activity.chat.SystemMessageActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.Chats;
import standin.State;

/**
 * Chat from the app's start: a login through the app reaches the home screen, whose chat tab holds
 * the chat list (J23); its rows open the room (J25) and the system messages (J28), its menu the
 * edit list (J24), its say-hi card the chat bar (J29). The room is also opened as
 * IntentLauncher.startChatRoom opens it.
 */
public class ChatJobsTest extends AppTestBase {

    /**
     * Logs in by phone under country code 886, creating an account named Amy with the given gender
     * first if none exists, and gives the home screen reached after the login.
     */
    private HomeActivity logIn(String number, String gender) {
        // A test that already added this number keeps its own account, so no duplicate is made.
        if (state.account("886", number) == null) {
            state.addAccount("886", number, "Amy", gender, "1995-04-02");
        }
        logInByPhone("886", number);
        return follow(HomeActivity.class);
    }

    /**
     * Taps the chat tab, then searches the fragment manager's fragments for the chat list; it
     * fails the test if the tab holds none.
     */
    private ChatListFragment openChatList(HomeActivity home) {
        click(home, R.id.home_tab_chat);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatListFragment) {
                return (ChatListFragment) f;
            }
        }
        throw new AssertionError("no chat list in the chat tab");
    }

    /**
     * The last timestamp `talk` handed out, shared by all its calls in a test, so that each
     * message is stamped strictly later than the one before.
     */
    private long lastTs;

    /** A conversation of two members (ids) in which "from" wrote the texts, one after the other. */
    private Chats.Conversation talk(String from, String to, String... texts) {
        // Reuses the pair's conversation if there is one, so repeated calls append to the same
        // message list.
        Chats.Conversation c = state.chats.computeIfAbsent(Chats.key(from, to), k -> new Chats.Conversation());
        for (String text : texts) {
            // Two texts in the same millisecond, at clock 1000 with lastTs 999, are stamped 1000
            // and then max(1000, 1001) = 1001, so their ids differ and their order holds.
            long ts = lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
            // The id joins the sender and the timestamp, which is unique because of the step
            // above; the texts written here all use type 1.
            c.messages.add(new Chats.Message(from + "-" + ts, from, 1, text, ts));
            // Each text adds one unread on the receiver's side, so two texts show a count of 2 in
            // the list.
            c.side(to).unread++;
        }
        return c;
    }

    /** Clicks the row of a list that shows this text. */
    private static void clickRow(ViewGroup list, String text) {
        // Clicks the row found by its text, then idles so that the work the click posts runs
        // before the caller checks anything.
        row(list, text).performClick();
        idle();
    }

    @Test
    public void theChatListShowsConversationsWithUnreadCountsAndOpensTheRoom() {
        State.Account bob = state.addAccount("886", "912000201", "Bob", "1", "1990-01-01");
        State.Account amy = state.addAccount("886", "912000202", "Amy", "0", "1995-04-02");
        Chats.Conversation c = talk(bob.memberId, amy.memberId, "Hi Amy", "Are you there?");
        HomeActivity home = logIn("912000202", "0");
        ChatListFragment list = openChatList(home);

        // The row must show the sender's name, the latest text and the unread count of 2 that the
        // two texts from `talk` made.
        waitFor("Bob's row", () -> texts(list.getView()).containsAll(List.of("Bob", "Are you there?", "2")),
                () -> String.valueOf(texts(list.getView())));
        // The conversation is the only one, so the first item container is Bob's row.
        list.getView().findViewById(R.id.item_container).performClick();
        ChatRoomActivity room = follow(ChatRoomActivity.class);
        waitFor("the conversation", () -> texts(room).contains("Hi Amy"), () -> describe(room));
        // Opening the room marks the conversation read on Amy's side.
        assertEquals(0, c.side(amy.memberId).unread);
    }

    /**
     * Opens the room the way the app's launcher does, with the counterpart's id and name as
     * extras, then gives it 2 s to load.
     */
    private ChatRoomActivity openRoom(State.Account with) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("INPUT_STRING_CHAT_ID", with.memberId).putExtra("INPUT_STRING_CHAT_ROOM_NAME", with.nickname);
        ChatRoomActivity room = show(ChatRoomActivity.class, intent);
        idleFor(2000);
        return room;
    }

    /**
     * Sets the text only after focusing the input and idling, so the room reacts to the focus
     * before the text arrives.
     */
    private void send(ChatRoomActivity room, String text) {
        // the user taps the input before typing, which gives it the focus
        EditText input = view(room, R.id.message_input);
        input.requestFocus();
        idle();
        input.setText(text);
        click(room, R.id.send_button);
    }

    /**
     * Builds the key with the ids in string order joined by a space, so either argument order
     * finds the same conversation: ids "5" and "12" give "12 5", because '1' sorts before '5'.
     * Gives an empty list when the pair has no conversation.
     */
    private List<Chats.Message> messages(State.Account a, State.Account b) {
        Chats.Conversation c = state.chats.get(a.memberId.compareTo(b.memberId) < 0 ? a.memberId + " " + b.memberId : b.memberId + " " + a.memberId);
        return c == null ? List.of() : c.messages;
    }

    @Test
    public void aTextSentInTheRoomIsKeptAndCountsUnreadForTheOtherMember() {
        State.Account bob = state.addAccount("886", "912000203", "Bob", "1", "1990-01-01");
        // The logged-in account is created inside `logIn`, so it is looked up only afterwards.
        logIn("912000204", "0");
        State.Account amy = state.account("886", "912000204");
        ChatRoomActivity room = openRoom(bob);
        send(room, "Hello Bob");

        waitFor("the message kept", () -> messages(amy, bob).size() == 1);
        assertEquals("Hello Bob", messages(amy, bob).get(0).msg());
        assertEquals(amy.memberId, messages(amy, bob).get(0).from());
        // Amy's message counts one unread on Bob's side, not on hers.
        assertEquals(1, state.chats.get(Chats.key(amy.memberId, bob.memberId)).side(bob.memberId).unread);
        waitFor("the message on screen", () -> texts(room).contains("Hello Bob"), () -> describe(room));
    }

    /** A reply to a post whose payload lacks one of its fields is shown empty, and the room goes on. */
    @Test
    public void aPostReplyWithoutAllItsFieldsDoesNotStopTheRoom() {
        State.Account bob = state.addAccount("886", "912000224", "Bob", "1", "1990-01-01");
        State.Account amy = state.addAccount("886", "912000225", "Amy", "0", "1995-04-02");
        Chats.Conversation c = talk(bob.memberId, amy.memberId, "See you");
        // The post-reply message (type 10) goes in at index 0, stamped one before "See you", so it
        // is the older of the two.
        c.messages.add(0, new Chats.Message("feed", bob.memberId, 10, "{\"feedId\":\"1\",\"feedImage\":\"\",\"replyMsg\":\"Nice photo\"}", lastTs - 1));
        logIn("912000225", "0");
        ChatRoomActivity room = openRoom(bob);
        // The later text showing proves the room rendered past the incomplete payload.
        waitFor("the conversation", () -> texts(room).contains("See you"), () -> describe(room));
    }

    /** A typed text keeps its send button while the room loads older messages. */
    @Test
    public void aTypedTextKeepsItsSendButtonWhileOlderMessagesLoad() {
        State.Account bob = state.addAccount("886", "912000208", "Bob", "1", "1990-01-01");
        State.Account amy = state.addAccount("886", "912000209", "Amy", "0", "1995-04-02");
        String[] lines = new String[50];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = String.format("Line %02d", i + 1);
        }
        talk(bob.memberId, amy.memberId, lines);
        logIn("912000209", "0");
        ChatRoomActivity room = openRoom(bob);
        // Only the latest page shows at first.
        waitFor("the latest messages", () -> texts(room).contains("Line 50"), () -> describe(room));
        EditText input = view(room, R.id.message_input);
        input.requestFocus();
        idle();
        input.setText("See you at eight");
        idle();
        assertTrue(view(room, R.id.send_button).isShown());

        RecyclerView list = view(room, R.id.recyclerView);
        // Each pass scrolls far upward, which makes the room fetch older messages, until the row
        // of the first message exists.
        waitFor("the first message", () -> {
            list.scrollBy(0, -100_000);
            return row(list, "Line 01") != null;
        }, () -> describe(room));
        // The send button must still show after the older pages have loaded.
        assertTrue(view(room, R.id.send_button).isShown());
    }

    /** Chat is free for women and top VIPs; a man without top VIP is offered VIP; writing to a host costs her price. */
    @Test
    public void messagesAreFreeOnlyForWomenAndTopVipsAndCostAHostsPrice() {
        State.Account cat = state.addAccount("886", "912000205", "Cat", "0", "1996-01-01");
        State.Account ed = state.addAccount("886", "912000207", "Ed", "1", "1992-01-01");
        State.Account dan = state.addAccount("886", "912000206", "Dan", "1", "1990-01-01");
        // Dan has the private feature: Cat is a host whose chat costs 5 coins (level 2); he holds 7
        dan.privateFeature = true;
        dan.coins = 7;
        // Sets Cat's chat level to "2" in her call settings; the test expects the room to show a
        // price of 5 coins for it.
        state.callSettings.computeIfAbsent(cat.memberId, k -> new java.util.HashMap<>()).put("chatLevel", "2");
        logIn("912000206", "1");
        // Ed has no price and Dan has no top VIP, so the send opens the VIP offer and stores
        // nothing.
        send(openRoom(ed), "Hi Ed");
        nextStarted(PurchaseVipDialogActivity.class);
        assertTrue(messages(dan, ed).isEmpty());

        ChatRoomActivity room = openRoom(cat);
        // the input shows her price once the room has it; a message sent before goes the free way
        waitFor("the price", () -> "Each message costs 5 coins".equals(String.valueOf(((EditText) view(room, R.id.message_input)).getHint())),
                () -> describe(room));
        send(room, "Hi Cat");
        waitFor("the paid message", () -> messages(dan, cat).size() == 1);
        // 7 coins minus the 5-coin price leaves 2, and Cat earns 5 stardust.
        assertEquals(2, dan.coins);
        assertEquals(5, cat.stardust);
        // With 2 coins against a 5-coin price, the room opens the coin store; the message count
        // and Dan's coins stay as they were.
        send(room, "Again");
        nextStarted(PurchaseCoinsDialogActivity.class);
        idleFor(1000);
        assertEquals(1, messages(dan, cat).size());
        assertEquals(2, dan.coins);
    }

    /** J24: the chat list's edit deletes the ticked conversations, on this member's side only. */
    @Test
    public void theEditListDeletesTheTickedConversations() {
        State.Account amy = state.addAccount("886", "912000210", "Amy", "0", "1995-04-02");
        State.Account bob = state.addAccount("886", "912000211", "Bob", "1", "1990-01-01");
        State.Account cat = state.addAccount("886", "912000212", "Cat", "0", "1996-01-01");
        State.Account dan = state.addAccount("886", "912000213", "Dan", "1", "1990-01-01");
        Chats.Conversation withBob = talk(bob.memberId, amy.memberId, "From Bob");
        Chats.Conversation withCat = talk(cat.memberId, amy.memberId, "From Cat");
        Chats.Conversation withDan = talk(dan.memberId, amy.memberId, "From Dan");
        HomeActivity home = logIn("912000210", "0");
        ChatListFragment list = openChatList(home);
        waitFor("the conversations", () -> texts(list.getView()).contains("From Dan"));

        // Opens the edit list from the home screen's options menu.
        shadowOf(home).clickMenuItem(R.id.action_edit_chat_list);
        EditChatListActivity edit = follow(EditChatListActivity.class);
        RecyclerView rows = view(edit, R.id.maincontent);
        waitFor("the rows to tick", () -> texts(rows).containsAll(List.of("Bob", "Cat", "Dan")), () -> describe(edit));
        clickRow(rows, "Bob");
        clickRow(rows, "Cat");
        // Ticking two rows puts the count into the title, which also serves as the delete button.
        assertEquals("Delete (2)", text(edit, R.id.titleTextView));
        click(edit, R.id.titleTextView);
        waitFor("the delete", edit::isFinishing);
        // The deletes hide the conversations from Amy only; Bob still sees his message, and the
        // unticked Dan conversation stays.
        assertTrue(withBob.visibleTo(amy.memberId).isEmpty() && withCat.visibleTo(amy.memberId).isEmpty());
        assertEquals(1, withDan.visibleTo(amy.memberId).size());
        assertEquals(1, withBob.visibleTo(bob.memberId).size());
    }

    /** J28: the official account's row opens the system messages, which are then read. */
    @Test
    public void theSystemRowOpensTheOfficialMessagesAndReadsThem() {
        State.Account amy = state.addAccount("886", "912000214", "Amy", "0", "1995-04-02");
        Chats.Conversation c = talk(Chats.OFFICIAL, amy.memberId, "Welcome to WeTouch");
        // the latest, a link message: the row shows its text, not its JSON
        c.messages.add(new Chats.Message("link", Chats.OFFICIAL, 5, "{\"content\":\"Read the FAQ\",\"LinkData\":[]}",
                System.currentTimeMillis() + 1000));
        ChatListFragment list = openChatList(logIn("912000214", "0"));
        // The row names the official account and shows the link message's content rather than its
        // JSON.
        waitFor("the system row", () -> texts(list.getView()).containsAll(List.of("WeTouch", "Read the FAQ")),
                () -> String.valueOf(texts(list.getView())));
        // The official conversation is the only one, so the first item container is its row.
        list.getView().findViewById(R.id.item_container).performClick();
        SystemMessageActivity system = follow(SystemMessageActivity.class);
        waitFor("the message", () -> texts(system).contains("Welcome to WeTouch"), () -> describe(system));
        assertEquals(0, c.side(amy.memberId).unread);
    }

    /** J29: the say-hi card lists the members who wrote, the latest first; a row's button opens the chat. */
    @Test
    public void theSayHiCardListsWhoWroteAndOpensTheirChat() {
        State.Account amy = state.addAccount("886", "912000215", "Amy", "0", "1995-04-02");
        State.Account bob = state.addAccount("886", "912000216", "Bob", "1", "1990-01-01");
        State.Account ed = state.addAccount("886", "912000217", "Ed", "1", "1992-01-01");
        talk(bob.memberId, amy.memberId, "Hi");
        // Ed writes after Bob, so his message carries the later timestamp.
        talk(ed.memberId, amy.memberId, "Hello");
        ChatListFragment list = openChatList(logIn("912000215", "0"));
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView_chat_list);
        waitFor("the say-hi card", () -> rows.findViewById(R.id.chat_sayhi_cell_title) != null);
        // The say-hi card is found by its title string from the app's resources.
        clickRow(rows, RuntimeEnvironment.getApplication().getString(R.string.chat_sayhi_title_helper));

        CharBarListActivity bar = follow(CharBarListActivity.class);
        // Latest first: Ed's row comes before Bob's, so Bob's text is last in the list and Ed's is
        // second to last.
        waitFor("who wrote", () -> texts(bar).size() > 2 && texts(bar).get(texts(bar).size() - 1).startsWith("Bob, "),
                () -> describe(bar));
        assertTrue(String.valueOf(texts(bar)), texts(bar).get(texts(bar).size() - 2).startsWith("Ed, "));
        ((RecyclerView) view(bar, R.id.recyclerView)).getChildAt(0).findViewById(R.id.chat_bar_icon).performClick();
        assertEquals(ed.memberId, nextStarted(ChatRoomActivity.class).getStringExtra("INPUT_STRING_CHAT_ID"));
    }

    /** Picks an entry of the room's menu (the chat's options) once its animation is over. */
    private void roomOption(ChatRoomActivity room, int id) {
        // Opens the room's more menu, waits 1 s for the options dialog to appear, finds it by the
        // tag equal to its class's canonical name and clicks the entry, then waits again.
        shadowOf(room).clickMenuItem(R.id.action_more);
        idleFor(1000);
        DialogFragment options = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(ChatOptionsDialog.class.getCanonicalName());
        options.getDialog().findViewById(id).performClick();
        idleFor(1000);
    }

    /** J26: the room's menu pins and silences the chat, opens the member's profile and blocks the member. */
    @Test
    public void theRoomsMenuPinsSilencesOpensTheProfileAndBlocks() {
        State.Account bob = state.addAccount("886", "912000218", "Bob", "1", "1990-01-01");
        // Stores a small byte array as a file and lists it as Bob's picture, so his profile and
        // the room have a picture to load.
        state.files.put("bob.jpg", new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        bob.pictures.add("bob.jpg");
        logIn("912000219", "0");
        State.Account amy = state.account("886", "912000219");
        // Amy's side of the conversation, whose pin and silence flags the menu sets.
        Chats.Side mine = talk(bob.memberId, amy.memberId, "Hi Amy").side(amy.memberId);
        ChatRoomActivity room = openRoom(bob);

        roomOption(room, R.id.imagePinIcon);
        waitFor("the pin", () -> mine.pinnedAt > 0);
        roomOption(room, R.id.imageSilenceIcon);
        waitFor("the silence", () -> mine.silenced);
        // The entry with this id opens Bob's profile, as the next assertion checks.
        roomOption(room, R.id.textMarkReadOption);
        assertEquals(bob.memberId, nextStarted(YourProfileActivity.class).getStringExtra("INPUT_INTENT_STRING_COUNTERPART_ID"));
        roomOption(room, R.id.textDeleteOption);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Picking the first reason blocks Bob and records reason 1 in `state.blockReasons`.
        ShadowDialog.getLatestDialog().findViewById(R.id.block_reason_1).performClick();
        waitFor("the block", () -> state.blocks.getOrDefault(amy.memberId, Map.of()).containsKey(bob.memberId));
        assertEquals(Integer.valueOf(1), state.blockReasons.get(amy.memberId).get(bob.memberId));
    }

    /** J25: photos picked in the room are uploaded and sent; the other member's app loads them from the messages. */
    @Test
    public void photosSentInTheRoomReachTheOtherMember() throws Exception {
        State.Account bob = state.addAccount("886", "912000222", "Bob", "1", "1990-01-01");
        logIn("912000223", "0");
        State.Account amy = state.account("886", "912000223");
        ChatRoomActivity room = openRoom(bob);
        // An 8×8 bitmap compressed to a JPEG in the cache directory plays the picked photo.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the picker hands two photos back, which the room sends without a preview
        room.onImagesPicked(List.of(Uri.fromFile(file), Uri.fromFile(file)));

        waitFor("the photos sent", () -> messages(amy, bob).size() == 2, () -> describe(room));
        assertEquals(3, messages(amy, bob).get(0).type());
        // The photo message's body is JSON, and its "url" field is where the upload was stored.
        String url = com.google.gson.JsonParser.parseString(messages(amy, bob).get(0).msg()).getAsJsonObject().get("url").getAsString();
        try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] bytes = photo.body().bytes();
            // The download must succeed and start with the same first two bytes as the compressed
            // file.
            assertTrue(url, photo.isSuccessful() && bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8);
        }
        // Each photo adds one unread for Bob, giving 2.
        assertEquals(2, state.chats.get(Chats.key(amy.memberId, bob.memberId)).side(bob.memberId).unread);
    }

    /** A member's message reaches the other's open room through the heartbeat, is read there; the match stays. */
    @Test
    public void aMessageReachesTheOpenRoomThroughTheHeartbeatIsReadAndTheMatchStays() throws Exception {
        State.Account bob = state.addAccount("886", "912000220", "Bob", "1", "1990-01-01");
        logIn("912000221", "0");
        State.Account amy = state.account("886", "912000221");
        // The match is set in both directions, so the test can check that neither one is lost.
        state.matches.computeIfAbsent(amy.memberId, k -> new HashSet<>()).add(bob.memberId);
        state.matches.computeIfAbsent(bob.memberId, k -> new HashSet<>()).add(amy.memberId);
        ChatRoomActivity room = openRoom(bob);

        // Bob, a top VIP, writes from his phone
        bob.vip = 2;
        // The token and device give Bob a session, which the MEMBERID and PHONEIMEI headers below
        // present.
        bob.token = "bob-phone";
        bob.sessionDevice = "bob-phone";
        // A JSON post straight to the chat host, as Bob's own phone would send it, bypassing Amy's
        // app.
        Request send = new Request.Builder().url(WebServiceHostCenter.getAndyServiceHost() + "/chat/send")
                .header("MEMBERID", bob.memberId).header("PHONEIMEI", "bob-phone")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"uId\":\"" + amy.memberId + "\",\"msg\":\"Free tonight?\"}"))
                .build();
        try (Response reply = new OkHttpClient().newCall(send).execute()) {
            // A reply containing "s":1 means the message was accepted.
            assertTrue(reply.body().string().contains("\"s\":1"));
        }
        // The message reaches Amy's open room only through her app's heartbeat.
        waitFor("the message in the room", () -> texts(room).contains("Free tonight?"), () -> describe(room));
        Chats.Side amys = state.chats.get(Chats.key(amy.memberId, bob.memberId)).side(amy.memberId);
        // Amy's side must be marked as having seen the match and must show no unread, since the
        // room is open.
        waitFor("the match list told and the message read", () -> amys.matchSeen && amys.unread == 0);
        assertTrue(state.matches.get(amy.memberId).contains(bob.memberId) && state.matches.get(bob.memberId).contains(amy.memberId));
    }
}
