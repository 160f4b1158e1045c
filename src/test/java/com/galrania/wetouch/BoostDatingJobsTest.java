/*
 * Tests boost and dating flows through the real screens, with a member account and posts prepared
 * in `state` beforehand. A reset before each test clears the BoostManager singleton. Each test
 * then logs in by phone, opens the balances hub so the init carries the boost data, and opens
 * screens from the home screen's "me" panel. Results are checked both on screen and in
 * `state.boosts` and the account fields. Some tests also set BoostManager or the init result
 * directly to create a situation that no screen sets up.
 */
package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.activity.boost.BoostEffectivenessActivity;
import com.galrania.wetouch.activity.boost.BoostNoPhotoActivity;
import com.galrania.wetouch.activity.boost.BoostStartDialogActivity;
import com.galrania.wetouch.activity.boost.BoostStateActivity;
import com.galrania.wetouch.activity.boost.dating.BoostDatingActivity;
import com.galrania.wetouch.activity.boost.dating.BoostDatingDetailActivity;
import com.galrania.wetouch.activity.boost.dating.BoostDatingListActivity;
import com.galrania.wetouch.activity.boost.dating.PublicDatingCitySearchActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity;
import com.galrania.wetouch.activity.purchase.superlike.PurchaseSuperLikeDialogActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPurchaseActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import standin.Boost;
import standin.State;

/**
 * Boost and dating (J59-J63) from the app's start: a member logs in and opens the balances hub
 * (which loads the init with the boost entity) from the home screen's "me" panel, whose boost
 * button and wallet entry (the dating list) the tests then tap.
 */
public class BoostDatingJobsTest extends AppTestBase {

    /**
     * Runs before each test: clearing the static `instance` makes the next `getInstance()` build a
     * new manager for the current test's application instead of one still bound to an earlier
     * application's preferences.
     */
    @Before
    public void freshBoostManager() throws Exception {
        // BoostManager keeps the preferences of the application it was first made with
        Field f = Class.forName("com.galrania.wetouch.manager.BoostManager").getDeclaredField("instance");
        f.setAccessible(true);
        // The field is static, so null is passed as the object and null as the new value.
        f.set(null, null);
    }

    /** Logs the member in through the launcher and opens the balances hub, which loads the init. */
    private MyWalletPurchaseActivity logIn(State.Account account) {
        // Used on its own when boosts or visits must be in `state` before the hub loads the init.
        logInOnly(account);
        return openHub();
    }

    private void logInOnly(State.Account account) {
        logInByPhone("886", account.number);
        follow(HomeActivity.class);
    }

    /** A running dating post of the member in Taipei ("TW-1"), started a minute ago. */
    private Boost datingPost(State.Account poster, String id, String area, String remark) {
        // The start is 60,000 ms before now and the end 20 × 60,000 = 1,200,000 ms after it, so
        // `state` sees the post as running.
        long now = System.currentTimeMillis();
        Boost post = new Boost(id, poster.memberId, "2", "3", now - 60_000, now + 20 * 60_000);
        post.dateTime = "1";
        post.dateType = "2";
        post.dateBudget = "1";
        post.dateMoney = "2";
        post.areaId = area;
        post.remark = remark;
        // The post goes into `state.boosts` under its id, where the list and detail screens read
        // it.
        state.boosts.put(id, post);
        return post;
    }

    /** The member's latest boost in the stand-in (its state lives as long as the test class). */
    private Boost boostOf(State.Account account) {
        // Keeps the last matching boost in map iteration order and returns null when the member
        // has none, which one test relies on.
        Boost last = null;
        for (Boost boost : state.boosts.values()) {
            last = boost.memberId.equals(account.memberId) ? boost : last;
        }
        return last;
    }

