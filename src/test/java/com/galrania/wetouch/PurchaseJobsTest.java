/*
 * Drives the app's purchase and wallet screens end to end under Robolectric and checks both what
 * the screens show and what the test service's `state` recorded. Each test logs in through the
 * real screens, opens a store from the balances hub, the VIP settings, the privileges overview or
 * the boost dialog, and buys a product or asks for a cash-out. Play answers through
 * `TestPlayStore`, which a test tells in advance whether the next purchase is paid. Because
 * `state` lasts the whole class, every test uses its own phone number, and so its own member. The
 * `@Before` step resets both the store and the app's purchase manager singleton before each test.
 */
package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestPlayStore;
import com.android.billingclient.api.Purchase;
import com.galrania.wetouch.activity.boost.BoostStartDialogActivity;
import com.galrania.wetouch.activity.boost.BoostStateActivity;
import com.galrania.wetouch.activity.more.PrivilegesSettingActivity;
import com.galrania.wetouch.activity.more.VipSettingActivity;
import com.galrania.wetouch.activity.purchase.applydating.PurchaseApplyDatingDialogActivity;
import com.galrania.wetouch.activity.purchase.point.PurchaseWePointsDialogActivity;
import com.galrania.wetouch.activity.purchase.point.WePointHistoryDetailsActivity;
import com.galrania.wetouch.activity.purchase.readmessage.PurchaseReadMessageDialogActivity;
import com.galrania.wetouch.activity.purchase.superlike.PurchaseSuperLikeDialogActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;
import com.galrania.wetouch.activity.purchase.whisper.PurchaseWhisperDialogActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity;
import com.galrania.wetouch.activity.wallet.MyWalletGlobalBankAccountActivity;
import com.galrania.wetouch.activity.wallet.MyWalletMainActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPaymentMethodActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPaypalActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPurchaseActivity;
import com.galrania.wetouch.activity.wallet.MyWalletRequestCashConfirmActivity;
import com.galrania.wetouch.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * The purchase and wallet jobs (J46-J58) from the app's start: a login through the app, then the
 * balances hub (MyWalletPurchaseActivity), the VIP settings or the privileges, which the entries of
 * the home screen's "me" panel open.
 * Play Billing is the stand-in of stubs/app: it answers every purchase unpaid unless the test pays
 * it (TestPlayStore).
 */
public class PurchaseJobsTest extends AppTestBase {

