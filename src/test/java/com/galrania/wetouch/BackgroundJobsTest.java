/*
 * Drives background jobs by calling system entry points directly: messages and new tokens go to a
 * freshly set-up messaging service, the referrer broadcast to a new receiver, and tasks go to
 * WebServiceTaskManager with the test as owner. Each job's effect is read back from the `state`
 * object (accounts, events, debug reports, files) or from Robolectric shadows of the notification
 * manager, started intents and broadcasts. Most tests log a member in first with a distinct number
 * so that their accounts stay apart. Work that runs after a call is awaited with `idle`, `idleFor`
 * or `waitFor` before anything is asserted.
 */
package com.galrania.wetouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galrania.wetouch.activity.chat.ChatRoomActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.like.GiftAnimationActivity;
import com.galrania.wetouch.activity.like.StarAnimationActivity;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.receiver.fcm.MyFirebaseMessagingService;
import com.galrania.wetouch.receiver.fcm.NotificationActionActivity;
import com.galrania.wetouch.receiver.install.InstallTrackingReceiver;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceTaskManager;
import com.galrania.wetouch.webservice.task.debug.DebugTask;
import com.galrania.wetouch.webservice.task.debug.DebugTask2;
import com.galrania.wetouch.webservice.task.like.LotteryPointTask;
import com.galrania.wetouch.webservice.task.like.ObtainGiftTask;
import com.galrania.wetouch.webservice.task.like.entity.ObtainGiftEntity;
import com.galrania.wetouch.webservice.task.login.FiveStarTask;
import com.galrania.wetouch.webservice.task.login.RefreshFcmTask;
import com.galrania.wetouch.webservice.task.profile.EditNicknameTask;
import com.galrania.wetouch.webservice.task.voice.DownloadVoiceTask;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.State;

/**
 * Pushes, the push token and the install referrer (J86-J88), delivered as the system delivers
 * them: a message and a new token to the app's messaging service, the referrer broadcast to its
 * receiver; the lucky draw, the gift and their animations (J93), the report of a failed call to the
 * debug endpoint (J94) and the tasks that no screen starts (J95), started as a caller would.
 */
public class BackgroundJobsTest extends AppTestBase {

    /**
     * Name of the application's shared-preferences file, where `invite()` reads the invite id that
     * the referrer receiver stores.
     */
    private static final String PREFS = "SHARED_PREFERENCES_APPLICATION_FILE_APPLICATION";

    /**
     * Adds an account under the given number, logs in through the phone screen and returns the
     * home screen that the login leads to.
     */
    private HomeActivity logIn(String number) {
        state.addAccount("886", number, "Amy", "0", "1995-04-02");
        logInByPhone("886", number);
        return follow(HomeActivity.class);
    }

    /**
     * Each call sets up a new service instance and hands it a RemoteMessage built from `data`
     * alone. The `idle()` lets the main looper finish posting the notification before the caller
     * looks at the manager.
     */
    private static void push(Map<String, String> data) {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm").setData(data).build());
        idle();
    }