    @Test
    public void aBoostIsStartedWithCoinsFromTheBoostButton() {
        State.Account amy = member("911000001", "Amy", "0");
        // With 120 coins and a balance of 70 afterwards, the boost costs 50.
        amy.coins = 120;
        logIn(amy);
        BoostStartDialogActivity dialog = fromMe(R.id.boost_btn, BoostStartDialogActivity.class);
        click(dialog, R.id.coins_text_view);
        follow(BoostStateActivity.class);
        assertEquals(70, amy.coins);
        Boost boost = boostOf(amy);
        assertEquals("3", boost.pay);
        assertTrue(boost.active());
    }

    @Test
    public void aBoostNeedsItsPrice() {
        State.Account amy = member("911000002", "Amy", "0");
        amy.coins = 10;
        logIn(amy);
        // 10 coins are less than the price, so the coin purchase dialog opens. No boost is
        // recorded and the balance stays at 10.
        click(fromMe(R.id.boost_btn, BoostStartDialogActivity.class), R.id.coins_text_view);
        nextStarted(PurchaseCoinsDialogActivity.class);
        assertEquals(null, boostOf(amy));
        assertEquals(10, amy.coins);

        // a member without a photo is asked for one first
        amy.pictures.clear();
        // Opening the hub again reloads the init, so the missing photo is known before the boost
        // button is tapped.
        openHub();
        waitFor("the init", () -> LoginManager.getInstance().getInitResult().getLikeSwitch() == 0);
        click(openMe(current(HomeActivity.class)).requireActivity(), R.id.boost_btn);
        nextStarted(BoostNoPhotoActivity.class);
    }

    @Test
    public void aRunningBoostShowsItsCountdownAndThenItsReport() throws Exception {
        State.Account amy = member("911000003", "Amy", "0");
        logInOnly(amy);
        long now = System.currentTimeMillis();
        // A boost that started a minute ago and ends 10 s from now.
        Boost boost = new Boost("b1", amy.memberId, "1", "3", now - 60_000, now + 10_000);
        state.boosts.put(boost.id, boost);
        // one visit while it runs counts, one before it does not
        state.visits.put(amy.memberId, new HashMap<>(Map.of("x", now - 30_000, "y", now - 120_000)));
        MyWalletPurchaseActivity hub = openHub();
        // Marks the boost as running in the app's manager, so the boost button opens the countdown
        // screen.
        BoostManager.getInstance().setBoostId(boost.id);
        BoostManager.getInstance().setBoostUserMemberId(amy.memberId);
        BoostManager.getInstance().setBoostEndTimeStamp(boost.endsAt);

        BoostStateActivity running = fromMe(R.id.boost_btn, BoostStateActivity.class);
        assertTrue(text(running, R.id.boost_timer_text_view).matches("[0-9:]+"));

        // before its end there is no report; after it, the home screen's check opens it
        BoostHelper.checkBoostEffectiveness(hub);
        // The end is compared with wall-clock time, so the test really sleeps until 100 ms past
        // `endsAt`. Advancing the looper alone is not enough.
        Thread.sleep(Math.max(0, boost.endsAt - System.currentTimeMillis()) + 100);
        // 12 s of looper time lets the countdown reach zero and close its screen.
        idleFor(12_000);
        assertTrue(running.isFinishing());
        BoostHelper.checkBoostEffectiveness(hub);
        Intent report = nextStarted(BoostEffectivenessActivity.class);
        assertEquals("1.5", report.getStringExtra("INPUT_STRING_EFFECTIVENESS_MULTIPLE"));
        assertTrue(report.getBooleanExtra("INPUT_BOOLEAN_HAS_EFFECTIVENESS", false));
        // Opening the report clears the stored boost id to an empty string.
        assertEquals("", BoostManager.getInstance().getBoostId());
    }

