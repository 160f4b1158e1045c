/*
 * Drives the app's start and login jobs from the launcher through to home, against the shared
 * State object. storeCredentials writes what an earlier login would leave in LoginManager and
 * AppSettings, which makes the next start try a silent login. reLogin follows that chain:
 * launcher, login screen, hidden phone screen, home. Other tests reach the login screen with an
 * empty store and check the host picker, the version dialogs, the phone form's checks, the
 * agreement pages and the offline snackbar. The heartbeat test registers a Beats listener and
 * pushes call events through standIn to check which calls open the call screen.
 */
package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.wetouch.activity.base.AppStartActivity;
import com.galrania.wetouch.activity.base.DebugModeActivity;
import com.galrania.wetouch.activity.call.CallActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;
import com.galrania.wetouch.activity.more.PrivacyPolicyActivity;
import com.galrania.wetouch.activity.more.TermsOfServiceActivity;
import com.galrania.wetouch.activity.more.WebViewActivity;
import com.galrania.wetouch.application.WeTouchApplication;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceHostCenter.HostType;
import com.galrania.wetouch.webservice.task.chat.entity.EventItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.State;

/**
 * The start and login jobs from the launcher: launch and host picker (J1), version check (J2),
 * phone login and the silent re-login (J3), init and home (J4), terms and privacy pages (J6), the
 * heartbeat socket (J89), the broadcasts these use (J90) and the offline snackbar (J91).
 */
public class StartAndLoginJobsTest extends AppTestBase {

    /** What a login on this device left behind: the app then logs in by itself at the next start. */
    private void storeCredentials(State.Account account) {
        // Country code, number and a non-empty encrypted password: the launch test shows that an
        // empty password starts no silent login.
        LoginManager.getInstance().setCountryCode(account.countryCode);
        LoginManager.getInstance().setPhoneAccount(account.number);
        LoginManager.getInstance().setRsaPassword("rsa-encrypted-secret");
        // Makes the last host equal to the current one, so the start sees no host change.
        AppSettings.getInstance().setLastHostType(AppSettings.getInstance().getHostType());
    }

    private LoginActivity loginScreen() {
        launchApp();
        LoginActivity login = follow(LoginActivity.class);
        // Waits past the splash so the login screen is the one showing.
        idleFor(3000); // the splash shows for 2 s
        return login;
    }