    @Test
    public void aPushToTheMemberIsShownAndItsTapOpensHome() {
        logIn("912345661");
        String me = LoginManager.getInstance().getLoginData().getMemberId();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // a push for somebody else is dropped
        push(Map.of("uId", me + "0", "badge", "2", "message", "Not yours", "nKey", "6"));
        // The uId is the member id with a "0" appended, so it names a different member and nothing
        // is posted.
        assertEquals(0, shadowOf(manager).size());

        push(Map.of("uId", me, "badge", "2", "message", "Hello from Ben", "nKey", "7"));
        // The notification is looked up by id 7, the push's nKey value.
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("Hello from Ben", shadowOf(shown).getContentText().toString());

        // The content intent is a PendingIntent, and its saved intent shows which screen a tap
        // would open.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActionActivity.class.getName(), tap.getComponent().getClassName());
        show(NotificationActionActivity.class, tap);
        Intent home = nextStarted(HomeActivity.class);
        // NotificationActionActivity starts home and passes the push's message through as an extra
        // with this action.
        assertEquals("ACTION_NOTIFICATION", home.getAction());
        assertEquals("Hello from Ben", home.getStringExtra("message"));

        // a chat push names the other member: home, opened by its tap, opens their chat room
        String ben = "100000000000777";
        // The action field is a JSON string: data.task "chat" with otherUId points to the chat,
        // and ppl maps that id to a nickname, which becomes the room name.
        push(Map.of("uId", me, "badge", "1", "message", "Hi", "nKey", "8", "action",
                "{\"data\":{\"task\":\"chat\",\"otherUId\":\"" + ben + "\"},\"ppl\":{\"" + ben + "\":{\"nickname\":\"Ben\"}}}"));
        show(NotificationActionActivity.class, shadowOf(shadowOf(manager).getNotification(8).contentIntent).getSavedIntent());
        // Home has to be shown with the intent it received before it goes on to start the chat
        // room.
        show(HomeActivity.class, nextStarted(HomeActivity.class));
        Intent room = nextStarted(ChatRoomActivity.class);
        assertEquals(ben, room.getStringExtra("INPUT_STRING_CHAT_ID"));
        assertEquals("Ben", room.getStringExtra("INPUT_STRING_CHAT_ROOM_NAME"));
    }

