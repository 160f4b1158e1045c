/*
 * Runs LoginTask and a few other tasks through the app's own WebServiceTaskManager against a local
 * MockWebServer, then checks the request that arrived and which listener callback the reply
 * reached. Each callback is written as one text line into calls, so a test compares the whole list
 * and catches both a wrong callback and a missing or extra one. run() ties the parts together: it
 * queues one reply, starts the task, takes the recorded request, then drains the main looper until
 * a new line appears. setUp must come first, since tasks read the context and version code from
 * AppSettings and need a started server for their URL.
 */
package com.galrania.wetouch.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.DebugPreferences;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.WhisperPreferences;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.profile.EditNicknameTask;
import com.galrania.wetouch.webservice.task.vip.VipSettingInfoTask;
import com.galrania.wetouch.webservice.task.like.LikeTask;
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity;
import com.galrania.wetouch.webservice.task.login.LoginTask;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The web-service layer as the app runs it: a first-commit task started through
 * WebServiceTaskManager, sent by OkHttpWorker, its reply envelope parsed and routed by the task.
 * Only the task's URL is pointed at a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceLayerTest {

    /**
     * Started fresh in setUp for each test, so no queued replies or recorded requests carry over
     * between tests.
     */
    private MockWebServer server;
    /**
     * JUnit makes a new test instance per test, so this list starts empty in each one.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppSettings.getInstance().setContext(RuntimeEnvironment.getApplication());
        // This value comes back as the VERSION header of every request.
        AppSettings.getInstance().setVersionCode("707");
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The login is always for country 886, account 912345678 and password secret. hasAutoLogin
     * decides how the password is sent: with true it appears in the body as typed, with false it
     * does not.
     */
    private LoginTask loginTask(boolean hasAutoLogin) {
        return new LoginTask(new LoginTask.LoginResponseListener() {
            public void onLoginNetworkError(ErrorType errorType) { calls.add("network " + errorType); }
            public void onLoginError(int returnCode, String message) { calls.add("error " + returnCode + " " + message); }
            public void onLoginResponseSuccess(AuthPhoneDataEntity data, String code, String account, String password) {
                calls.add("success " + data.getMemberId() + " " + code + " " + account + " " + password);
            }
            public void onLoginResponseNeedRegisterData(AuthPhoneDataEntity data, String code, String account, String password) {
                calls.add("registerData " + data.getMemberId());
            }
            public void onLoginResponseNeedRegister(String lineDescript) { calls.add("register " + lineDescript); }
            public void onLoginResponseNeedAuth(String phoneNumber, String lineDescript) { calls.add("auth " + phoneNumber + " " + lineDescript); }
        }, "886", "912345678", "secret", hasAutoLogin) {
            @Override
            public String generateServiceUrl() {
                // Only the URL is redirected; building, sending and parsing run as in the app.
                return server.url("/login.php").toString();
            }
        };
    }

    /** Runs the task as the app does and waits for the reply to reach the main thread. */
    private RecordedRequest run(LoginTask task, MockResponse reply) throws Exception {
        // The count taken before the start lets the loop below wait for exactly one new callback.
        int before = calls.size();
        server.enqueue(reply);
        // The test instance is the owner tag; cancelTasks takes the same kind of tag.
        WebServiceTaskManager.getInstance().startTask(task, this);
        // Blocks up to 10 seconds and returns null if the task never reached the server.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // The reply is posted to the main looper, which Robolectric runs only when idled, so each
        // round sleeps 20 ms for the worker thread and then drains the looper; 500 rounds cap the
        // wait at about 10 seconds.
        for (int i = 0; i < 500 && calls.size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return request;
    }

    @Test
    public void loginPostsItsFormWithTheAppHeadersAndReadsTheEnvelope() throws Exception {
        // The member id stored here is what the request sends as its MEMBERID header.
        DebugPreferences.getInstance().setMemberId("m42");
        RecordedRequest request = run(loginTask(true),
                new MockResponse().setBody("{\"returncode\":1,\"sysDesc\":\"\",\"data\":{\"memberId\":\"m42\",\"token\":\"t\"}}"));

        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // The leading "&" shows at least one field comes before countryCode, and the fields must
        // appear in exactly this order.
        assertTrue(body, body.contains("&countryCode=886&account=912345678&password=secret&pushToken="));
        assertTrue(request.getHeader("Content-Type"), request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("707", request.getHeader("VERSION"));
        assertEquals("android", request.getHeader("DEVICE"));
        assertEquals("m42", request.getHeader("MEMBERID"));
        assertFalse(request.getHeader("PHONEIMEI").isEmpty());
        assertEquals(List.of("success m42 886 912345678 secret"), calls);
    }

    @Test
    public void aTypedPasswordIsNotSentInClear() throws Exception {
        // Reply -994 leads to onLoginResponseNeedRegister with sysDesc, giving "register join".
        RecordedRequest request = run(loginTask(false), new MockResponse().setBody("{\"returncode\":-994,\"sysDesc\":\"join\"}"));

        String body = request.getBody().readUtf8();
        assertFalse(body, body.contains("password=secret&"));
        assertNull(request.getHeader("MEMBERID"));
        assertEquals(List.of("register join"), calls);
    }

    @Test
    public void returnCodesChooseTheCallback() throws Exception {
        // "s" stands for returncode where the service sends it under that name.
        run(loginTask(true), new MockResponse().setBody("{\"s\":-665,\"sysDesc\":\"x\",\"data\":{\"memberId\":\"m1\",\"mobile\":\"0912\"}}"));
        // -665 read from "s" leads to onLoginResponseNeedAuth with the data's mobile and memberId,
        // giving "auth 0912 m1"; sysDesc "x" is not passed on. -666 leads to
        // onLoginResponseNeedRegisterData.
        run(loginTask(true), new MockResponse().setBody("{\"returncode\":-666,\"data\":{\"memberId\":\"m2\"}}"));
        // Any other negative code goes to onLoginError with the code and sysDesc.
        run(loginTask(true), new MockResponse().setBody("{\"returncode\":-3,\"sysDesc\":\"wrong password\"}"));
        // without a code the envelope counts as 0, a success
        run(loginTask(true), new MockResponse().setBody("{\"data\":{\"memberId\":\"m3\"}}"));

        assertEquals(List.of("auth 0912 m1", "registerData m2", "error -3 wrong password",
                "success m3 886 912345678 secret"), calls);
    }

    @Test
    public void transportAndParseFailuresReachTheTaskAsErrorTypes() throws Exception {
        // The HTTP status is checked before the body, so status 500 gives WEB_SERVER_ERROR even
        // though "{}" would parse.
        run(loginTask(true), new MockResponse().setResponseCode(500).setBody("{}"));
        run(loginTask(true), new MockResponse().setBody(""));
        // A returncode that is not a number is handled like an empty body: both give JSON_ERROR.
        run(loginTask(true), new MockResponse().setBody("{\"returncode\":\"not a number\"}"));

        assertEquals(List.of("network WEB_SERVER_ERROR", "network JSON_ERROR", "network JSON_ERROR"), calls);
    }

    @Test
    public void cancelledTasksReportNothing() throws Exception {
        // The 300 ms body delay makes the cancel land while the reply is still on its way.
        server.enqueue(new MockResponse().setBody("{\"returncode\":1}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        WebServiceTaskManager.getInstance().startTask(loginTask(true), "owner");
        WebServiceTaskManager.getInstance().cancelTasks("owner");
        // Waiting twice the delay and then idling would let a late callback run, so an empty list
        // means the cancel stopped it.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();

        assertTrue(calls.isEmpty());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // Sign 1 reads the digest as a positive number, and %032x keeps leading zeros, so the
        // result is always 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Both task styles sign md5(login token + the signed values in key order), the base values included. */
    @Test
    public void requestsAreSignedWithTheLoginTokenAndTheSortedValues() throws Exception {
        AuthPhoneDataEntity login = new AuthPhoneDataEntity();
        login.setMemberId("m7");
        login.setToken("session-token");
        LoginManager.getInstance().setLoginData(login);
        StringBuilder base = new StringBuilder("session-token");
        // A TreeMap orders the header values by key, and they follow the token with no separator.
        for (String value : new TreeMap<>(FactoryHeader.createTokenHeaders()).values()) base.append(value);

        VipSettingInfoTask legacy = new VipSettingInfoTask(null);
        // The older task style sends only the signature as its whole body.
        assertEquals("token=" + md5(base.toString()), legacy.generatePostBody());

        Request request = new EditNicknameTask(null, "Amy").createRequest();
        FormBody form = (FormBody) request.body();
        Map<String, String> signed = new TreeMap<>(FactoryHeader.createTokenHeaders());
        // The task's own field is sorted in with the header values, so its value is signed at its
        // key's place among them.
        signed.put("nickname", "Amy");
        StringBuilder expected = new StringBuilder("session-token");
        for (String value : signed.values()) expected.append(value);
        // The form keeps the task's fields first and puts token last.
        assertEquals("nickname", form.name(0));
        assertEquals("token", form.name(1));
        assertEquals(md5(expected.toString()), form.value(1));
        assertEquals("m7", request.header("MEMBERID"));
    }

    /**
     * A whisper (like type 5) carries its text form-encoded, so "&" does not cut it short. No screen
     * of the build sends the first whisper (only a type-5 like opens the whisper dialog), so it is
     * checked here, where the request is built.
     */
    @Test
    public void aWhispersTextIsSentEncoded() {
        WhisperPreferences.getInstance().setWhisperMessage("Tea & cake");
        PoolItemEntity member = new PoolItemEntity();
        member.setCounterPartId("m9");
        member.setMyLikeType(5);
        String body = (String) new LikeTask(null, member).generatePostBody();
        // Form encoding turns each space into "+" and "&" into "%26", so the text stays in one
        // field and the token still follows it.
        assertTrue(body, body.contains("&whisperMsg=Tea+%26+cake&token="));
    }
}