    private static AlertDialog waitForAlert() {
        // Polls because the dialog appears only after the version check answers.
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launchOpensTheLoginScreenAndAHostChangeClearsTheSession() {
        State.Account account = state.addAccount("886", "912000001", "Ann", "0", "1995-01-01");
        storeCredentials(account);
        // A last host that differs from the current one makes the start treat it as a host change.
        AppSettings.getInstance().setLastHostType(HostType.DEVELOP);
        // Counts the events so far, so only events sent by this launch are checked below.
        int events = state.events.size();

        AppStartActivity start = launchApp();
        LoginActivity login = follow(LoginActivity.class);
        idleFor(3000);
        waitFor("the first-open event", () -> {
            // Reads the sublist under the lock on state, the object this lambda synchronizes on,
            // while the list grows.
            synchronized (state) {
                return String.valueOf(state.events.subList(events, state.events.size())).contains("guestEvent firstOpen ");
            }
        });

        assertTrue(start.isFinishing());
        assertShows(login, "Log in with phone number");
        assertShows(login, "terms of service");
        // The host change cleared the password but kept the number, and reset the last host to
        // production.
        assertEquals("", LoginManager.getInstance().getRsaPassword());
        assertEquals("912000001", LoginManager.getInstance().getPhoneAccount());
        assertEquals(HostType.PRODUCTION, AppSettings.getInstance().getLastHostType());
        assertNull("no silent login without a password", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aReadyAppLetsThePersonPickTheServerHost() {
        // an account whose init sends fivestar 1 makes the app ready: its next start offers the host picker
        state.addAccount("886", "912000009", "Amy", "0", "1995-04-02").fiveStar = 1;
        logInByPhone("886", "912000009");
        follow(HomeActivity.class);
        AppStartActivity start = launchApp();
        Intent pickerIntent = nextStarted(DebugModeActivity.class);
        DebugModeActivity picker = show(DebugModeActivity.class, pickerIntent);
        assertShows(picker, "Production");

        click(picker, R.id.rdbTest);
        click(picker, R.id.btnDone);
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the launcher by hand, since the shadow does not deliver
        // activity results by itself.
        shadowOf(start).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        follow(LoginActivity.class);
        assertEquals(HostType.TEST, AppSettings.getInstance().getHostType());
        assertEquals(HostType.TEST, AppSettings.getInstance().getLastHostType());
        // Choosing the test host switches the service host the app calls.
        assertEquals("https://api0.service.example", WebServiceHostCenter.getServiceHost());
        assertTrue(start.isFinishing());
    }

    @Test
    public void anOlderAppIsOfferedTheUpdateAndShownTheAnnouncement() {
        state.latestVersion = 708;
        state.announcementUrl = "https://api.service.example/news/spring.php";

        LoginActivity login = loginScreen();
        AlertDialog dialog = waitForAlert();
        assertEquals("A new version is available. Update now?", shadowOf(dialog).getMessage().toString());
        // The announcement opens in a web page whose URL extra is the one State sends.
        Intent announcement = nextStarted(WebViewActivity.class);
        assertEquals(state.announcementUrl, announcement.getStringExtra("INPUT_STRING_URL"));

        // Declining the optional update closes the dialog and keeps the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSilentReLoginOfATooOldAppEndsInTheForcedUpdate() {
        State.Account account = state.addAccount("886", "912000002", "Bea", "0", "1994-02-02");
        storeCredentials(account);
        // The minimum version is above the app's own version, which makes the silent login's
        // answer force the update.
        state.minVersion = 708;

        launchApp();
        LoginActivity login = follow(LoginActivity.class);
        PhoneNumberLoginActivity silent = follow(PhoneNumberLoginActivity.class);
        // The hidden login screen shows no text at all.
        assertEquals("the silent login shows no form", List.of(), texts(silent));

        // -998 sends the update broadcast and the failed-login broadcast to LoginActivity
        AlertDialog dialog = waitForAlert();
        assertEquals("A new version is required. Please update the app to continue.", shadowOf(dialog).getMessage().toString());
        assertTrue(silent.isFinishing());
        assertEquals("", LoginManager.getInstance().getRsaPassword());
        // The failed login also cleared the stored password, and the account got no token.
        assertNull(account.token);

        // Declining a forced update closes the login screen as well.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void aPersonLogsInWithCountryCodeNumberAndPassword() {
        State.Account account = state.addAccount("852", "61000002", "Cat", "0", "1993-03-03");
        LoginActivity login = loginScreen();
        click(login, R.id.register_btn);
        PhoneNumberLoginActivity phone = follow(PhoneNumberLoginActivity.class);
        // the form's buttons are bound once the country codes are in the spinner
        waitFor("the country codes", () -> ((Spinner) view(phone, R.id.phone_country_code)).getAdapter() != null);
        assertShows(phone, "+886");

        Spinner codes = view(phone, R.id.phone_country_code);
        // Index 1 of the spinner is +852, which the screen then shows.
        codes.setSelection(1);
        idle();
        assertShows(phone, "+852");
        // A short number with an empty password sets an error on each field and sends nothing.
        submitLogin(phone, "61000", "");
        assertEquals(phone.getString(R.string.error_phone_number_minlength), ((TextView) view(phone, R.id.phone_number)).getError().toString());
        assertEquals(phone.getString(R.string.error_password_required), ((TextView) view(phone, R.id.phone_password)).getError().toString());
        assertNull("nothing is sent", account.token);

        // Set before submitting so the login request carries this push token.
        AppSettings.getInstance().setFcmToken("token-1");
        submitLogin(phone, "61000002", "secret1");

        follow(HomeActivity.class);
        assertTrue(phone.isFinishing());
        assertTrue(login.isFinishing());
        // The token State issued is the one LoginManager keeps.
        assertEquals(account.token, LoginManager.getInstance().getLoginData().getToken());
        assertEquals("852", LoginManager.getInstance().getCountryCode());
        assertEquals("61000002", LoginManager.getInstance().getPhoneAccount());
        // The stored password is not the typed one.
        assertNotEquals("the typed password is not stored", "secret1", LoginManager.getInstance().getRsaPassword());
        assertEquals("the login carries the push token", "token-1", account.pushToken);
    }

    /** Stored credentials log in silently; init and the avatar are loaded before home opens. */
    private HomeActivity reLogin(State.Account account, Uri deepLink) {
        storeCredentials(account);
        // The deep link, if given, rides on the launch Intent and must reach home.
        launchApp(deepLink);
        LoginActivity login = follow(LoginActivity.class);
        follow(PhoneNumberLoginActivity.class);
        HomeActivity home = follow(HomeActivity.class);
        // Home has opened and the login screen is finishing, so the chain ended at home.
        assertTrue(login.isFinishing());
        return home;
    }

    @Test
    public void storedCredentialsLogInSilentlyAndInitOpensHome() {
        State.Account account = state.addAccount("81", "9012000003", "Dee", "0", "1992-04-04");
        account.coins = 42;
        // Stores the picture's bytes under its file name, and the next line lists it as the
        // account's picture.
        state.files.put("avatar-dee.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        account.pictures.add("avatar-dee.jpg");

        Uri link = Uri.parse("wetouch://profile/100001");
        HomeActivity home = reLogin(account, link);

        assertEquals("the deep link reaches home", link, home.getIntent().getData());
        assertEquals(account.token, LoginManager.getInstance().getLoginData().getToken());
        // The coins come from the init, which is loaded before home opens.
        assertEquals(42, LoginManager.getInstance().getInitResult().getCoins());
        // The init's picture is the upload host followed by the stored file name.
        assertEquals("https://upload.example/files/avatar-dee.jpg", LoginManager.getInstance().getInitResult().getPicture());
    }

    @Test
    public void theAgreementLinksOpenTheTermsAndThePrivacyPages() {
        LoginActivity login = loginScreen();
        TextView agreement = view(login, R.id.agreement_terms);
        // The agreement text holds exactly two clickable spans: the first opens the terms, the
        // second the privacy policy.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String locale = AppSettings.getInstance().getLocaleString();

        links[0].onClick(agreement);
        TermsOfServiceActivity terms = follow(TermsOfServiceActivity.class);
        // The page URL ends with the app's locale string as its LOCALE parameter.
        assertEquals("https://api.service.example/rules/terms_of_service.php?LOCALE=" + locale,
                shadowOf((WebView) view(terms, R.id.terms_of_service_web_view)).getLastLoadedUrl());

        links[1].onClick(agreement);
        PrivacyPolicyActivity privacy = follow(PrivacyPolicyActivity.class);
        assertEquals("https://api.service.example/rules/privacy_policy.php?LOCALE=" + locale,
                shadowOf((WebView) view(privacy, R.id.wv_rule)).getLastLoadedUrl());
    }

    /** The heartbeats that reach the app's screens, as broadcasts. */
    static final class Beats implements BroadcastReceiverHelper.HeartBeatListener {
        /**
         * A copy-on-write list, because delivered() can iterate while another heartbeat broadcast
         * adds to it.
         */
        final List<HeartBeatResponseEntity> received = new CopyOnWriteArrayList<>();

        @Override
        public void onHeartBeat(Intent intent) {
            received.add((HeartBeatResponseEntity) intent.getSerializableExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY"));
        }

        boolean delivered(String callId) {
            for (HeartBeatResponseEntity beat : received) {
                // A heartbeat with no event list counts as empty.
                for (EventItemEntity event : beat.getEventList() == null ? List.<EventItemEntity>of() : beat.getEventList()) {
                    // Events without data are skipped; a match on the call id means that heartbeat
                    // carried the call.
                    if (event.getData() != null && callId.equals(event.getData().getCallId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static Map<String, Object> call(String from, String payCoins) {
        // A pushed call with id "call-" plus the caller's number, a price in coins as a string,
        // and a 30 second timeout.
        return Map.of("task", "call", "data", Map.of("callTask", "call", "callId", "call-" + from, "callType", 1,
                "payCoins", payCoins, "timeOutSec", 30, "userNO", from, "userInfo", Map.of()));
    }

    @Test
    public void aCallPushedOnTheHeartbeatOpensTheCallScreenWhenItIsAffordable() {
        State.Account account = state.addAccount("886", "912000004", "Eve", "1", "1990-05-05");
        account.coins = 50;
        reLogin(account, null);
        // The silent login left the heartbeat socket connected.
        assertTrue(WeTouchApplication.getInstance().isHeartBeatConnected());
        Beats beats = new Beats();
        BroadcastReceiverHelper.addListener(beats);
        waitFor("the first heartbeat", () -> {
            // Each poll advances the clock 30 seconds, one heartbeat period, until a beat arrives.
            idleFor(30_000); // the app beats every 30 s once connected
            return !beats.received.isEmpty();
        });

        // 80 coins against the account's 50: the call arrives on the heartbeat, but no call screen
        // starts.
        standIn.push(account.memberId, call("100900", "80"));
        waitFor("the costly call", () -> beats.delivered("call-100900"));
        assertNull("a call costing more than the coins is dropped",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // 30 coins is within the 50, so this call opens the call screen as the one receiving the
        // call.
        standIn.push(account.memberId, call("100901", "30"));
        Intent callScreen = nextStarted(CallActivity.class);
        assertEquals("100901", callScreen.getStringExtra("INPUT_STRING_USER_NO"));
        assertTrue(callScreen.getBooleanExtra("INPUT_BOOLEAN_IS_CATCHER", false));
        assertTrue(beats.delivered("call-100901"));
    }

    @Test
    public void losingTheNetworkShowsTheOfflineSnackbarUntilItIsBack() {
        LoginActivity login = loginScreen();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be restored; if there is none, a connected Wi-Fi
        // one is built below.
        NetworkInfo online = manager.getActiveNetworkInfo();
        String message = login.getString(R.string.lbl_snackbar_touch);

        // Clears the active network, then tells each registered callback it was lost, as the
        // system would.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        idleFor(1000);
        assertShows(login, message);

        // Restores the saved network, or builds a connected Wi-Fi one, then reports it available
        // so the snackbar goes.
        shadowOf(manager).setActiveNetworkInfo(online != null ? online : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idleFor(1000);
        assertFalse(texts(login).contains(message));
    }

    /** A network that is there but not connected is offline too. */
    @Test
    public void aNetworkThatIsNotConnectedShowsTheOfflineSnackbar() {
        LoginActivity login = loginScreen();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A Wi-Fi network in the disconnected state, reported lost, must bring the same snackbar
        // as no network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        idleFor(1000);
        assertShows(login, login.getString(R.string.lbl_snackbar_touch));
    }
}