    /**
     * Runs before every test. It empties the store's owned and pending purchases and nulls the
     * manager's static `instance` field by reflection. Without the second step, a manager made in
     * an earlier test would remain as the static `instance`.
     */
    @Before
    public void freshStore() throws Exception {
        TestPlayStore.reset();
        Field f = Class.forName("com.galrania.wetouch.manager.GooglePlayPurchasesManager").getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Uses the country code 886 that most tests here share.
     */
    private State.Account logIn(String number) {
        return logIn("886", number);
    }

    /** Logs in through the launcher and the phone-number screen, up to the start of the home screen. */
    private State.Account logIn(String countryCode, String number) {
        // Keeps an account a test set up before logging in, as j54 and j56 do, so its preset
        // balances and privileges survive. Otherwise it adds a plain account.
        State.Account account = state.account(countryCode, number) != null ? state.account(countryCode, number)
                : state.addAccount(countryCode, number, "Amy", "0", "1995-04-02");
        logInByPhone(countryCode, number);
        follow(HomeActivity.class);
        return account;
    }

    /** Waits for the product row with this price, then pays it in Play's sheet. */
    private void buyPaid(Activity screen, int listId, String price) throws InterruptedException {
        // A one-slot array, because the lambda below cannot assign to a local variable but must
        // hand out the row it found.
        View[] product = new View[1];
        waitFor("the product at " + price, () -> {
            RecyclerView list = screen.findViewById(listId);
            // The assignment inside the condition stores the row once it is found. The list may
            // not be inflated yet, hence the null check on it.
            return list != null && (product[0] = row(list, price)) != null;
        }, () -> describe(screen));
        // Has to come before the tap: the store answers every purchase unpaid unless it has been
        // told to pay the next one.
        TestPlayStore.payNext();
        tap(product[0]);
    }

    /** The orders the checkout recorded for this member. */
    private long orders(State.Account me) {
        // Counts the order values that begin with the member id plus a space. The space keeps
        // member 12 from also counting orders of member 123.
        return state.orders.values().stream().filter(o -> o.startsWith(me.memberId + " ")).count();
    }

    /** The checkout recorded this many orders of the member and the app finished each (consumed, or acknowledged). */
    private void waitForFinished(State.Account me, int orders) {
        // Also accepts purchases that stay owned, as long as each one is acknowledged, as with
        // subscriptions. If nothing is owned, `allMatch` is true, so a consumed purchase passes
        // here too.
        waitFor(orders + " orders checked and finished", () -> orders(me) == orders
                && TestPlayStore.owned().stream().allMatch(Purchase::isAcknowledged));
    }

    /** The checkout recorded this many orders of the member and the app consumed each. */
    private void waitForConsumed(State.Account me, int orders) {
        // Stricter than waitForFinished: Play must own nothing afterwards, so every purchase was
        // consumed rather than only acknowledged.
        waitFor(orders + " orders checked and consumed", () -> orders(me) == orders && TestPlayStore.owned().isEmpty());
    }

    /** The hub, opened again, shows this balance from the new init. */
    private void waitForHubBalance(int id, String balance) {
        // Opens a new hub, because the balances come from the init that the hub asks for when it
        // opens; an instance already open would keep its old numbers.
        MyWalletPurchaseActivity hub = openHub();
        waitFor("the credit", () -> balance.equals(text(hub, id)));
    }

    private PurchaseWePointsDialogActivity openWePoints() {
        // The hub's WePoints button is the only route to the points store in these tests.
        click(openHub(), R.id.we_point_btn);
        return follow(PurchaseWePointsDialogActivity.class);
    }

    @Test
    public void j55TheBalancesHubShowsEachBalanceAndLeadsToItsStore() throws Exception {
        // The balances are set after login, so the hub first shows the older init and only later
        // the four new values, which is why the check waits.
        State.Account me = logIn("912000055");
        me.wePoint = 35;
        me.boostQuota = 2;
        me.superQuota = 4;
        me.coins = 12;
        MyWalletPurchaseActivity hub = openHub();
        // the hub shows the init it has, then the one it asks for
        waitFor("the balances", () -> List.of("35", "2", "4", "12").equals(List.of(text(hub, R.id.we_point),
                text(hub, R.id.quota), text(hub, R.id.superlike), text(hub, R.id.coins_result))));
        // nextStarted only checks the screen that was started, so the same hub stays in front for
        // the next two clicks.
        click(hub, R.id.we_point_btn);
        nextStarted(PurchaseWePointsDialogActivity.class);
        click(hub, R.id.superlike_card_save_money);
        nextStarted(PurchaseSuperLikeDialogActivity.class);
        click(hub, R.id.view_details);
        nextStarted(WePointHistoryDetailsActivity.class);
    }

    @Test
    public void j48BuyingWePointsCreditsThemOnce() throws Exception {
        State.Account me = logIn("912000048");
        // The USD 3.99 pack is `wetouch.points.100`, which the test expects to credit exactly 100
        // points to an account that starts with none.
        buyPaid(openWePoints(), R.id.purchase_points_recycler_view, "USD 3.99");
        waitForConsumed(me, 1);
        assertEquals(100, me.wePoint);
        waitForHubBalance(R.id.we_point, "100");
    }

    /**
     * A new account starts with one super like, as the first assertion shows. The USD 4.99 pack
     * raises that to 6, which is five more.
     */
    @Test
    public void j49BuyingSuperLikesAddsThemToTheQuota() throws Exception {
        State.Account me = logIn("912000049");
        MyWalletPurchaseActivity hub = openHub();
        assertEquals("1", text(hub, R.id.superlike));
        click(hub, R.id.superlike_card_save_money);
        PurchaseSuperLikeDialogActivity superLikes = follow(PurchaseSuperLikeDialogActivity.class);
        buyPaid(superLikes, R.id.purchase_super_like_items, "USD 4.99");
        // Waits for finished rather than consumed: the test does not require this pack to be
        // consumed.
        waitForFinished(me, 1);
        assertEquals(6, me.superQuota);
        waitForHubBalance(R.id.superlike, "6");
    }

    @Test
    public void j46BuyingDiamondVipFromTheVipSettingsMakesTheMemberADiamondVip() throws Exception {
        // Enters through the "me" panel's VIP label rather than the hub.
        State.Account me = logIn("912000046");
        VipSettingActivity settings = fromMe(R.id.vip_label, VipSettingActivity.class);
        // The settings fill in from the init after they open, so the test waits until the row
        // exists and the description has text.
        waitFor("the VIP settings", () -> settings.findViewById(R.id.vip_hide_ad_row) != null
                && !text(settings, R.id.vip_description_text).isEmpty(), () -> describe(settings));
        click(settings, R.id.vip_hide_ad_row);
        PurchaseVipDialogActivity vip = follow(PurchaseVipDialogActivity.class);
        // The VIP settings open the diamond VIP page (page 1).
        buyPaid(vip, R.id.rv_diamond_vip_card, "USD 19.99");
        waitForFinished(me, 1);
        waitFor("the dialog to close", vip::isFinishing);
        // The test expects `vip` to be 2 after the diamond purchase and the tier text to be the
        // diamond label.
        assertEquals(2, me.vip);
        VipSettingActivity asVip = fromMe(R.id.vip_label, VipSettingActivity.class);
        waitFor("the VIP tier", () -> asVip.getString(R.string.vip_level_diamond).equals(text(asVip, R.id.vip_level_text)),
                () -> describe(asVip));
    }

    /** The "me" panel's my_service_entry opens it. */
    private PrivilegesSettingActivity openPrivileges() {
        return fromMe(R.id.my_service_entry, PrivilegesSettingActivity.class);
    }

    @Test
    public void j54ThePrivilegesOverviewTicksOwnedOnesAndOffersTheRest() {
        // Seeds the read-receipts privilege (`privilege`, the one j51 buys) before the first
        // login, so logIn reuses this account.
        state.addAccount("886", "912000054", "Amy", "0", "1995-04-02").privileges.add("privilege");
        logIn("912000054");
        PrivilegesSettingActivity privileges = openPrivileges();
        // An owned privilege shows its tick, and its row loses its click listener, so it can't be
        // bought twice.
        assertTrue(view(privileges, R.id.iv_vip_check).isShown());
        assertFalse(view(privileges, R.id.tv_vip).hasOnClickListeners());
        for (int check : new int[] {R.id.iv_rewind_check, R.id.iv_super_like_check, R.id.iv_dating_check}) {
            assertFalse(view(privileges, check).isShown());
        }
        // The dating offer's gift text, with 1 and 3 filled in, is the same 1 boost and 3 super
        // likes that j52 checks in the quotas.
        assertShows(privileges, privileges.getString(R.string.popup_apply_dating_tv_gift).replace("#1#", "1").replace("#2#", "3"));
        click(privileges, R.id.tv_super_like);
        nextStarted(PurchaseSuperLikeDialogActivity.class);
    }

    /** From the privileges overview: the row opens its dialog, whose button pays; the service records it, the row shows it owned. */
    private void buyPrivilege(String number, int rowId, Class<? extends Activity> dialogType, int buttonId, String price,
            int checkId, String privilege) throws InterruptedException {
        // Shared by j50, j51 and j52. Each opens one row's dialog, waits for the button to show
        // the price, and pays through it.
        State.Account me = logIn(number);
        PrivilegesSettingActivity privileges = openPrivileges();
        click(privileges, rowId);
        Activity dialog = follow(dialogType);
        // The price arrives after the dialog opens, so the test waits for the button's text to
        // contain it before paying.
        waitFor("the price", () -> text(dialog, buttonId).contains(price), () -> describe(dialog));
        TestPlayStore.payNext();
        Thread.sleep(600);
        click(dialog, buttonId);
        waitForFinished(me, 1);
        waitFor("the dialog to close", dialog::isFinishing);
        // Checks three places: the service's record, and on the overview still open behind the
        // dialog, the tick and the row's listener.
        assertTrue(me.privileges.contains(privilege));
        assertTrue(view(privileges, checkId).isShown());
        assertFalse(view(privileges, rowId).hasOnClickListeners());
    }

    @Test
    public void j50BuyingWhisperGivesTheWhisperPrivilege() throws Exception {
        // The rewind row and its tick belong to the whisper privilege.
        buyPrivilege("912000050", R.id.tv_rewind, PurchaseWhisperDialogActivity.class, R.id.purchase_whisper_toPrice_button,
                "4.99", R.id.iv_rewind_check, "whisperPrivilege");
    }

    @Test
    public void j51BuyingReadReceiptsGivesTheReadPrivilege() throws Exception {
        buyPrivilege("912000051", R.id.tv_vip, PurchaseReadMessageDialogActivity.class, R.id.purchase_read_message_button,
                "2.99", R.id.iv_vip_check, "privilege");
    }

    @Test
    public void j52BuyingTheApplyToDatingPrivilegeGivesItWithItsGifts() throws Exception {
        // Buying the dating privilege also brings gifts on top of the new account's quotas.
        buyPrivilege("912000052", R.id.tv_dating, PurchaseApplyDatingDialogActivity.class, R.id.purchase_button,
                "5.99", R.id.iv_dating_check, "datePrivilege");
        State.Account me = state.account("886", "912000052");
        // Boosts go from 0 to 1 and super likes from the starting 1 to 4: the gifts of 1 boost and
        // 3 super likes.
        assertEquals(List.of(1, 4), List.of(me.boostQuota, me.superQuota));
    }

    @Test
    public void j56ThePointHistoryListsTheChangesNewestFirstWithTheTotals() {
        // Seeds one earlier entry that gained 600 points, so the new boost is the second entry and
        // must be listed above it.
        State.Account me = state.addAccount("886", "912000056", "Amy", "0", "1995-04-02");
        me.wePoint = 600;
        me.pictures.add("avatar-912000056.jpg");
        state.pointHistory.put(me.memberId, new ArrayList<>(List.of(new State.PointEntry("p1", 1, "Bought 600 WePoints", 600, 1000))));
        logIn("912000056");
        // a boost paid with WePoints goes into the history
        click(fromMe(R.id.boost_btn, BoostStartDialogActivity.class), R.id.points_text_view);
        follow(BoostStateActivity.class);
        assertEquals(500, me.wePoint);
        click(openHub(), R.id.view_details);
        WePointHistoryDetailsActivity history = follow(WePointHistoryDetailsActivity.class);
        // The list fills in after the screen opens, so the test waits for the Boost row.
        waitFor("the history", () -> texts(history).contains("Boost"), () -> describe(history));
        // The totals add the entries: 600 gained and 100 spent.
        assertEquals(List.of("600", "100"), List.of(text(history, R.id.total_gain), text(history, R.id.total_spent)));
        List<String> rows = texts(view(history, R.id.wepoint_history_recycler_view));
        // Newest first means the Boost row comes before the earlier entry. The row texts are put
        // in the failure message.
        assertTrue(rows.toString(), rows.indexOf("Boost") < rows.indexOf("Bought 600 WePoints"));
    }

    @Test
    public void j53UnfinishedPurchasesAreRestoredAndCreditedOnceAndAFailedCheckoutIsRetried() throws Exception {
        State.Account me = logIn("912000053");
        // Paid earlier, but the app closed before the checkout: the next purchase screen sends it, the service credits it, the app consumes it.
        Purchase unfinished = TestPlayStore.ownUnfinished("wetouch.points.100", "inapp", me.memberId);
        openWePoints();
        waitForConsumed(me, 1);
        assertEquals(100, me.wePoint);

        // Play holds it again (the consume did not reach it): it is checked again, but not credited twice.
        TestPlayStore.ownAgain(unfinished, "inapp");
        PurchaseWePointsDialogActivity points = openWePoints();
        waitForConsumed(me, 1);
        assertEquals(100, me.wePoint);

        // The checkout cannot be reached: the app says so and sends the same purchase again on retry.
        standIn.stop();
        buyPaid(points, R.id.purchase_points_recycler_view, "USD 3.99");
        waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(retry.getWindow().getDecorView()).contains(points.getString(R.string.play_error_network)));
        // The new purchase stays owned because it was never checked, so it was not consumed
        // either.
        assertEquals(1, TestPlayStore.owned().size());
        standIn.start();
        // The retry is on the negative button. It sends the same purchase once the service is
        // back, and then there are two orders and 200 points.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForConsumed(me, 2);
        assertEquals(200, me.wePoint);
    }

