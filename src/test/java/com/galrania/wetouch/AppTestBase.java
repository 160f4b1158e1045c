package com.galrania.wetouch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrania.wetouch.activity.base.AppStartActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPurchaseActivity;
import com.galrania.wetouch.application.WeTouchApplication;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.webservice.WebServiceHostCenter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;
import standin.State;

/**
 * Runs the app as Android starts it (WeTouchApplication from the manifest, then the launcher
 * AppStartActivity) against the stand-in web service, and follows the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandIn standIn;
    protected State state;
    /** Every activity this test built, newest last; destroyed after the test. */
    protected final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startStandIn() throws Exception {
        // Started here, not in @BeforeClass: its TLS must come from the security provider that
        // Robolectric installs for the tests (see StandIn.start).
        if (standIn == null) {
            standIn = new StandIn().start();
        }
        state = standIn.state;
        state.latestVersion = 707;
        state.minVersion = 0;
        state.announcementUrl = "";
        // The app's singletons keep fields from the previous test's application; start afresh,
        // with what the application's onCreate gave AppSettings for this test.
        String versionCode = AppSettings.getInstance().getVersionCode();
        for (String name : new String[] {"manager.AppSettings", "manager.LoginManager", "manager.DebugPreferences",
                "manager.RegisterPreferences", "manager.AuthPhoneManager", "manager.ProfileManager"}) {
            setStatic("com.galrania.wetouch." + name, "instance", null);
        }
        AppSettings.currentHostType = WebServiceHostCenter.HostType.PRODUCTION;
        AppSettings.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppSettings.getInstance().setVersionCode(versionCode);
        ((List<?>) getStatic("com.galrania.wetouch.helper.BroadcastReceiverHelper", "listeners")).clear();
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                ActivityController<? extends Activity> c = screens.get(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that cannot close cleanly does not decide the next test
            }
        }
        WeTouchApplication app = WeTouchApplication.getInstance();
        if (app != null) {
            app.stopHeartBeat();
        }
        idle();
        // Glide keeps one instance per process, bound to this test's application
        Glide.tearDown();
    }

    @AfterClass
    public static void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
    }

    // --- screens ---

    /** Builds the launcher as Android does (create, start, resume) and lets it settle. */
    protected AppStartActivity launchApp() {
        return launchApp(null);
    }

    /** The launcher started with a data Uri (a deep link), or none. */
    protected AppStartActivity launchApp(Uri data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class);
        intent.setData(data);
        return show(AppStartActivity.class, intent);
    }

    /** The screen started by its own Intent, as the system would. */
    protected <T extends Activity> T open(Class<T> type) {
        return show(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** Logs in through the launcher's login screen and the phone form (password secret1); the app then starts HomeActivity. */
    protected void logInByPhone(String countryCode, String number) {
        launchApp();
        com.galrania.wetouch.activity.login.LoginActivity login = follow(com.galrania.wetouch.activity.login.LoginActivity.class);
        idleFor(3000);
        click(login, R.id.register_btn);
        com.galrania.wetouch.activity.login.PhoneNumberLoginActivity phone =
                follow(com.galrania.wetouch.activity.login.PhoneNumberLoginActivity.class);
        android.widget.Spinner codes = view(phone, R.id.phone_country_code);
        waitFor("the phone form", () -> codes.getAdapter() != null);
        for (int i = 0; i < codes.getCount(); i++) {
            if (String.join(" ", texts(codes.getAdapter().getView(i, null, codes))).contains(countryCode)) {
                codes.setSelection(i);
                codes.getOnItemSelectedListener().onItemSelected(codes, null, i, i);
            }
        }
        submitLogin(phone, number, "secret1");
    }

    /** Types the number and the password into the phone login form and sends it. */
    protected static void submitLogin(Activity phone, String number, String password) {
        type(phone, R.id.phone_number, number);
        type(phone, R.id.phone_password, password);
        click(phone, R.id.phone_next);
    }

    /** The activity the app started last (waiting for it), which must be of the given class; builds it. */
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted(expected);
        return show(expected, intent);
    }

    /** Waits for the app to start an activity of this class and gives its intent (skipping others). */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        List<String> seen = new ArrayList<>();
        Intent[] found = new Intent[1];
        waitFor("start of " + expected.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
                if (name.equals(expected.getName())) {
                    found[0] = next;
                    return true;
                }
                seen.add(name);
            }
            return false;
        }, () -> "started instead: " + seen);
        return found[0];
    }

    /** The activity of that class this test built last. */
    protected <T extends Activity> T current(Class<T> type) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (type.isInstance(screens.get(i).get())) {
                return type.cast(screens.get(i).get());
            }
        }
        fail("no " + type.getSimpleName() + " on screen");
        return null;
    }

    /** Opens the "me" panel (HomeFragment) with the home screen's menu icon, unless it is open; its buttons are then on the home screen. */
    protected com.galrania.wetouch.activity.home.HomeFragment openMe(com.galrania.wetouch.activity.home.HomeActivity home) {
        if (home.getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            click(home, R.id.iv_toggle_menu);
        }
        return (com.galrania.wetouch.activity.home.HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The screen that an entry of the home screen's "me" panel (its menu icon opens it) opens. */
    protected <T extends Activity> T fromMe(int entry, Class<T> screen) {
        click(openMe(current(com.galrania.wetouch.activity.home.HomeActivity.class)).requireActivity(), entry);
        return follow(screen);
    }

    /** The balances hub (the "me" panel's btn_rc), once it shows the balances of the init it asks for. */
    protected MyWalletPurchaseActivity openHub() {
        MyWalletPurchaseActivity hub = fromMe(R.id.btn_rc, MyWalletPurchaseActivity.class);
        waitFor("the balances", () -> !text(hub, R.id.coins_result).isEmpty());
        return hub;
    }

    /** A member of country code 886 with an avatar. */
    protected State.Account member(String number, String nickname, String gender) {
        State.Account account = state.addAccount("886", number, nickname, gender, "1995-04-02");
        account.pictures.add("avatar-" + number + ".jpg");
        return account;
    }

    // --- waiting ---

    /** Runs what is due on the main looper now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run on (delayed posts, animations). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper and sleeps a little until the condition holds (web replies come on
     * OkHttp's threads and are posted to the main looper); fails after 30 s (a loaded machine is slow).
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, () -> "");
    }

    protected static void waitFor(String what, BooleanSupplier condition, java.util.function.Supplier<String> detail) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " " + detail.get());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // --- what a screen shows ---

    /** The texts of the shown TextViews (buttons and edits too) of a screen, in layout order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? textView.getTransformationMethod().getTransformation(textView.getText(), textView) : textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** "ClassName: [texts]" for a screen, with the texts of a dialog showing over it. */
    protected static String describe(Activity activity) {
        String s = activity.getClass().getSimpleName() + ": " + texts(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            s += " + dialog " + texts(dialog.getWindow().getDecorView());
        }
        return s;
    }

    protected static void assertShows(Activity activity, String text) {
        List<String> shown = texts(activity);
        for (String s : shown) {
            if (s.contains(text)) {
                return;
            }
        }
        fail(activity.getClass().getSimpleName() + " does not show \"" + text + "\": " + shown);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row of a list that shows this text, or null. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" ", texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void click(Activity activity, int id) {
        View v = view(activity, id);
        String name = activity.getResources().getResourceEntryName(id);
        assertTrue(name + " is not shown", v.isShown() && v.isEnabled());
        // a radio button or check box needs no click listener of its own
        assertTrue(name + " has no click listener", v.performClick() || v instanceof Checkable);
        idle();
    }

    /** Taps the view (isDoubleClick drops taps less than 500 ms apart, by the wall clock). */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        assertTrue(view.performClick());
        idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
        idle();
    }

    // --- reflection for the app's singletons (tests only) ---

    private static Object getStatic(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
