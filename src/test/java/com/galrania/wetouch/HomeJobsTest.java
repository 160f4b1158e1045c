package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.galrania.wetouch.activity.chat.ChatListFragment;
import com.galrania.wetouch.activity.dynamic.DynamicFragment;
import com.galrania.wetouch.activity.friend.FanListActivity;
import com.galrania.wetouch.activity.friend.WhoLookAtMeActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.like.LikeMatchDialogActivity;
import com.galrania.wetouch.activity.like.LikeSelectActivity;
import com.galrania.wetouch.activity.like.LikeWaitTimeActivity;
import com.galrania.wetouch.activity.like.SendMessageKeyboardActivity;
import com.galrania.wetouch.activity.like.message.LikeMessageDialogActivity;
import com.galrania.wetouch.activity.like.quality.NextPageQualityUserDialogActivity;
import com.galrania.wetouch.activity.like.quality.QualityFragment;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.activity.purchase.point.PurchaseWePointsDialogActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;
import com.galrania.wetouch.activity.like.search.SearchSettingActivity;
import com.galrania.wetouch.activity.like.search.SearchSettingSchoolActivity;

import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.DoubleSeekBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java.util.Map;
import java.util.Set;

import standin.State;

/**
 * Home and like from the app's start: a login through the app reaches the home screen, whose
 * toolbar menu opens the "me" panel (J11, J21). The search settings (J17), which the match search's
 * "filter" menu opens, are started by their Intent, as that menu does. Screens the code offers no
 * way to are started by their Intent, as the system would: the school filter (J18), the top picks
 * (J19), the quality-member pages (J20); the fans (J22) open from the chat list's fans card. The
 * match search's list (J12) fills once a location fix (simulated) comes; its rows open a member's
 * profile, whose like may match (J14) or ask for the like's message (J15).
 */
public class HomeJobsTest extends AppTestBase {

    /** Logs in through the launcher and the phone-number screen; gives the home screen. */
    private HomeActivity logIn(String number) {
        if (state.account("886", number) == null) {
            state.addAccount("886", number, "Amy", "0", "1995-04-02");
        }
        logInByPhone("886", number);
        return follow(HomeActivity.class);
    }