    @Test
    public void j53APendingPurchaseIsCreditedOnlyOncePlayHasThePayment() throws Exception {
        State.Account me = logIn("912000153");
        // A pending purchase has not been paid yet, so it must not be sent or credited.
        Purchase pending = TestPlayStore.ownPending("wetouch.points.100", "inapp", me.memberId);
        openWePoints();
        // Gives the app two seconds to act wrongly before checking that nothing happened.
        idleFor(2000);
        // No order, no points, and the purchase is still owned, so it was not consumed either.
        assertEquals(List.of(0L, 0L, 1), List.of(orders(me), me.wePoint, TestPlayStore.owned().size()));

        // Once Play has the payment, reopening the screen credits it and consumes it, as with an
        // ordinary purchase.
        TestPlayStore.completePayment(pending);
        openWePoints();
        waitForConsumed(me, 1);
        assertEquals(100, me.wePoint);
    }

    @Test
    public void j49j54TheSuperLikeSubscriptionGivesThePrivilegeAndStaysOwned() throws Exception {
        State.Account me = logIn("912000149");
        PrivilegesSettingActivity privileges = openPrivileges();
        click(privileges, R.id.tv_super_like);
        PurchaseSuperLikeDialogActivity dialog = follow(PurchaseSuperLikeDialogActivity.class);
        // The USD 7.99 item bought from the privileges row is the subscription, not a pack.
        buyPaid(dialog, R.id.purchase_super_like_items, "USD 7.99");
        waitForFinished(me, 1);
        waitFor("the dialog to close", dialog::isFinishing);
        assertTrue(me.privileges.contains("superLikePrivilege"));
        // A subscription is acknowledged, not consumed, so it stays the one owned purchase.
        assertEquals(1, TestPlayStore.owned().size());
        assertTrue(view(privileges, R.id.iv_super_like_check).isShown());
        // the init (the hub asks for it) counts the privilege's super likes left this year (5 a month)
        openHub();
        waitFor("the new init", () -> LoginManager.getInstance().getInitResult().getSuperLikePrivilegeCount() > 0);
        // Expects 5 for each month left in the year, counting the current one. In October, month
        // 10, that is 5 × (13 − 10) = 15.
        assertEquals(privileges.getString(R.string._long_this_year).replace("##", String.valueOf(5 * (13 - LocalDate.now().getMonthValue()))),
                text(openPrivileges(), R.id.tv_super_like_privilege_count));
    }