    @Test
    public void aChatPushWithoutABadgeIsStillShown() {
        logIn("912345681");
        String me = LoginManager.getInstance().getLoginData().getMemberId();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a badge key the push still posts notification 9 with its message.
        push(Map.of("uId", me, "message", "Hello without a count", "nKey", "9"));
        Notification shown = shadowOf(manager).getNotification(9);
        assertEquals("Hello without a count", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void aNewPushTokenIsSentForTheMember() {
        logIn("912345662");
        String me = LoginManager.getInstance().getLoginData().getMemberId();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        // The upload is asynchronous, so the test polls until the account in `state` carries the
        // new token. The extra supplier renders `state.events` as text.
        waitFor("the token upload", () -> "token-2".equals(state.accounts.get(me).pushToken),
                () -> String.valueOf(state.events));
        // The app also keeps the token in its own settings.
        assertEquals("token-2", AppSettings.getInstance().getFcmToken());
    }

    @Test
    public void theInstallReferrerKeepsTheInviteId() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "inviteId%3D42%26src%3Dx");
        // The referrer extra is URL-encoded, and the stored invite id is expected to be just "42".
        new InstallTrackingReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        assertEquals("42", invite());

        // another broadcast action leaves it as it was
        new InstallTrackingReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("other").putExtra("referrer", "inviteId%3D9"));
        // The receiver ignores a broadcast with a different action, so the earlier value of 42
        // stays.
        assertEquals("42", invite());
    }

    private static String invite() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("SHARED_PREFERENCES_APPLICATION_STRING_INVITE_ID", null);
    }

    @Test
    public void aFailedCallIsReportedToTheDebugEndpoint() {
        // The report carries the failed call's form and reply; the newer task kind has its own report.
        RefreshFcmTask failed = new RefreshFcmTask();
        // The body is set by hand because the task is never sent, and the report copies this body
        // as it is.
        failed.setBody("event=setPushToken&pushToken=a b");
        // The recorded report is the failed task's URL, the number passed in (2), its body and the
        // reply ("{}"), separated by spaces.
        WebServiceTaskManager.getInstance().startTask(new DebugTask("{}", 2, failed), this);
        waitFor("the report", () -> state.debugReports.size() == 1);
        assertEquals("https://api.service.example/file/appEvent.php 2 event=setPushToken&pushToken=a b {}",
                state.debugReports.get(0));
        // DebugTask2 builds its report the same way from EditNicknameTask's URL, number 1 and the
        // reply {"s":-1}.
        EditNicknameTask failed2 = new EditNicknameTask(null, "Amy");
        failed2.setBody("nickname=Amy");
        WebServiceTaskManager.getInstance().startTask(new DebugTask2("{\"s\":-1}", 1, failed2), this);
        waitFor("the second report", () -> state.debugReports.size() == 2);
        assertEquals("https://api.service.example/file/nicknameEdit.php 1 nickname=Amy {\"s\":-1}", state.debugReports.get(1));
    }

    @Test
    public void theCallerOnlyTasksReachTheService() throws Exception {
        logIn("912345664");
        String me = LoginManager.getInstance().getLoginData().getMemberId();
        // With Rate.Agree the service records the event "fivestar 1 <memberId>".
        WebServiceTaskManager.getInstance().startTask(new FiveStarTask(FiveStarTask.Rate.Agree), this);
        waitFor("the rating", () -> state.events.contains("fivestar 1 " + me), () -> String.valueOf(state.events));

        // The file is stored under the path that follows the host in the download URL below.
        state.files.put("voice/intro.m4a", new byte[] {1, 2, 3});
        // A one-element array serves as a mutable holder that the anonymous listener can write to.
        File[] saved = new File[1];
        DownloadVoiceTask.download(RuntimeEnvironment.getApplication(), new DownloadVoiceTask.OnDownloadVoiceTaskListener() {
            @Override
            public void onFileReady(File file) {
                saved[0] = file;
            }

            @Override
            public void onFileFailed() {
            }
        }, "https://upload.example/files/voice/intro.m4a", "intro.m4a");
        waitFor("the voice file", () -> saved[0] != null);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
    }

    /** Hears a draw's or a gift's reply: "add wePoint [lastCnt]", or the error. */
    private static final class Draw implements LotteryPointTask.LotteryPointResponseListener,
            ObtainGiftTask.ObtainGiftResponseListener {
        /**
         * Stays null until a callback runs, and the tests poll for that. Successes are written as
         * space-separated numbers, failures as "error" plus the code or error type.
         */
        String result;

        public void onLotteryPointResponseSuccess(int add, long wePoint, int count) {
            result = add + " " + wePoint + " " + count;
        }

        public void onObtainGiftResponseSuccess(ObtainGiftEntity gift) {
            result = gift.getLotteryWePoint() + " " + gift.getAllWePoint();
        }

        public void onLotteryPointResponseError(int code, String message) {
            result = "error " + code;
        }

        public void onObtainGiftResponseError(int code, String message) {
            result = "error " + code;
        }

        public void onLotteryPointResponseNetworkError(ErrorType error) {
            result = "error " + error;
        }

        public void onObtainGiftResponseNetworkError(ErrorType error) {
            result = "error " + error;
        }
    }

    @Test
    public void aLuckyDrawAndAGiftReachTheAccountAndTheirAnimationsPlay() {
        HomeActivity home = logIn("912345665");
        // The account is read back from `state`, so balances the service changes can be checked
        // directly.
        State.Account me = state.accounts.get(LoginManager.getInstance().getLoginData().getMemberId());
        me.wePoint = 5;
        Draw draw = new Draw();
        WebServiceTaskManager.getInstance().startTask(new LotteryPointTask(draw, 1), this);
        waitFor("the draw", () -> draw.result != null);
        // Starting from 5 points, the draw adds 10, which gives 5 + 10 = 15, and the count is 1.
        assertEquals("10 15 1", draw.result);
        Draw gift = new Draw();
        WebServiceTaskManager.getInstance().startTask(new ObtainGiftTask(gift), this);
        waitFor("the gift", () -> gift.result != null);
        // The gift adds 20 lottery points, so the account's total is 15 + 20 = 35, as the next
        // line checks.
        assertEquals("20 35", gift.result);
        assertEquals(35, me.wePoint);

        // no screen starts the animations: started by their intents, each plays, tells its end and closes
        for (Class<? extends Activity> animation : List.of(GiftAnimationActivity.class, StarAnimationActivity.class)) {
            Activity shown = show(animation, new Intent(home, animation));
            // After 2 s of looper time each animation has run out and finished its screen.
            idleFor(2000);
            assertTrue(animation.getSimpleName(), shown.isFinishing());
        }
        // Only broadcasts ending in _ANIMATION_END are kept. They arrive in loop order, gift first
        // and star second.
        assertEquals(List.of("ACTION_GIFT_ANIMATION_END", "ACTION_STAR_ANIMATION_END"),
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().map(Intent::getAction)
                        .filter(a -> a.endsWith("_ANIMATION_END")).collect(Collectors.toList()));
    }
}