    /** J10: the home screen's tabs hold the match search, the chat list and the feed; the bottom bar picks them. */
    @Test
    public void theHomeTabsHoldTheSearchTheChatsAndTheFeed() {
        HomeActivity home = logIn("912345670");
        ViewPager pager = view(home, R.id.view_pager);
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof QualityFragment);
        click(home, R.id.home_tab_dynamic);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getItem(2) instanceof DynamicFragment);
        click(home, R.id.home_tab_chat);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getItem(1) instanceof ChatListFragment);
    }

    @Test
    public void theSearchSettingsShowAndSaveTheMembersPreferences() {
        logIn("912345671");
        SearchSettingActivity search = open(SearchSettingActivity.class);
        DoubleSeekBarView distance = view(search, R.id.seekBarDistance);
        waitFor("the preferences", () -> distance.isShown() && distance.getMaxValue() == 50, () -> describe(search));
        assertEquals(35, ((DoubleSeekBarView) view(search, R.id.seekBarAge)).getMaxValue());

        // drag the distance thumb to the right end of the track
        for (int x = 0; x < distance.getWidth() && distance.getMaxValue() == 50; x += 4) {
            long t = SystemClock.uptimeMillis();
            float y = distance.getHeight() / 2f;
            distance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            distance.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, distance.getWidth(), y, 0));
            distance.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, distance.getWidth(), y, 0));
        }
        assertEquals(100, distance.getMaxValue());

        Shadows.shadowOf(search).clickMenuItem(R.id.search_setting_done);
        waitFor("the save", search::isFinishing);
        Map<String, Object> prefer = state.prefers.get(state.account("886", "912345671").memberId);
        assertEquals(100, prefer.get("distance"));
        assertEquals(35, prefer.get("ageto"));
    }

    @Test
    public void theSchoolFilterPicksAtMostFiveSchools() {
        logIn("912345672");
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 6; i++) {
            json.append(i > 1 ? "," : "").append("{\"school_id\":\"").append(i).append("\",\"school_name\":\"School ").append(i).append("\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSettingSchoolActivity.class)
                .putExtra(SearchSettingSchoolActivity.INPUT_SCHOOL_NAME_JSON_EXTRA, json.append("]").toString())
                .putStringArrayListExtra(SearchSettingSchoolActivity.INPUT_SCHOOL_ID_LIST_EXTRA, new ArrayList<>(List.of("0")));
        SearchSettingSchoolActivity schools = show(SearchSettingSchoolActivity.class, intent);
        RecyclerView list = view(schools, R.id.schoolSearchList);
        assertShows(schools, "School 6");

        for (int row = 1; row <= 6; row++) {
            list.getChildAt(row).findViewById(R.id.school_item_container).performClick();
            idle();
        }
        assertEquals("You can choose up to 5 schools.", toast());

        ((EditText) list.getChildAt(0).findViewById(R.id.schoolSearchEditText)).setText("College");
        idle();
        assertShows(schools, "No school found");

        Shadows.shadowOf(schools).clickMenuItem(R.id.search_setting_done);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("ACTION_SEARCH_SETTING_SCHOOL_ITEM_CHANGE", result.getAction());
        assertEquals(List.of("1", "2", "3", "4", "5"),
                result.getStringArrayListExtra(SearchSettingSchoolActivity.OUTPUT_SCHOOL_ID_LIST_EXTRA));
        assertTrue(schools.isFinishing());
    }

    /** A man of the pool: 30 years old. */
    private State.Account man(String number, String name) {
        return state.addAccount("886", number, name, "1", "1996-01-01");
    }

    @Test
    public void aTopPickGetsTheFreeSuperLikeOnceADay() {
        State.Account bob = man("912000011", "Bob");
        State.Account tom = man("912000012", "Tom");
        logIn("912345673");
        String me = state.account("886", "912345673").memberId;
        String picks = "[{\"memberId\":\"" + bob.memberId + "\",\"nickName\":\"Bob\",\"age\":\"30\"},"
                + "{\"memberId\":\"" + tom.memberId + "\",\"nickName\":\"Tom\",\"age\":\"30\"}]";
        LikeSelectActivity select = show(LikeSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), LikeSelectActivity.class)
                .putExtra("INPUT_STRING_JSON_SUPER_LIKE_RECOMMEND_DATA_ENTITY_LIST", picks));
        assertShows(select, "Pick 1 member");
        assertShows(select, "Tom, 30");
        RecyclerView list = view(select, R.id.recycler_view);

        list.getChildAt(0).findViewById(R.id.recommend_card_super_like).performClick();
        Intent keyboard = nextStarted(SendMessageKeyboardActivity.class);
        assertEquals(bob.memberId, keyboard.getStringExtra("INPUT_STRING_SEND_MESSAGE_MEMBER_ID"));
        assertEquals(Integer.valueOf(3), state.likes.get(me).get(bob.memberId));

        // the day's free super like is spent: the next top pick is refused
        list.getChildAt(1).findViewById(R.id.recommend_card_super_like).performClick();
        waitFor("the refusal", () -> "Your free Super Like for today is used.".equals(toast()));
        assertEquals(Map.of(bob.memberId, 3), state.likes.get(me));

        // J15: the super like's message, written on the keyboard screen it opened
        SendMessageKeyboardActivity write = show(SendMessageKeyboardActivity.class, keyboard);
        type(write, R.id.edit_text_input, "Hi Bob");
        click(write, R.id.button_send);
        waitFor("the super like's message", () -> "Hi Bob".equals(state.likeMessages.get(me + " " + bob.memberId)));
    }

    @Test
    public void moreQualityMembersAreOpenedWithWePoints() {
        state.addAccount("886", "912345674", "Amy", "0", "1995-04-02").wePoint = 30;
        logIn("912345674");
        String prices = "[{\"wePoints\":10,\"topPicksOpen\":1},{\"wePoints\":25,\"topPicksOpen\":3}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextPageQualityUserDialogActivity.class)
                .putExtra("INPUT_STRING_QUALITY_USER_PRICE_ITEM_ENTITY_LIST", prices)
                .putExtra("INPUT_INT_QUALITY_USER_CAN_OPEN_COUNT", 8);
        NextPageQualityUserDialogActivity dialog = show(NextPageQualityUserDialogActivity.class, intent);
        assertShows(dialog, "You can open 8 more members.");
        android.view.ViewGroup options = view(dialog, R.id.quality_user_price_options);
        assertEquals("Open 3 members for 25 WePoints", ((android.widget.TextView) options.getChildAt(1)).getText().toString());

        options.getChildAt(1).performClick();
        waitFor("the opening", dialog::isFinishing);
        State.Account amy = state.account("886", "912345674");
        assertEquals(5, amy.wePoint);
        assertEquals(Integer.valueOf(3), state.topPicksOpened.get(amy.memberId));
        assertEquals(5, LoginManager.getInstance().getInitResult().getWePoint());

        // 5 WePoints left do not pay for the cheapest option: the WePoint shop opens instead
        NextPageQualityUserDialogActivity again = show(NextPageQualityUserDialogActivity.class, intent);
        ((android.view.ViewGroup) view(again, R.id.quality_user_price_options)).getChildAt(0).performClick();
        nextStarted(PurchaseWePointsDialogActivity.class);
        assertEquals(5, amy.wePoint);
    }

    @Test
    public void whoVisitedMeListsTheLatestVisitorFirst() {
        State.Account bob = man("912000013", "Bob");
        State.Account tom = man("912000014", "Tom");
        HomeActivity home = logIn("912345675");
        state.visits.put(state.account("886", "912345675").memberId, new HashMap<>(Map.of(bob.memberId, 1000L, tom.memberId, 2000L)));
        IntentLauncher.startWhoLookAtMe(home, 0);
        WhoLookAtMeActivity visits = follow(WhoLookAtMeActivity.class);
        waitFor("the visitors", () -> texts(visits).toString().contains("Bob"), () -> describe(visits));
        String shown = texts(visits).toString();
        assertTrue(shown, shown.indexOf("Tom") < shown.indexOf("Bob"));
    }

    @Test
    public void theMePanelShowsTheMemberAndOpensWhoVisitedMe() {
        HomeActivity home = logIn("912345678");
        view(home, R.id.iv_toggle_menu).performClick();
        waitFor("the me panel", () -> texts(home).contains("Amy"), () -> describe(home));
        assertShows(home, ", 31");
        click(home, R.id.btn_rank);
        nextStarted(WhoLookAtMeActivity.class);
    }

    @Test
    public void aVipSeesTheFansWhoLikedThemAndWereNotLikedBack() {
        State.Account bob = man("912000041", "Bob");
        State.Account tom = man("912000042", "Tom");
        State.Account joe = man("912000043", "Joe");
        State.Account amy = state.addAccount("886", "912345679", "Amy", "0", "1995-04-02");
        amy.vip = 2;
        state.likes.put(bob.memberId, new HashMap<>(Map.of(amy.memberId, 1)));
        state.likes.put(tom.memberId, new HashMap<>(Map.of(amy.memberId, 3)));
        state.likes.put(joe.memberId, new HashMap<>(Map.of(amy.memberId, 1)));
        state.likes.put(amy.memberId, new HashMap<>(Map.of(joe.memberId, 1)));
        // Joe matched: the chat list shows its cards with a conversation or match only
        state.matches.put(amy.memberId, new java.util.HashSet<>(Set.of(joe.memberId)));
        state.matches.put(joe.memberId, new java.util.HashSet<>(Set.of(amy.memberId)));
        HomeActivity home = logIn("912345679");
        // the chat list's fans card counts them and opens them
        click(home, R.id.home_tab_chat);
        RecyclerView chats = view(home, R.id.recyclerView_chat_list);
        waitFor("the fans card", () -> texts(chats).containsAll(List.of("2", "2 people liked you")), () -> describe(home));
        ((View) chats.findViewById(R.id.count_view).getParent().getParent()).performClick();
        FanListActivity fans = follow(FanListActivity.class);
        waitFor("the fans", () -> texts(fans).contains("Tom"), () -> describe(fans));
        assertShows(fans, "Bob");
        assertFalse(texts(fans).contains("Joe"));
        assertEquals("Fans (2)", String.valueOf(fans.getTitle()));
    }

    /** J22: Like and Pass on a fan's card offer VIP to a member without it, and the fan stays. */
    @Test
    public void aMemberWithoutVipIsOfferedVipForLikeAndPass() {
        State.Account bob = man("912000222", "Bob");
        State.Account amy = state.addAccount("886", "912345622", "Amy", "0", "1995-04-02");
        state.likes.put(bob.memberId, new HashMap<>(Map.of(amy.memberId, 1)));
        IntentLauncher.startFanList(logIn("912345622"));
        FanListActivity fans = follow(FanListActivity.class);
        RecyclerView list = view(fans, R.id.activity_fan_list_recycler_view);
        waitFor("the fans", () -> texts(list).contains("Bob"), () -> describe(fans));
        View card = list.getChildAt(1);
        assertTrue(texts(card).contains("Bob"));
        card.findViewById(R.id.fan_card_greet).performClick();
        nextStarted(PurchaseVipDialogActivity.class);
        card.findViewById(R.id.fan_card_chat).performClick();
        nextStarted(PurchaseVipDialogActivity.class);
        assertShows(fans, "Bob");
    }

    /** Logs in with location allowed and on, as the match search needs; gives the home screen. */
    private HomeActivity logInWithLocation(String number) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager location = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setLocationEnabled(true);
        Shadows.shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(location).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        return logIn(number);
    }

    /** Logs in with location and gives the match search's list once a location fix has brought its first page. */
    private RecyclerView matchList(String number) {
        HomeActivity home = logInWithLocation(number);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(25.03);
        here.setLongitude(121.56);
        android.location.LocationManager location = (android.location.LocationManager) home.getSystemService(android.content.Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).simulateLocation(here);
        RecyclerView list = view(home, R.id.fragment_quality_custom_recycler_view);
        waitFor("the first page", () -> list.getChildCount() > 0, () -> describe(home));
        return list;
    }

    /** The names and ages the list's rows show, top to bottom (scrolling through them). */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            rows.addAll(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return rows;
    }

    /**
     * J12 and its paging: the match search lists the members near me a page at a time; scrolling
     * to the end appends the next page, which a like on the first page made meanwhile shifts by
     * nobody, and which a switch from cards to the list while it loads asks for only once; the
     * last page ends the list (no loading row).
     */
    @Test
    public void theMatchSearchPagesThroughTheMembersNearMe() {
        String age19 = java.time.LocalDate.now().minusYears(19).toString();
        List<String> women = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int i = 10; i <= 20; i++) {
            women.add(state.addAccount("886", "9120001" + i, "Eve " + i, "0", age19).memberId);
            shown.add("Eve " + i + ", 19");
        }
        // left out: a woman beyond the 50 km I search (in Tokyo) and one who hides her profile
        State.Account far = state.addAccount("886", "912000121", "Fay", "0", age19);
        far.lat = "35.68";
        far.lng = "139.69";
        state.settings.put(state.addAccount("886", "912000122", "Ivy", "0", age19).memberId, new HashMap<>(Map.of("hiding", 1)));
        String me = state.addAccount("886", "912345680", "Sam", "1", "1995-04-02").memberId;
        state.prefers.put(me, new HashMap<>(Map.of("agefrom", 18, "ageto", 20, "like_gender", 0, "distance", 50)));
        RecyclerView list = matchList("912345680");
        assertEquals(List.of("Eve 10, 19"), texts(list.getChildAt(0)));
        assertEquals(11, list.getAdapter().getItemCount());

        com.galrania.wetouch.helper.BroadcastSender.sendLikeDislikeTask(list.getContext(), 12, women.get(0), "Eve 10", 1);
        waitFor("the like", () -> state.likes.containsKey(me));
        assertFalse(state.matches.containsKey(me));
        // a drag to the end, a switch to the list view and a drag to its end, all before the page's reply
        list.scrollBy(0, 100_000);
        Shadows.shadowOf(current(HomeActivity.class)).clickMenuItem(R.id.layout);
        list.scrollBy(0, 100_000);
        waitFor("the last page", () -> rows(list).contains("Eve 20, 19"));
        assertEquals(shown, rows(list));
    }

    /** J14: liking back a member who liked me matches; the match pop-up's first message starts our conversation. */
    @Test
    public void aLikeBackMatchesAndTheFirstMessageStartsTheChat() {
        State.Account max = state.addAccount("886", "912000050", "Max", "1", java.time.LocalDate.now().minusYears(21).toString());
        String me = state.addAccount("886", "912345681", "Amy", "0", "1995-04-02").memberId;
        state.prefers.put(me, new HashMap<>(Map.of("agefrom", 21, "ageto", 21, "like_gender", 1)));
        state.likes.put(max.memberId, new HashMap<>(Map.of(me, 1)));
        RecyclerView list = matchList("912345681");
        assertEquals(List.of("Max, 21"), texts(list.getChildAt(0)));

        list.getChildAt(0).performClick();
        YourProfileActivity profile = follow(YourProfileActivity.class);
        waitFor("Max's profile", () -> texts(profile).contains("Max"), () -> describe(profile));
        idleFor(2000);
        click(profile, R.id.option_button);
        idleFor(2000);
        LikeMatchDialogActivity match = follow(LikeMatchDialogActivity.class);
        idleFor(1000);
        assertEquals(java.util.Set.of(max.memberId), state.matches.get(me));
        assertShows(match, "Max");

        type(match, R.id.message_input_view, "Hi Max!");
        click(match, R.id.button_send);
        waitFor("the message", match::isFinishing);
        List<standin.Chats.Message> chat = state.chats.get(standin.Chats.key(me, max.memberId)).messages;
        assertEquals(List.of("Hi Max!"), chat.stream().map(standin.Chats.Message::msg).toList());
    }

    /** J15: a like that goes out without a match asks for its message, which goes to the member liked. */
    @Test
    public void aLikeCarriesTheMessageWrittenForIt() {
        State.Account ned = man("912000052", "Ned");
        HomeActivity home = logInWithLocation("912345682");
        String me = state.account("886", "912345682").memberId;
        // the like a profile or a list sends
        com.galrania.wetouch.helper.BroadcastSender.sendLikeDislikeTask(home, 12, ned.memberId, "Ned", 1);
        LikeMessageDialogActivity dialog = follow(LikeMessageDialogActivity.class);
        idleFor(1000);
        assertShows(dialog, "Like with a message");

        type(dialog, R.id.edit_text_like_message, "Nice smile!");
        click(dialog, R.id.image_view_send_message);
        waitFor("the message", () -> "Nice smile!".equals(state.likeMessages.get(me + " " + ned.memberId)));
        waitFor("the dialog to close", dialog::isFinishing);
    }

    @Test
    public void aLikeBeyondTheQuotaWaitsUntilTheQuotaIsBack() {
        State.Account bob = man("912000031", "Bob");
        State.Account tom = man("912000032", "Tom");
        state.addAccount("886", "912345677", "Amy", "0", "1995-04-02").likeQuota = 1;
        HomeActivity home = logInWithLocation("912345677");
        String me = state.account("886", "912345677").memberId;

        // the like the match list sends: one left, then none
        com.galrania.wetouch.helper.BroadcastSender.sendLikeDislikeTask(home, 12, bob.memberId, "Bob", 1);
        waitFor("the like", () -> state.likes.containsKey(me));
        com.galrania.wetouch.helper.BroadcastSender.sendLikeDislikeTask(home, 12, tom.memberId, "Tom", 1);
        Intent wait = nextStarted(LikeWaitTimeActivity.class);
        assertEquals(Map.of(bob.memberId, 1), state.likes.get(me));
        long left = wait.getLongExtra("INPUT_LONG_WAIT_TIME", 0);
        assertTrue(String.valueOf(left), left > 11 * 3600_000L && left <= 12 * 3600_000L);
        LikeWaitTimeActivity waitScreen = show(LikeWaitTimeActivity.class, wait);
        waitFor("the wait's picture", () -> ((android.widget.ImageView) waitScreen.findViewById(R.id.apng_image_view)).getDrawable() != null);

        // once the wait is over the quota is full again
        state.likeWaits.get(me)[0] = System.currentTimeMillis() - 1;
        com.galrania.wetouch.helper.BroadcastSender.sendLikeDislikeTask(home, 12, tom.memberId, "Tom", 1);
        nextStarted(LikeMessageDialogActivity.class);
        assertTrue(state.likes.get(me).containsKey(tom.memberId));
        assertEquals(19, state.account("886", "912345677").likeQuota);
    }
}