    @Test
    public void j59BuyingABoostPackFromTheHubAddsToTheBoostQuota() throws Exception {
        State.Account me = logIn("912000159");
        click(openHub(), R.id.quota_title);
        BoostStartDialogActivity boosts = follow(BoostStartDialogActivity.class);
        // In the boost dialog the USD 7.99 pack raises a new account's boost quota from 0 to 5.
        buyPaid(boosts, R.id.recycler_view, "USD 7.99");
        waitForConsumed(me, 1);
        assertEquals(5, me.boostQuota);
    }

    @Test
    public void j47BuyingCoinsCreditsThemOnlyWhenPlayTakesThePayment() throws Exception {
        State.Account me = logIn("912000047");
        MyWalletPurchaseActivity hub = openHub();
        assertEquals("0", text(hub, R.id.coins_result));

        click(hub, R.id.coins_btn);
        PurchaseCoinsDialogActivity coins = follow(PurchaseCoinsDialogActivity.class);
        RecyclerView list = view(coins, R.id.purchase_coins_recycler_view);
        // The packs load after the dialog opens, so the test waits for the USD 2.99 row before
        // tapping it.
        waitFor("the coin packs", () -> row(list, "USD 2.99") != null, () -> describe(coins));

        // The person closes Play's sheet without paying: nothing is sent, nothing is credited.
        tap(row(list, "USD 2.99"));
        // Gives the app a second to send an order by mistake before checking that it did not.
        idleFor(1000);
        assertEquals(coins.getString(R.string.purchase_canceled), toast());
        assertEquals(0, orders(me));
        assertEquals(0, me.coins);

        // Paid: the app sends the order to the checkout, which credits it once; the app consumes it.
        TestPlayStore.payNext();
        tap(row(list, "USD 2.99"));
        waitForConsumed(me, 1);
        assertEquals(100, me.coins);
        assertEquals(coins.getString(R.string.play_dialog_purchased), toast());

        waitForHubBalance(R.id.coins_result, "100");
    }

