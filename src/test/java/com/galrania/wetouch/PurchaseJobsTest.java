package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestPlayStore;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;
import com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity;
import com.galrania.wetouch.activity.wallet.MyWalletMainActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPaymentMethodActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPaypalActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPurchaseActivity;
import com.galrania.wetouch.activity.wallet.MyWalletRequestCashConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.State;

/**
 * The purchase and wallet jobs (J46-J58) from the app's start: a login through the app, then the
 * balances hub (MyWalletPurchaseActivity), which the home screen's wallet button opens; the home
 * screen's tabs are not in the build yet, so the hub is started by its Intent, as that button does.
 * Play Billing is the stand-in of stubs/app: it answers every purchase unpaid unless the test pays
 * it (TestPlayStore).
 */
public class PurchaseJobsTest extends AppTestBase {

    @Before
    public void freshStore() throws Exception {
        TestPlayStore.reset();
        Field f = Class.forName("com.galrania.wetouch.manager.GooglePlayPurchasesManager").getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private State.Account logIn(String number) {
        return logIn("886", number);
    }

    /** Logs in through the launcher and the phone-number screen, up to the start of the home screen. */
    private State.Account logIn(String countryCode, String number) {
        State.Account account = state.addAccount(countryCode, number, "Amy", "0", "1995-04-02");
        launchApp();
        LoginActivity login = follow(LoginActivity.class);
        idleFor(3000);
        click(login, R.id.register_btn);
        PhoneNumberLoginActivity phone = follow(PhoneNumberLoginActivity.class);
        waitFor("the phone form", () -> ((android.widget.Spinner) view(phone, R.id.phone_country_code)).getAdapter() != null);
        Spinner codes = view(phone, R.id.phone_country_code);
        for (int i = 0; i < codes.getCount(); i++) {
            if (String.join(" ", texts(codes.getAdapter().getView(i, null, codes))).contains(countryCode)) {
                codes.setSelection(i);
                codes.getOnItemSelectedListener().onItemSelected(codes, null, i, i);
            }
        }
        ((EditText) view(phone, R.id.phone_number)).setText(number);
        ((EditText) view(phone, R.id.phone_password)).setText("secret1");
        click(phone, R.id.phone_next);
        nextStarted(HomeActivity.class);
        return account;
    }

    private MyWalletPurchaseActivity openHub() {
        MyWalletPurchaseActivity hub = show(MyWalletPurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletPurchaseActivity.class));
        waitFor("the balances", () -> !((TextView) view(hub, R.id.coins_result)).getText().toString().isEmpty());
        return hub;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The row of a list that shows this text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row (isDoubleClick drops taps less than 500 ms apart, by the wall clock). */
    private static void tap(View row) throws InterruptedException {
        Thread.sleep(600);
        assertTrue(row.performClick());
        idle();
    }

    @Test
    public void j47BuyingCoinsCreditsThemOnlyWhenPlayTakesThePayment() throws Exception {
        State.Account me = logIn("912000047");
        MyWalletPurchaseActivity hub = openHub();
        assertEquals("0", text(hub, R.id.coins_result));

        click(hub, R.id.coins_btn);
        PurchaseCoinsDialogActivity coins = follow(PurchaseCoinsDialogActivity.class);
        RecyclerView list = view(coins, R.id.purchase_coins_recycler_view);
        waitFor("the coin packs", () -> row(list, "USD 2.99") != null, () -> describe(coins));
        assertTrue(texts(list).containsAll(List.of("100", "500", "USD 12.99")));

        // The person closes Play's sheet without paying: nothing is sent, nothing is credited.
        tap(row(list, "USD 2.99"));
        idleFor(1000);
        assertEquals(coins.getString(R.string.purchase_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(state.orders.isEmpty());
        assertEquals(0, me.coins);

        // Paid: the app sends the order to the checkout, which credits it once; the app consumes it.
        TestPlayStore.payNext();
        tap(row(list, "USD 2.99"));
        waitFor("the checkout and the consume", () -> state.orders.size() == 1 && TestPlayStore.owned().isEmpty());
        assertEquals(100, me.coins);
        assertEquals(coins.getString(R.string.play_dialog_purchased), ShadowToast.getTextOfLatestToast());

        // The hub shows the new balance from init.
        assertEquals("100", text(openHub(), R.id.coins_result));
    }

    /** The earnings wallet has no launcher in the code: it is started by its Intent, as the system would. */
    private MyWalletMainActivity openWallet() {
        MyWalletMainActivity wallet = show(MyWalletMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletMainActivity.class));
        waitFor("the wallet", () -> !text(wallet, R.id.tv_my_wallet_income).isEmpty(), () -> describe(wallet));
        return wallet;
    }

    @Test
    public void j57j58TheEarningsWalletCashesOutToPayPalOnceAValidEmailIsGiven() throws Exception {
        State.Account me = logIn("852", "61234567");
        me.income = "120.00";
        me.stardust = 1200;
        MyWalletMainActivity wallet = openWallet();
        assertShows(wallet, "USD 120.00");
        assertShows(wallet, "1200");

        click(wallet, R.id.btn_my_wallet_cash);
        MyWalletPaymentMethodActivity method = follow(MyWalletPaymentMethodActivity.class);
        click(method, R.id.v_my_wallet_paypal);
        click(method, R.id.btn_my_wallet_confirm);
        MyWalletPaypalActivity paypal = follow(MyWalletPaypalActivity.class);
        assertShows(paypal, "PayPal fee");
        assertShows(paypal, "USD 117.60");

        // The form refuses what is not an email, and nothing reaches the service.
        ((EditText) view(paypal, R.id.edt_my_wallet_paypal_email)).setText("amy at example");
        click(paypal, R.id.btn_my_wallet_paypal_submit);
        assertEquals(paypal.getString(R.string.commun_error_message_cannot_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(state.cashRequests.isEmpty());

        ((EditText) view(paypal, R.id.edt_my_wallet_paypal_email)).setText("amy@example.com");
        click(paypal, R.id.btn_my_wallet_paypal_submit);
        nextStarted(MyWalletRequestCashConfirmActivity.class);
        assertEquals(List.of(me.memberId + " paypal 120.00"), state.cashRequests);
        assertEquals("amy@example.com", me.paypalEmail);
        assertTrue(paypal.isFinishing());

        // While the request is pending the wallet offers no second cash-out.
        assertFalse(view(openWallet(), R.id.btn_my_wallet_cash).hasOnClickListeners());
    }
}
