package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.galrania.wetouch.activity.call.CallActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPurchaseActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.CallRecord;
import standin.State;

/**
 * Paid calls (J78-J80) from the app's start. The member on the app logs in and opens the balances
 * hub from the "me" panel (which loads the init); the other side of each call is another device: its requests go to
 * the stand-in as that member's session (as()), and its media side is another engine of the Agora
 * stand-in in the same channel.
 */
public class CallJobsTest extends AppTestBase {

    @Before
    public void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        state.callMinuteMs = 60_000;
    }

    /** A host who takes paid calls at the lowest level (30 coins a minute). */
    private State.Account host(String number) {
        State.Account amy = member(number, "Amy", "0");
        amy.privateFeature = true;
        return amy;
    }

    private MyWalletPurchaseActivity logIn(State.Account account) {
        logInByPhone("886", account.number);
        HomeActivity home = follow(HomeActivity.class);
        openMe(home);
        click(home, R.id.btn_rc);
        MyWalletPurchaseActivity hub = follow(MyWalletPurchaseActivity.class);
        waitFor("the balances", () -> !text(hub, R.id.coins_result).isEmpty());
        return hub;
    }

    /** What the other member's phone sends: a form request in that member's session. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> as(State.Account who, String path, String... fields) throws Exception {
        if (who.token == null) {
            who.token = "other-" + who.memberId;
            who.sessionDevice = "other-phone-" + who.memberId;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(WebServiceHostCenter.getServiceHostPath(path)).post(form.build())
                .header("MEMBERID", who.memberId).header("PHONEIMEI", who.sessionDevice).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), Map.class);
        }
    }

    private CallRecord callOf(State.Account caller) {
        CallRecord last = null;
        for (CallRecord record : state.calls.values()) {
            last = record.callerId.equals(caller.memberId) ? record : last;
        }
        return last;
    }

    /** Waits for the app's first heartbeat answer: its socket is then known to the stand-in. */
    private void waitForHeartbeat() {
        boolean[] beat = new boolean[1];
        BroadcastReceiverHelper.addListener((BroadcastReceiverHelper.HeartBeatListener) intent -> beat[0] = true);
        waitFor("the first heartbeat", () -> {
            idleFor(30_000); // the app beats every 30 s once connected
            return beat[0];
        });
    }

    /** Bob's app, its heartbeat up, calls Amy; gives the call screen once the service has the call. */
    private CallActivity callFromApp(State.Account bob, State.Account amy) {
        MyWalletPurchaseActivity hub = logIn(bob);
        waitForHeartbeat();
        IntentLauncher.startCall(hub, amy.memberId, 1, false, null);
        CallActivity call = follow(CallActivity.class);
        waitFor("the ringing call", () -> callOf(bob) != null);
        return call;
    }

    /** Bob calls from his phone: Amy's app, its heartbeat up, rings; gives its call screen. */
    private CallActivity callFromBob(State.Account amy, State.Account bob) throws Exception {
        logIn(amy);
        waitForHeartbeat();
        as(bob, "/call/call.php", "callType", "1", "memberId", amy.memberId);
        return show(CallActivity.class, nextStarted(CallActivity.class));
    }

    /** The other phone's media engine, which records whom it sees in its channel. */
    private static final class OtherPhone extends IRtcEngineEventHandler {
        final List<String> seen = new ArrayList<>();
        final RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "standin-rtc", this);

        @Override
        public void onUserJoined(int uid, int elapsed) {
            synchronized (seen) {
                seen.add("joined " + uid);
            }
        }
    }

    /** Bob opens Amy's profile and taps its voice call button; gives the price dialog. */
    private Dialog confirmVoiceCall(State.Account bob, State.Account amy) {
        MyWalletPurchaseActivity hub = logIn(bob);
        IntentLauncher.startYourProfile(hub, 0, amy.memberId);
        YourProfileActivity profile = follow(YourProfileActivity.class);
        waitFor("the call button", () -> {
            idleFor(500);
            return profile.findViewById(R.id.voice_call_button).isShown();
        }, () -> describe(profile));
        click(profile, R.id.voice_call_button);
        waitFor("the price", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPaidCallIsConfirmedAtTheHostsPriceAndRings() {
        State.Account amy = host("922000001");
        State.Account bob = member("922000002", "Bob", "1");
        bob.coins = 100;
        Dialog confirm = confirmVoiceCall(bob, amy);
        assertTrue(String.join(" ", texts(confirm.getWindow().getDecorView())).contains("30"));
        assertEquals("Call", ((TextView) confirm.findViewById(R.id.positiveButton)).getText().toString());
        assertTrue(confirm.findViewById(R.id.positiveButton).performClick());

        CallActivity call = follow(CallActivity.class);
        waitFor("the ringing call", () -> callOf(bob) != null && texts(call).contains("Amy"), () -> describe(call));
        CallRecord record = callOf(bob);
        assertEquals(amy.memberId, record.calleeId);
        assertEquals("ringing", record.status);
    }

    @Test
    public void aCallerWithoutAMinutesCoinsIsOfferedCoins() {
        State.Account amy = host("922000003");
        State.Account bob = member("922000004", "Bob", "1");
        bob.coins = 20;
        Dialog confirm = confirmVoiceCall(bob, amy);
        assertTrue(confirm.findViewById(R.id.positiveButton).performClick());
        idleFor(1000);
        nextStarted(PurchaseCoinsDialogActivity.class);
        assertEquals(null, callOf(bob));

        // "Get coins" opens the coin store at once.
        click(current(YourProfileActivity.class), R.id.voice_call_button);
        waitFor("the price again", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        TextView getCoins = ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton);
        assertEquals("Get coins", getCoins.getText().toString());
        assertTrue(getCoins.performClick());
        nextStarted(PurchaseCoinsDialogActivity.class);
    }

    @Test
    public void aCallConnectsAndChargesEachMinuteWhenItIsDue() throws Exception {
        State.Account amy = host("922000005");
        State.Account bob = member("922000006", "Bob", "1");
        bob.coins = 100;
        state.callMinuteMs = 2_000;
        CallActivity call = callFromApp(bob, amy);
        CallRecord record = callOf(bob);

        // Amy answers on her phone and joins the channel; Bob's app connects and pays the first minute
        String token = (String) ((Map<?, ?>) as(amy, "/call/catch.php", "callId", record.id).get("data")).get("agoraToken");
        OtherPhone amysPhone = new OtherPhone();
        amysPhone.engine.joinChannelWithUserAccount(token, record.id, amy.memberId, new ChannelMediaOptions());
        waitFor("the connection", () -> record.status.equals("connected"), () -> describe(call));
        assertEquals(70, bob.coins);

        // the next minute is paid when it is due, not before
        idleFor(1_000);
        assertEquals(70, bob.coins);
        Thread.sleep(2_000);
        waitFor("the second minute", () -> {
            idleFor(1_000);
            return bob.coins == 40;
        });
        assertEquals(60, amy.stardust);
        assertFalse("the call goes on after a paid minute", call.isFinishing());

        // Amy hangs up on her phone: Bob's call screen closes
        as(amy, "/call/end.php", "callId", record.id);
        waitFor("the call screen to close", call::isFinishing);
        amysPhone.engine.leaveChannel();
    }

    @Test
    public void aCallerWhoRunsOutOfCoinsIsCutOffAfterThePaidMinute() throws Exception {
        State.Account amy = host("922000007");
        State.Account bob = member("922000008", "Bob", "1");
        bob.coins = 30;
        state.callMinuteMs = 1_000;
        CallActivity call = callFromApp(bob, amy);
        CallRecord record = callOf(bob);
        as(amy, "/call/catch.php", "callId", record.id);
        waitFor("the connection", () -> record.status.equals("connected"));
        assertEquals(0, bob.coins);
        Thread.sleep(1_000);
        waitFor("the cut-off", () -> {
            idleFor(1_000);
            return !record.live();
        });
        assertEquals(1, record.paidMinutes);
        waitFor("the rating", () -> call.findViewById(R.id.submit_button) != null, () -> describe(call));

        // the call's timer has stopped: the rating stays past the next heartbeat, and Bob rates the call
        for (int i = 0; i < 12; i++) {
            idleFor(1_000);
            Thread.sleep(50);
        }
        idle();
        assertFalse(call.isFinishing());
        click(call, R.id.reject_button);
        waitFor("the rating sent", () -> record.rating != null && call.isFinishing());
        assertEquals(-1, (int) record.rating);
    }

    @Test
    public void anUnansweredCallRingsOutAndItsScreenCloses() {
        State.Account amy = host("922000009");
        State.Account bob = member("922000010", "Bob", "1");
        bob.coins = 100;
        CallActivity call = callFromApp(bob, amy);
        CallRecord record = callOf(bob);
        idleFor(29_000);
        assertEquals("ringing", record.status);
        waitFor("the time-out", () -> {
            idleFor(1_000);
            return !record.live();
        });
        assertEquals("cancelled", record.status);
        waitFor("the call screen to close", call::isFinishing);
        assertEquals(100, bob.coins);
    }

    @Test
    public void anIncomingCallFromTheHeartbeatIsAnsweredAndConnected() throws Exception {
        State.Account amy = host("922000011");
        State.Account bob = member("922000012", "Bob", "1");
        bob.coins = 100;
        // Bob calls from his phone: Amy's app rings with his name
        CallActivity call = callFromBob(amy, bob);
        assertTrue(texts(call).contains("Bob"));
        CallRecord record = callOf(bob);

        click(call, R.id.catch_answer_button);
        waitFor("the answer", () -> record.status.equals("answered"));
        OtherPhone bobsPhone = new OtherPhone();
        bobsPhone.engine.joinChannelWithUserAccount(record.callerToken, record.id, bob.memberId, new ChannelMediaOptions());
        as(bob, "/call/start.php", "callId", record.id);
        waitFor("the call screen", () -> call.findViewById(R.id.hang_up_button) != null, () -> describe(call));
        assertEquals(70, bob.coins);
        assertEquals(30, amy.stardust);

        click(call, R.id.hang_up_button);
        waitFor("the end", () -> !record.live());
        assertEquals(amy.memberId, record.endedBy);
        waitFor("the call screen to close", call::isFinishing);
        bobsPhone.engine.leaveChannel();
    }

    @Test
    public void anIncomingCallIsDeclinedAndItsScreenCloses() throws Exception {
        State.Account amy = host("922000013");
        State.Account bob = member("922000014", "Bob", "1");
        bob.coins = 100;
        CallActivity call = callFromBob(amy, bob);
        click(call, R.id.catch_hang_up_button);
        waitFor("the call screen to close", call::isFinishing);
        assertEquals("rejected", callOf(bob).status);
    }
}