    /** The earnings wallet has no launcher in the code: it is started by its Intent, as the system would. */
    private MyWalletMainActivity openWallet() {
        // Opened directly by class, and the test waits until the income text has loaded.
        MyWalletMainActivity wallet = open(MyWalletMainActivity.class);
        waitFor("the wallet", () -> !text(wallet, R.id.tv_my_wallet_income).isEmpty(), () -> describe(wallet));
        return wallet;
    }

    @Test
    public void j57j58TheEarningsWalletCashesOutToPayPalOnceAValidEmailIsGiven() throws Exception {
        State.Account me = state.addAccount("852", "61234567", "Amy", "0", "1995-04-02");
        // Makes the member a VIP for ten more days (10 × 24 × 3,600,000 ms), so the wallet has an
        // expiry date to show.
        me.vip = 1;
        me.vipExpires = System.currentTimeMillis() + 10 * 24 * 3600_000L;
        logIn("852", "61234567");
        // Set after login, so the wallet loaded from the service shows these numbers.
        me.income = "120.00";
        me.stardust = 1200;
        MyWalletMainActivity wallet = openWallet();
        assertShows(wallet, "USD 120.00");
        assertShows(wallet, "1200");
        // The expiry is shown as a date only, formatted the same way here.
        assertShows(wallet, DateFormat.format("yyyy-MM-dd", me.vipExpires).toString());

        click(wallet, R.id.btn_my_wallet_cash);
        MyWalletPaymentMethodActivity method = follow(MyWalletPaymentMethodActivity.class);
        click(method, R.id.v_my_wallet_paypal);
        click(method, R.id.btn_my_wallet_confirm);
        MyWalletPaypalActivity paypal = follow(MyWalletPaypalActivity.class);
        assertShows(paypal, "PayPal fee");
        // The expected payout is 117.60, which is 2.40 below the 120.00 income.
        assertShows(paypal, "USD 117.60");

        // The form refuses what is not an email, and nothing reaches the service.
        type(paypal, R.id.edt_my_wallet_paypal_email, "amy at example");
        click(paypal, R.id.btn_my_wallet_paypal_submit);
        // A malformed email gets the same "cannot be blank" message as an empty one, and no cash
        // request is recorded.
        assertEquals(paypal.getString(R.string.commun_error_message_cannot_blank), toast());
        assertTrue(state.cashRequests.isEmpty());

        type(paypal, R.id.edt_my_wallet_paypal_email, "amy@example.com");
        click(paypal, R.id.btn_my_wallet_paypal_submit);
        nextStarted(MyWalletRequestCashConfirmActivity.class);
        // The request is for the whole income of 120.00, and the email given is saved on the
        // member.
        assertEquals(List.of(me.memberId + " paypal 120.00"), state.cashRequests);
        assertEquals("amy@example.com", me.paypalEmail);
        assertTrue(paypal.isFinishing());

        // While the request is pending the wallet offers no second cash-out.
        assertFalse(view(openWallet(), R.id.btn_my_wallet_cash).hasOnClickListeners());
    }

