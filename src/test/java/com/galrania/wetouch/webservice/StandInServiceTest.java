package com.galrania.wetouch.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.DebugPreferences;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.task.event.GuestEventTask;
import com.galrania.wetouch.webservice.task.heart.HeartBeatSocket;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.login.InitTask;
import com.galrania.wetouch.webservice.task.login.LoginTask;
import com.galrania.wetouch.webservice.task.login.LogoutTask;
import com.galrania.wetouch.webservice.task.login.RefreshFcmTask;
import com.galrania.wetouch.webservice.task.login.VersionControlTask;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.login.entity.VersionControlEntity;
import com.galrania.wetouch.webservice.task.phone.AuthPhoneTask;
import com.galrania.wetouch.webservice.task.phone.CountryCodeTask;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;
import com.galrania.wetouch.webservice.task.register.SettingLoginPasswordTask;
import com.galrania.wetouch.webservice.task.register.SettingRegisterDataTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.State;

/**
 * The start, login and register jobs (J1-J9) against the stand-in for the app's web service
 * (stubs/server), through the app's own tasks on the app's own host names (see pom.xml: hosts
 * file and trust store).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServiceTest implements LoginTask.LoginResponseListener, InitTask.InitResponseListener,
        AuthPhoneTask.AuthPhoneResponseListener, CountryCodeTask.CountryCodeResponseListener,
        VersionControlTask.VersionControlResponseListener, SettingLoginPasswordTask.SettingLoginPasswordResponseListener,
        SettingRegisterDataTask.SettingRegisterDataResponseListener, LogoutTask.LogoutResponseListener,
        ImageUploader.ImageCallback, HeartBeatSocket.HeartSocketListener {

    private static StandIn standIn;
    private State state;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<HeartBeatResponseEntity> beats = new CopyOnWriteArrayList<>();
    private AuthPhoneDataEntity loginData;
    private InitResultEntity init;
    private List<CountryCodeDataEntity> countries;
    private UploadImageDataEntity upload;

    @AfterClass
    public static void stopService() {
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started here rather than in @BeforeClass: its TLS must come from the security provider
        // that Robolectric installs for the tests (see StandIn.start).
        if (standIn == null) {
            standIn = new StandIn().start();
        }
        AppSettings.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppSettings.getInstance().setVersionCode("707");
        LoginManager.getInstance().setLoginData(null);
        DebugPreferences.getInstance().setMemberId("");
        state = standIn.state;
    }

    /** Runs a task as the app does and waits for its callback on the main thread; gives the last call. */
    private String run(WebServiceTask<?> task) throws Exception {
        int before = calls.size();
        WebServiceTaskManager.getInstance().startTask(task, this);
        return await(before);
    }

    private String await(int before) throws Exception {
        for (int i = 0; i < 500 && calls.size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return calls.size() > before ? calls.get(calls.size() - 1) : "nothing";
    }

    private String login(String countryCode, String number) throws Exception {
        return run(new LoginTask(this, countryCode, number, "secret", false));
    }

    private void loggedIn(State.Account account) throws Exception {
        assertEquals("login " + account.memberId, login(account.countryCode, account.number));
        LoginManager.getInstance().setLoginData(loginData);
    }

    @Test
    public void appInfoOffersTheUpdateToAnOlderApp() throws Exception {
        assertEquals("version 1", run(new VersionControlTask(this)));
        state.latestVersion = 708;
        try {
            assertEquals("version 2", run(new VersionControlTask(this)));
        } finally {
            state.latestVersion = 707;
        }
    }

    @Test
    public void guestAndAppEventsAreRecorded() throws Exception {
        run(new GuestEventTask("firstOpen") {
            @Override
            public void onTaskSucceed(ResponseEntity<Void> reply) {
                calls.add("guestEvent " + reply.getReturnCode());
            }
        });
        assertTrue(state.events.toString(), state.events.get(state.events.size() - 1).startsWith("guestEvent firstOpen "));

        State.Account account = state.addAccount("886", "911000001", "Amy", "0", "1995-04-02");
        loggedIn(account);
        AppSettings.getInstance().setFcmToken("fcm-1");
        run(new RefreshFcmTask() {
            @Override
            public void onTaskSucceed(ResponseEntity<Void> reply) {
                calls.add("appEvent " + reply.getReturnCode());
            }
        });
        assertEquals("fcm-1", account.pushToken);
    }

    @Test
    public void countryCodesListThePhoneCodes() throws Exception {
        assertEquals("countries 12", run(new CountryCodeTask(this, CountryCodeTask.CodeType.PHONE_CODE)));
        assertEquals("886 TW Taiwan", countries.get(0).getCountryCode() + " " + countries.get(0).getKey() + " " + countries.get(0).getValue());
    }

    @Test
    public void aKnownAccountLogsInAndInitReturnsItsData() throws Exception {
        State.Account account = state.addAccount("886", "0911000002", "Amy", "0", "1995-04-02");
        account.coins = 30;
        loggedIn(account);
        assertEquals("+886911000002", loginData.getMobile());
        assertEquals(account.token, loginData.getToken());

        assertEquals("init Amy", run(new InitTask(this)));
        assertEquals("TW", init.getCountry());
        assertEquals(30, init.getCoins());
        assertTrue(init.getAge(), Integer.parseInt(init.getAge()) >= 30);
    }

    @Test
    public void anUnknownAccountGetsTheRegisterCode() throws Exception {
        assertEquals("register", login("886", "911000404"));
    }

    @Test
    public void registerWithSmsPasswordProfileAndAvatar() throws Exception {
        assertEquals("phone SEND_SMS +886955000111", run(new AuthPhoneTask(this, "3", "886", "0955000111", "captcha")));
        String code = state.smsCode("886", "0955000111");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("error -4", run(new AuthPhoneTask(this, "3", wrong, "+886955000111")));
        assertEquals("error -3", run(new SettingLoginPasswordTask(this, "3", "+886955000111", "secret1")));
        assertEquals("phone AUTH_CODE +886955000111", run(new AuthPhoneTask(this, "3", code, "+886955000111")));
        assertTrue(run(new SettingLoginPasswordTask(this, "3", "+886955000111", "secret1")).startsWith("password "));
        LoginManager.getInstance().setLoginData(loginData);

        int before = calls.size();
        new BinaryUploadTask("avatar.jpg", this, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)).start();
        assertEquals("upload", await(before));
        assertEquals("profile", run(new SettingRegisterDataTask(this, "Cleo", "0", "1998-07-15", upload.getImagePath())));

        assertEquals("init Cleo", run(new InitTask(this)));
        assertEquals("https://upload.example/files/" + upload.getImagePath(), init.getPicture());
        try (InputStream in = new URL(init.getPicture()).openStream()) {
            assertEquals(state.files.get(upload.getImagePath()).length, in.readAllBytes().length);
        }
        assertEquals("login " + loginData.getMemberId(), login("886", "955000111"));
    }

    @Test
    public void anAccountWithoutProfileIsAskedForIt() throws Exception {
        State.Account account = state.addAccount("852", "61000001", null, null, null);
        assertEquals("registerData " + account.memberId, login("852", "61000001"));
        LoginManager.getInstance().setLoginData(loginData);
        assertEquals("error -1", run(new SettingRegisterDataTask(this, "Dan", "1", "not a date", null)));
        assertEquals("profile", run(new SettingRegisterDataTask(this, "Dan", "1", "1990-01-31", null)));
        assertEquals("login " + account.memberId, login("852", "61000001"));
    }

    @Test
    public void aNewDeviceMustVerifyThePhone() throws Exception {
        State.Account account = state.addAccount("81", "9011110000", "Eri", "0", "1993-03-03");
        account.devices.add("another phone");
        assertEquals("auth +819011110000 " + account.memberId, login("81", "9011110000"));

        assertEquals("phone SEND_SMS +819011110000", run(new AuthPhoneTask(this, "4", "81", "9011110000", "captcha")));
        String code = state.smsCode("81", "9011110000");
        assertEquals("phone AUTH_CODE +819011110000", run(new AuthPhoneTask(this, "4", code, "+819011110000")));
        assertEquals(account.token, loginData.getToken());
        assertEquals("login " + account.memberId, login("81", "9011110000"));
    }

    @Test
    public void aForgottenPasswordIsSetAgainAfterTheSms() throws Exception {
        assertEquals("error -994", run(new AuthPhoneTask(this, "2", "886", "911000405", "captcha")));
        State.Account account = state.addAccount("886", "911000003", "Fay", "0", "1991-01-01");
        run(new AuthPhoneTask(this, "2", "886", "911000003", "captcha"));
        run(new AuthPhoneTask(this, "2", state.smsCode("886", "911000003"), "+886911000003"));
        assertEquals("password " + account.memberId, run(new SettingLoginPasswordTask(this, "2", "+886911000003", "new secret")));
        assertTrue(account.password.length() > 100);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        loggedIn(state.addAccount("886", "911000004", "Gus", "1", "1988-08-08"));
        assertEquals("init Gus", run(new InitTask(this)));
        assertEquals("logout", run(new LogoutTask(this)));
        assertEquals("error -999", run(new InitTask(this)));
    }

    @Test
    public void theHeartbeatSocketAnswersAndDeliversEvents() throws Exception {
        State.Account account = state.addAccount("886", "911000005", "Hal", "1", "1989-09-09");
        loggedIn(account);
        HeartBeatSocket socket = new HeartBeatSocket(this);
        int before = calls.size();
        socket.connect();
        try {
            assertEquals("connect", await(before));
            before = calls.size();
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            assertEquals("beat", await(before));
            assertEquals(1, beats.get(0).getStatus());

            before = calls.size();
            standIn.push(account.memberId, Map.of("task", "match", "uId", account.memberId, "otherUId", "100001"));
            assertEquals("beat", await(before));
            assertEquals("match", beats.get(1).getEventList().get(0).getEvent());
        } finally {
            socket.disconnect();
        }
    }

    // the callbacks of the app's tasks

    public void onLoginNetworkError(ErrorType errorType) { calls.add("network " + errorType); }
    public void onLoginError(int returnCode, String message) { calls.add("error " + returnCode); }
    public void onLoginResponseSuccess(AuthPhoneDataEntity data, String code, String account, String password) {
        loginData = data;
        calls.add("login " + data.getMemberId());
    }
    public void onLoginResponseNeedRegisterData(AuthPhoneDataEntity data, String code, String account, String password) {
        loginData = data;
        calls.add("registerData " + data.getMemberId());
    }
    public void onLoginResponseNeedRegister(String description) { calls.add("register"); }
    public void onLoginResponseNeedAuth(String mobile, String memberId) { calls.add("auth " + mobile + " " + memberId); }

    public void onInitNetworkError(ErrorType errorType) { calls.add("network " + errorType); }
    public void onInitResponseError(int returnCode, String message) { calls.add("error " + returnCode); }
    public void onInitResponseSuccess(InitResultEntity result) {
        init = result;
        calls.add("init " + result.getNickname());
    }

    public void onAuthPhoneResponseSuccess(AuthPhoneTask.AuthPhoneType type, AuthPhoneDataEntity data) {
        loginData = data;
        calls.add("phone " + type + " " + data.getMobile());
    }
    public void onAuthPhoneResponseError(int returnCode, String description) { calls.add("error " + returnCode); }
    public void onAuthPhoneResponseNetworkError(ErrorType errorType) { calls.add("network " + errorType); }

    public void onCountryCodeResponseSuccess(List<CountryCodeDataEntity> result) {
        countries = result;
        calls.add("countries " + result.size());
    }
    public void onCountryCodeError(int returnCode, String description) { calls.add("error " + returnCode); }
    public void onCountryCodeNetworkError(ErrorType errorType) { calls.add("network " + errorType); }

    public void onVersionControlNetworkError(ErrorType errorType) { calls.add("network " + errorType); }
    public void onVersionControlResponseError(int returnCode, String message) { calls.add("error " + returnCode); }
    public void onVersionControlResponseSuccess(VersionControlEntity version) { calls.add("version " + version.getStatus()); }

    public void onSettingLoginPasswordNetworkError(ErrorType errorType) { calls.add("network " + errorType); }
    public void onSettingLoginPasswordResponseError(int returnCode, String description) { calls.add("error " + returnCode); }
    public void onSettingLoginPasswordResponseSuccess(AuthPhoneDataEntity data, String password) {
        loginData = data;
        calls.add("password " + data.getMemberId());
    }

    public void onSettingRegisterDataNetworkError(ErrorType errorType) { calls.add("network " + errorType); }
    public void onSettingRegisterDataResponseError(int returnCode, String description) { calls.add("error " + returnCode); }
    public void onSettingRegisterDataResponseSuccess() { calls.add("profile"); }

    public void onLogoutNetworkError(ErrorType errorType) { calls.add("network " + errorType); }
    public void onLogoutResponseError(int returnCode, String message) { calls.add("error " + returnCode); }
    public void onLogoutResponseSuccess() { calls.add("logout"); }

    public void onDownloadImageFail(String path) { calls.add("download failed"); }
    public void onImageFailed(String path) { calls.add("upload failed"); }
    public void onUploadSuccess(String path, UploadImageDataEntity data) {
        upload = data;
        calls.add("upload");
    }

    public void onException(Exception e) { calls.add("socket " + e); }
    public void onCallEventConnect() { calls.add("connect"); }
    public void onCallEventMessage(HeartBeatResponseEntity entity) {
        beats.add(entity);
        calls.add("beat");
    }
    public void onCallEventError() { calls.add("socket error"); }
    public void onCallEventDisconnect() { calls.add("disconnect"); }
}