    @Test
    public void aVipMemberPostsADate() throws Exception {
        State.Account amy = member("911000004", "Amy", "0");
        amy.vip = 1;
        // The one dating post allowed is used up by this post, which the test checks later (0
        // left).
        amy.datingQuota = 1;
        logIn(amy);
        BoostDatingActivity form = fromMe(R.id.boost_btn, BoostDatingActivity.class);
        Spinner city = view(form, R.id.dating_city_spinner);
        // Both spinners are filled asynchronously, so the test waits until each has at least one
        // entry before making a selection.
        waitFor("the options", () -> city.getCount() > 0 && ((Spinner) view(form, R.id.dating_type_spinner)).getCount() > 0);
        ((Spinner) view(form, R.id.dating_type_spinner)).setSelection(1);
        city.setSelection(1);
        type(form, R.id.dating_description_edt, "Dinner by the river");
        tap(view(form, R.id.dating_submit_btn));

        BoostDatingListActivity list = follow(BoostDatingListActivity.class);
        waitFor("my date", () -> texts(list).contains("Dinner by the river"), () -> describe(list));
        Boost post = boostOf(amy);
        assertEquals("2", post.type);
        assertEquals("2", post.dateType);
        assertEquals("TW-2", post.areaId);
        assertEquals(0, amy.datingQuota);
        assertTrue(String.join(" ", texts(list)).contains("Movie"));
    }

    @Test
    public void publicDatesAreFilteredByCityAndMyDateListsItsApplicants() throws Exception {
        State.Account bob = member("911000005", "Bob", "1");
        // Bob has one post in TW-1 (Taipei) and one in TW-5 (Tainan). Only the second should
        // remain after the city search below.
        datingPost(bob, "p1", "TW-1", "Hotpot in Taipei");
        datingPost(bob, "p2", "TW-5", "Night market in Tainan");
        State.Account amy = member("911000006", "Amy", "0");
        Boost mine = datingPost(amy, "p3", "TW-1", "Coffee with me");
        // Bob has applied to Amy's own post, so "my" tab shows one applicant.
        mine.applicants.put(bob.memberId, new Boost.Application(bob.memberId, "Count me in", 1, System.currentTimeMillis()));
        logIn(amy);

        BoostDatingListActivity dates = fromMe(R.id.wallet_entry, BoostDatingListActivity.class);
        waitFor("the dates", () -> texts(dates).contains("Night market in Tainan"), () -> describe(dates));
        assertTrue(texts(dates).contains("Hotpot in Taipei"));

        tap(view(dates, R.id.dating_city_search_btn));
        PublicDatingCitySearchActivity cities = follow(PublicDatingCitySearchActivity.class);
        RecyclerView cityList = view(cities, R.id.city_list_view);
        waitFor("the cities", () -> row(cityList, "Tainan") != null);
        tap(row(cityList, "Tainan"));
        tap(view(cities, R.id.city_search_done_btn));
        // The search replaces the list, so the test waits for the Taipei post to disappear before
        // checking that Tainan's remains.
        waitFor("the search", () -> !texts(dates).contains("Hotpot in Taipei"), () -> describe(dates));
        assertTrue(texts(dates).contains("Night market in Tainan"));

        tap(view(dates, R.id.dating_my_tab_txv));
        waitFor("my applicants", () -> String.join(" ", texts(dates)).contains("Bob"), () -> describe(dates));
        assertTrue(texts(dates).contains("Coffee with me"));
        // The heading counts the post's applicants, here 1.
        assertTrue(texts(dates).contains("Applicants (1)"));
    }

