package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galrania.wetouch.activity.chat.ChatListFragment;
import com.galrania.wetouch.activity.chat.ChatRoomActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;
import com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Chats;
import standin.State;

/**
 * Chat from the app's start: a login through the app reaches the home screen. Its tab pager has
 * no pages until TabPagerAdapter comes into the build, so the chat list (J23) is put on the home
 * screen as the chat tab puts it; the room (J25) is opened from the list's row.
 */
public class ChatJobsTest extends AppTestBase {

    private HomeActivity logIn(String number, String gender) {
        if (state.account("886", number) == null) {
            state.addAccount("886", number, "Amy", gender, "1995-04-02");
        }
        launchApp();
        LoginActivity login = follow(LoginActivity.class);
        idleFor(3000);
        click(login, R.id.register_btn);
        PhoneNumberLoginActivity phone = follow(PhoneNumberLoginActivity.class);
        waitFor("the phone form", () -> ((android.widget.Spinner) view(phone, R.id.phone_country_code)).getAdapter() != null);
        ((EditText) view(phone, R.id.phone_number)).setText(number);
        ((EditText) view(phone, R.id.phone_password)).setText("secret1");
        click(phone, R.id.phone_next);
        return follow(HomeActivity.class);
    }

    private ChatListFragment openChatList(HomeActivity home) {
        ChatListFragment list = new ChatListFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idle();
        return list;
    }

    /** A conversation of two members in which "from" wrote the texts, one after the other. */
    private Chats.Conversation talk(State.Account from, State.Account to, String... texts) {
        Chats.Conversation c = state.chats.computeIfAbsent(from.memberId.compareTo(to.memberId) < 0
                ? from.memberId + " " + to.memberId : to.memberId + " " + from.memberId, k -> new Chats.Conversation());
        for (String text : texts) {
            long ts = System.currentTimeMillis() + c.messages.size();
            c.messages.add(new Chats.Message(from.memberId + "-" + ts, from.memberId, 1, text, ts));
            c.side(to.memberId).unread++;
        }
        return c;
    }

    @Test
    public void theChatListShowsConversationsWithUnreadCountsAndOpensTheRoom() {
        State.Account bob = state.addAccount("886", "912000201", "Bob", "1", "1990-01-01");
        State.Account amy = state.addAccount("886", "912000202", "Amy", "0", "1995-04-02");
        Chats.Conversation c = talk(bob, amy, "Hi Amy", "Are you there?");
        HomeActivity home = logIn("912000202", "0");
        ChatListFragment list = openChatList(home);

        waitFor("Bob's row", () -> texts(list.getView()).containsAll(List.of("Bob", "Are you there?", "2")),
                () -> String.valueOf(texts(list.getView())));
        list.getView().findViewById(R.id.item_container).performClick();
        ChatRoomActivity room = follow(ChatRoomActivity.class);
        waitFor("the conversation", () -> texts(room).contains("Hi Amy"), () -> describe(room));
        assertEquals(0, c.side(amy.memberId).unread);
    }

    private ChatRoomActivity openRoom(State.Account with) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("INPUT_STRING_CHAT_ID", with.memberId).putExtra("INPUT_STRING_CHAT_ROOM_NAME", with.nickname);
        ChatRoomActivity room = show(ChatRoomActivity.class, intent);
        idleFor(2000);
        return room;
    }

    private void send(ChatRoomActivity room, String text) {
        // the user taps the input before typing, which gives it the focus
        EditText input = view(room, R.id.message_input);
        input.requestFocus();
        idle();
        input.setText(text);
        click(room, R.id.send_button);
    }

    private List<Chats.Message> messages(State.Account a, State.Account b) {
        Chats.Conversation c = state.chats.get(a.memberId.compareTo(b.memberId) < 0 ? a.memberId + " " + b.memberId : b.memberId + " " + a.memberId);
        return c == null ? List.of() : c.messages;
    }

    @Test
    public void aTextSentInTheRoomIsKeptAndCountsUnreadForTheOtherMember() {
        State.Account bob = state.addAccount("886", "912000203", "Bob", "1", "1990-01-01");
        logIn("912000204", "0");
        State.Account amy = state.account("886", "912000204");
        ChatRoomActivity room = openRoom(bob);
        send(room, "Hello Bob");

        waitFor("the message kept", () -> messages(amy, bob).size() == 1);
        assertEquals("Hello Bob", messages(amy, bob).get(0).msg());
        assertEquals(amy.memberId, messages(amy, bob).get(0).from());
        assertEquals(1, state.chats.get(Chats.key(amy.memberId, bob.memberId)).side(bob.memberId).unread);
        waitFor("the message on screen", () -> texts(room).contains("Hello Bob"), () -> describe(room));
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
        state.callSettings.computeIfAbsent(cat.memberId, k -> new java.util.HashMap<>()).put("chatLevel", "2");
        logIn("912000206", "1");
        send(openRoom(ed), "Hi Ed");
        nextStarted(PurchaseVipDialogActivity.class);
        assertTrue(messages(dan, ed).isEmpty());

        ChatRoomActivity room = openRoom(cat);
        send(room, "Hi Cat");
        waitFor("the paid message", () -> messages(dan, cat).size() == 1);
        assertEquals(2, dan.coins);
        assertEquals(5, cat.stardust);
        send(room, "Again");
        nextStarted(PurchaseCoinsDialogActivity.class);
        idleFor(1000);
        assertEquals(1, messages(dan, cat).size());
        assertEquals(2, dan.coins);
    }
}