    @Test
    public void j58AMemberWithAPayPalEmailOnFileCashesOutToANewOne() throws Exception {
        // Logs in first, so this new account gets its income and saved email afterwards.
        State.Account me = logIn("852", "61234570");
        me.income = "80.00";
        me.paypalEmail = "amy@example.com";
        click(openWallet(), R.id.btn_my_wallet_cash);
        MyWalletPaymentMethodActivity method = follow(MyWalletPaymentMethodActivity.class);
        click(method, R.id.v_my_wallet_paypal);
        click(method, R.id.btn_my_wallet_confirm);
        MyWalletPaypalActivity paypal = follow(MyWalletPaypalActivity.class);
        // The saved email is filled into the form before it is changed.
        assertEquals("amy@example.com", text(paypal, R.id.edt_my_wallet_paypal_email));

        type(paypal, R.id.edt_my_wallet_paypal_email, "amy@example.org");
        click(paypal, R.id.btn_my_wallet_paypal_submit);
        nextStarted(MyWalletRequestCashConfirmActivity.class);
        // taken out again, as the stand-in's state lasts the class
        assertTrue(state.cashRequests.remove(me.memberId + " paypal 80.00"));
        assertEquals("amy@example.org", me.paypalEmail);
    }

    @Test
    public void j58TheGlobalBankFormRefusesAMismatchedEmailOrAMissingPhotoAndSendsNothing() throws Exception {
        // Each wallet test uses a new 852 number, so the requests of earlier tests do not count
        // here.
        State.Account me = logIn("852", "61234569");
        me.income = "50.00";
        click(openWallet(), R.id.btn_my_wallet_cash);
        MyWalletPaymentMethodActivity method = follow(MyWalletPaymentMethodActivity.class);
        click(method, R.id.v_my_wallet_bank);
        click(method, R.id.btn_my_wallet_confirm);
        MyWalletGlobalBankAccountActivity bank = follow(MyWalletGlobalBankAccountActivity.class);
        Spinner countries = view(bank, R.id.global_bank_country);
        // The countries load after the screen opens; more than one entry means index 1 exists to
        // select below.
        waitFor("the countries", () -> countries.getCount() > 1, () -> describe(bank));
        type(bank, R.id.global_bank_holder, "Amy Lee");
        type(bank, R.id.global_bank_bank_name, "City Bank");
        type(bank, R.id.global_bank_email, "amy@example.com");
        type(bank, R.id.global_bank_email_confirm, "amy@example.org");
        click(bank, R.id.global_bank_account_type_1);
        countries.setSelection(1);
        type(bank, R.id.global_bank_city, "Hong Kong");
        type(bank, R.id.global_bank_province, "Kowloon");
        type(bank, R.id.global_bank_swift_code, "CITIHKHX");
        type(bank, R.id.global_bank_address, "1 Nathan Road");

        click(bank, R.id.global_bank_apply);
        assertEquals(bank.getString(R.string.global_bank_error_invalid_input), toast());
        // A confirmation that does not match the email turns that field red, beside the toast.
        assertEquals(android.graphics.Color.RED, ((EditText) view(bank, R.id.global_bank_email_confirm)).getCurrentTextColor());

        // The emails agree now, but the bank document's photo is missing.
        type(bank, R.id.global_bank_email_confirm, "amy@example.com");
        click(bank, R.id.global_bank_apply);
        assertEquals(bank.getString(R.string.global_bank_error_form_incomplete), toast());
        // Gives the app a second to send a request by mistake before checking that none was
        // recorded for this member.
        idleFor(1000);
        assertTrue(state.cashRequests.stream().noneMatch(r -> r.startsWith(me.memberId + " ")));
        // The bank details are not saved either.
        assertFalse(me.bankOnFile);
    }
}