    /** My date's applicants come ten at a time: scrolling to the end loads each next page, the third too. */
    @Test
    public void myDateListsAllItsApplicantsPageByPage() throws Exception {
        State.Account amy = member("911000009", "Amy", "0");
        Boost mine = datingPost(amy, "p4", "TW-1", "Coffee with me");
        long now = System.currentTimeMillis();
        // 25 applicants applied one second apart. Fan 1 is the oldest, 25 s ago, and Fan 25 the
        // newest, 1 s ago. At ten per page that gives pages of 10, 10 and 5.
        for (int i = 1; i <= 25; i++) {
            State.Account fan = member(String.valueOf(911000100 + i), "Fan " + i, "1");
            mine.applicants.put(fan.memberId, new Boost.Application(fan.memberId, "Count me in", 1, now - (26 - i) * 1000L));
        }
        logIn(amy);

        BoostDatingListActivity dates = fromMe(R.id.wallet_entry, BoostDatingListActivity.class);
        tap(view(dates, R.id.dating_my_tab_txv));
        // Fan 25 shows up on the first page.
        waitFor("my applicants", () -> String.join(" ", texts(dates)).contains("Fan 25"), () -> describe(dates));
        RecyclerView list = view(dates, R.id.list_view);
        waitFor("the last page", () -> {
            // The scroll runs inside the polled condition, so each poll reaches the list's end
            // again and can trigger the next page until Fan 1 appears.
            list.scrollBy(0, 100_000);
            // The trailing comma tells Fan 1 apart from Fan 10 to Fan 19.
            return row(list, "Fan 1,") != null;
        }, () -> describe(dates));
    }

    @Test
    public void applyingToADateCostsSuperLikes() throws Exception {
        State.Account amy = member("911000007", "Amy", "0");
        datingPost(amy, "p1", "TW-1", "Hotpot in Taipei");
        datingPost(amy, "p2", "TW-2", "Movie night");
        State.Account bob = member("911000008", "Bob", "1");
        // VIP level 2, one super like and datePrivilege let Bob apply.
        bob.vip = 2;
        bob.superQuota = 1;
        bob.privileges.add("datePrivilege");
        logIn(bob);

        BoostDatingListActivity dates = fromMe(R.id.wallet_entry, BoostDatingListActivity.class);
        RecyclerView list = view(dates, R.id.public_list_view);
        waitFor("the dates", () -> row(list, "Hotpot in Taipei") != null, () -> describe(dates));
        tap(row(list, "Hotpot in Taipei"));
        BoostDatingDetailActivity detail = follow(BoostDatingDetailActivity.class);
        waitFor("the date", () -> texts(detail).contains("Applying costs 1 super likes"), () -> describe(detail));
        type(detail, R.id.dating_detail_message_edt, "Count me in");
        tap(view(detail, R.id.dating_detail_apply_btn));
        waitFor("the application", () -> texts(detail).contains("Applied"), () -> describe(detail));
        // The application is stored in `state` with Bob's message, and his single super like is
        // used up.
        assertEquals("Count me in", state.boosts.get("p1").applicants.get(bob.memberId).message());
        assertEquals(0, bob.superQuota);
        assertFalse(view(detail, R.id.dating_detail_apply_btn).isEnabled());

        // with no super likes left, the next date offers them for sale and nothing is sent
        tap(row(list, "Movie night"));
        BoostDatingDetailActivity second = follow(BoostDatingDetailActivity.class);
        waitFor("the date", () -> view(second, R.id.dating_detail_apply_btn).isEnabled());
        tap(view(second, R.id.dating_detail_apply_btn));
        nextStarted(PurchaseSuperLikeDialogActivity.class);
        // The purchase dialog opens instead of sending an application, so p2 has no applicants.
        assertTrue(state.boosts.get("p2").applicants.isEmpty());

        // a male member who is not top VIP is offered top VIP first
        bob.vip = 1;
        // The detail screen is opened directly with the post and poster ids as extras.
        BoostDatingDetailActivity third = show(BoostDatingDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BoostDatingDetailActivity.class).putExtra("INPUT_STRING_BOOST_ID", "p2").putExtra("INPUT_STRING_MEMBER_ID", amy.memberId));
        waitFor("the date", () -> view(third, R.id.dating_detail_apply_btn).isEnabled());
        // The app checks VIP from its loaded init result, so the lower level is set there as well
        // as on the account.
        LoginManager.getInstance().getInitResult().setVip(1);
        tap(view(third, R.id.dating_detail_apply_btn));
        nextStarted(PurchaseVipDialogActivity.class);
    }
}
