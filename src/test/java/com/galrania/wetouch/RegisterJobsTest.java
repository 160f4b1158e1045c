package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.activity.auth.phone.AuthPhoneActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;
import com.galrania.wetouch.activity.more.FAQContactUsActivity;
import com.galrania.wetouch.activity.more.GuestContactUsActivity;
import com.galrania.wetouch.activity.register.RegisterAccountActivity;
import com.galrania.wetouch.activity.register.RegisterLoginPasswordActivity;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import lib.image.PhotoEditorActivity;
import standin.State;

/**
 * The register jobs from the launcher: a forgotten password reset by SMS (J5), the guest FAQ and
 * contact form (J7), a new account's registration (J8) and an account that completes its data at
 * login (J9), against the stand-in web service.
 */
@Config(shadows = RegisterJobsTest.PlatformFaceDetector.class)
public class RegisterJobsTest extends AppTestBase {

    /**
     * The platform's android.media.FaceDetector (which the ML Kit stand-in uses to check the
     * avatar) finds faces in native code that Robolectric does not have, so it always finds none
     * here; and Robolectric's bitmaps hold no real pixels. This shadow stands in for that native
     * finder: it finds the one face the test's photos show, in the middle of the picture.
     */
    @Implements(android.media.FaceDetector.class)
    public static class PlatformFaceDetector {
        @RealObject
        private android.media.FaceDetector detector;

        @Implementation
        protected int findFaces(Bitmap bitmap, android.media.FaceDetector.Face[] faces) {
            if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
                throw new IllegalArgumentException("only RGB_565 supported");
            }
            android.media.FaceDetector.Face face = ReflectionHelpers.callConstructor(android.media.FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(android.media.FaceDetector.class, detector));
            ReflectionHelpers.setField(face, "mConfidence", 0.5f);
            ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() / 2f);
            ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() / 2f);
            ReflectionHelpers.setField(face, "mEyesDist", bitmap.getWidth() / 5f);
            faces[0] = face;
            return 1;
        }
    }

    // --- the jobs ---

    /** J5: "forgot password" on the phone login, SMS code, new password, then a silent login to home. */
    @Test
    public void forgottenPasswordIsResetWithAnSmsCodeAndLogsIn() {
        State.Account amy = state.addAccount("886", "912345678", "Amy", "0", "1995-04-02");
        PhoneNumberLoginActivity phone = openPhoneLogin();

        click(phone, R.id.phone_forget_password);
        AuthPhoneActivity auth = follow(AuthPhoneActivity.class);
        assertEquals(auth.getString(R.string.actionReset), ((Toolbar) view(auth, R.id.toolbar)).getTitle().toString());
        sendSms(auth, "912345678");
        assertEquals("2", state.sms.get("+886912345678").from);
        typeCode(auth, state.smsCode("886", "912345678"));

        RegisterLoginPasswordActivity password = follow(RegisterLoginPasswordActivity.class);
        assertTrue(auth.isFinishing());
        type(password, R.id.rlpf_cet_newPasswordInput, "newsecret");
        type(password, R.id.rlpf_cet_confirmPasswordInput, "newsecret");
        click(password, R.id.rlpf_btn_submit);

        follow(HomeActivity.class);
        assertTrue(password.isFinishing());
        assertNotNull("the new password reached the service", amy.password);
        assertNull("the code is used up", state.smsCode("886", "912345678"));
        assertEquals("912345678", LoginManager.getInstance().getPhoneAccount());
        assertEquals(amy.memberId, LoginManager.getInstance().getLoginData().getMemberId());
    }

    /** J7: a guest reads the FAQ, opens the contact form, attaches a photo and sends it. */
    @Test
    public void guestReadsTheFaqAndSendsTheContactFormWithAPhoto() {
        LoginActivity login = openLogin();
        click(login, R.id.login_btn);
        FAQContactUsActivity faq = follow(FAQContactUsActivity.class);
        settle("the FAQ", () -> texts(faq).contains("How do I change my password?"));
        assertShows(faq, "Account");
        click((View) viewWithText(faq.getWindow().getDecorView(), "How do I change my password?").getParent());
        settle("the answer", () -> texts(faq).contains("On the login page, tap the reset link and verify your phone number by SMS."));

        RecyclerView list = view(faq, R.id.rv_faq);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        click(faq, R.id.contactButton);
        Intent formIntent = nextStarted(GuestContactUsActivity.class);
        GuestContactUsActivity form = show(GuestContactUsActivity.class, formIntent);
        type(form, R.id.et_name, "Bob");
        type(form, R.id.et_email, "bob@mail.example");
        type(form, R.id.et_content, "I cannot find the reset link.");

        RecyclerView photos = view(form, R.id.rv_photo);
        click(photos.getChildAt(0).findViewById(R.id.removeButton));
        pickImage(form, photo(Color.rgb(40, 120, 200)));
        settle("the photo in the form", () -> photos.getAdapter().getItemCount() == 2);

        shadowOf(form).clickMenuItem(R.id.menu_action_send);
        settle("the success dialog", () -> !state.contacts.isEmpty() && latestDialogShows(form.getString(R.string.guest_contact_us_success_msg)));
        State.Contact sent = state.contacts.get(0);
        assertEquals("Bob", sent.name());
        assertEquals("bob@mail.example", sent.email());
        assertEquals("I cannot find the reset link.", sent.text());
        assertNull("sent as a guest", sent.memberId());
        assertEquals(1, sent.images().size());
        assertTrue(state.files.containsKey(sent.images().get(0)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        shadowOf(faq).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue("a sent form closes the FAQ too", faq.isFinishing());
    }

    /** J7: a photo that can no longer be read (its cached copy is gone) ends the sending with the failure toast. */
    @Test
    public void aContactPhotoThatCannotBeReadEndsWithTheFailureToast() {
        GuestContactUsActivity form = show(GuestContactUsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuestContactUsActivity.class));
        type(form, R.id.et_name, "Bob");
        type(form, R.id.et_email, "bob@mail.example");
        type(form, R.id.et_content, "My photo will not upload.");
        RecyclerView photos = view(form, R.id.rv_photo);
        click(photos.getChildAt(0).findViewById(R.id.removeButton));
        pickImage(form, photo(Color.rgb(200, 120, 40)));
        settle("the photo in the form", () -> photos.getAdapter().getItemCount() == 2);
        for (File cached : new File(form.getCacheDir(), "image_manager_disk_cache").listFiles()) {
            cached.delete();
        }

        shadowOf(form).clickMenuItem(R.id.menu_action_send);
        settle("the failure toast", () -> form.getString(R.string.guest_contact_us_content_upload_fail_msg).equals(toast()));
        assertTrue(state.contacts.isEmpty());
    }

    /** J8: register from the phone login: SMS, password, nickname, gender and birthday, avatar; then home. */
    @Test
    public void newAccountRegistersStepByStepAndLogsIn() {
        PhoneNumberLoginActivity phone = openPhoneLogin();
        click(phone, R.id.phone_register);
        RegisterAccountActivity register = follow(RegisterAccountActivity.class);
        assertEquals(0, page(register));

        sendSms(register, "987654321");
        assertEquals("3", state.sms.get("+886987654321").from);
        typeCode(register, state.smsCode("886", "987654321"));
        settle("the password page", () -> page(register) == 1);
        type(register, R.id.rlpf_cet_newPasswordInput, "secret88");
        type(register, R.id.rlpf_cet_confirmPasswordInput, "secret88");
        click(register, R.id.rlpf_btn_submit);
        settle("the nickname page", () -> page(register) == 2);
        State.Account account = state.account("886", "987654321");
        assertNotNull("the service made the account", account);
        assertFalse(account.profileComplete());

        fillInProfile(register, "Carl", "Male");

        follow(HomeActivity.class);
        assertEquals("Carl", account.nickname);
        assertEquals("1", account.gender);
        assertEquals(String.format("%tF", twentyYearsAgo()), account.birthday);
        assertEquals(1, account.pictures.size());
        assertTrue(state.files.containsKey(account.pictures.get(0)));
        assertEquals(account.memberId, LoginManager.getInstance().getLoginData().getMemberId());
    }

    /**
     * J9: a login answered -666 opens registration at the nickname page; once the data is sent the
     * phone login shows the number again and the user logs in. (The app would log in by itself
     * with the stored RSA password, but LoginTask encrypts with a key the code hides, which
     * StringUtils.encryptRsa cannot read, so the stored password is empty.)
     */
    @Test
    public void accountWithoutProfileCompletesItsDataAtLogin() {
        State.Account dora = state.addAccount("886", "934567890", null, null, null);
        PhoneNumberLoginActivity phone = openPhoneLogin();
        submitLogin(phone, "934567890", "secret99");

        RegisterAccountActivity register = follow(RegisterAccountActivity.class);
        assertEquals(2, page(register));
        fillInProfile(register, "Dora", "Female");
        assertEquals("934567890", ((EditText) view(phone, R.id.phone_number)).getText().toString());
        click(phone, R.id.phone_next);

        follow(HomeActivity.class);
        assertEquals("Dora", dora.nickname);
        assertEquals("0", dora.gender);
        assertEquals(String.format("%tF", twentyYearsAgo()), dora.birthday);
        assertEquals(1, dora.pictures.size());
    }

    // --- the rules they rest on ---

    /** Login answer -665 (a device the account has not used): SMS check, a wrong code refused, then the session opens. */
    @Test
    public void loginFromANewDeviceIsConfirmedBySmsCode() {
        State.Account eve = state.addAccount("886", "945678901", "Eve", "0", "1990-05-05");
        eve.devices.add("her-old-phone");
        PhoneNumberLoginActivity phone = openPhoneLogin();
        submitLogin(phone, "945678901", "secret77");

        AuthPhoneActivity auth = follow(AuthPhoneActivity.class);
        assertEquals(auth.getString(R.string.menu_auth_phone), ((Toolbar) view(auth, R.id.toolbar)).getTitle().toString());
        assertEquals("945678901", ((EditText) view(auth, R.id.phoneNumberTextView)).getText().toString());
        click(auth, R.id.phoneSendContainer);
        settle("the code step", () -> auth.findViewById(R.id.bottomLayout).isShown());
        assertEquals("4", state.sms.get("+886945678901").from);
        String code = state.smsCode("886", "945678901");

        enterCode(auth, code.equals("000000") ? "111111" : "000000");
        settle("the refusal", () -> ShadowToast.showedToast("The code is not right."));
        assertFalse(auth.isFinishing());
        assertTrue(auth.findViewById(R.id.bottomLayout).isShown());

        typeCode(auth, code);
        follow(HomeActivity.class);
        assertTrue(auth.isFinishing());
        assertTrue(eve.devices.contains(eve.sessionDevice));
        assertEquals(eve.memberId, LoginManager.getInstance().getLoginData().getMemberId());
        assertNull("no password page on this way", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The silent login meets -665 too: after the SMS check the stored password, already encrypted, stays as it was. */
    @Test
    public void silentLoginFromANewDeviceKeepsTheStoredPassword() {
        State.Account fay = state.addAccount("886", "945678902", "Fay", "0", "1991-06-06");
        fay.devices.add("her-old-phone");
        LoginManager.getInstance().setCountryCode("886");
        LoginManager.getInstance().setPhoneAccount("945678902");
        LoginManager.getInstance().setRsaPassword("rsa-encrypted-secret");
        AppSettings.getInstance().setLastHostType(AppSettings.getInstance().getHostType());
        launchApp();
        follow(LoginActivity.class);
        follow(PhoneNumberLoginActivity.class);

        AuthPhoneActivity auth = follow(AuthPhoneActivity.class);
        settle("the phone step", () -> auth.findViewById(R.id.phoneSendContainer).isShown());
        click(auth, R.id.phoneSendContainer);
        settle("the code step", () -> auth.findViewById(R.id.bottomLayout).isShown());
        typeCode(auth, state.smsCode("886", "945678902"));
        follow(HomeActivity.class);
        assertEquals("rsa-encrypted-secret", LoginManager.getInstance().getRsaPassword());
    }

    /** Back in registration steps one page back from the gender page; from the nickname page, leaving clears the session. */
    @Test
    public void leavingRegistrationStepsBackThenClearsTheSession() {
        State.Account fay = state.addAccount("886", "956789012", null, null, null);
        PhoneNumberLoginActivity phone = openPhoneLogin();
        submitLogin(phone, "956789012", "secret66");
        RegisterAccountActivity register = follow(RegisterAccountActivity.class);
        type(register, R.id.rnf_cet_nicknameInput, "Fay");
        click(register, R.id.rnf_btn_submit);
        settle("the gender and birthday page", () -> page(register) == 3);

        click(register, R.id.bar_title_login_nb_backButton);
        settle("the nickname page", () -> page(register) == 2);
        assertNotNull(LoginManager.getInstance().getLoginData());
        click(register, R.id.bar_title_login_nb_backButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(register.isFinishing());
        assertTrue("the phone login gives up too", phone.isFinishing());
        assertNull(LoginManager.getInstance().getLoginData());
        assertEquals("", LoginManager.getInstance().getRsaPassword());
        assertNull("nothing reached the service", fay.nickname);
    }

    // --- the steps ---

    private LoginActivity openLogin() {
        launchApp();
        LoginActivity login = follow(LoginActivity.class);
        idleFor(3000);
        return login;
    }

    private PhoneNumberLoginActivity openPhoneLogin() {
        click(openLogin(), R.id.register_btn);
        PhoneNumberLoginActivity phone = follow(PhoneNumberLoginActivity.class);
        waitFor("country codes", () -> ((android.widget.Spinner) view(phone, R.id.phone_country_code)).getAdapter() != null);
        return phone;
    }

    /** The phone step of AuthPhoneFragment (country code as the list gives it first: 886). */
    private void sendSms(Activity screen, String number) {
        type(screen, R.id.phoneNumberTextView, number);
        click(screen, R.id.phoneSendContainer);
        settle("the code step", () -> screen.findViewById(R.id.bottomLayout).isShown());
        assertShows(screen, "+886" + number);
    }

    /** Types the SMS code digit by digit (the last digit sends it) and waits for its acceptance. */
    private void typeCode(Activity screen, String code) {
        enterCode(screen, code);
        settle("the code check", () -> ShadowToast.showedToast(screen.getString(R.string.success_auth_phone)));
    }

    private void enterCode(Activity screen, String code) {
        int[] fields = {R.id.captchaInput1, R.id.captchaInput2, R.id.captchaInput3, R.id.captchaInput4,
                R.id.captchaInput5, R.id.captchaInput6};
        // reading the SMS takes a person a moment (the app ignores a second tap within half a second)
        sleep(600);
        for (int i = 0; i < 6; i++) {
            type(screen, fields[i], code.substring(i, i + 1));
        }
    }

    private static Calendar twentyYearsAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -20);
        return calendar;
    }

    /** Nickname, gender and birthday (Compose), avatar picked from the gallery and edited, then sent. */
    private void fillInProfile(RegisterAccountActivity register, String nickname, String gender) {
        type(register, R.id.rnf_cet_nicknameInput, nickname);
        click(register, R.id.rnf_btn_submit);
        settle("the gender and birthday page", () -> page(register) == 3 && composeTexts(register).contains(gender));

        clickCompose(register, gender);
        // the wheels start on the date 20 years ago, which the screen takes as the birthday
        settle("the wheels", () -> composeTexts(register).contains(twentyYearsAgo().get(Calendar.YEAR) + "\u5e74"));
        clickCompose(register, register.getString(R.string.next_step));
        settle("the avatar page", () -> page(register) == 4);

        click(register.findViewById(R.id.iv_avatar));
        byte[] picture = photo(Color.rgb(230, 180, 150));
        pickImage(register, picture);
        // The picker then opens the photo editor (lib.image.PhotoEditorActivity), which draws with
        // GPUImage: OpenGL ES, which Robolectric lacks (EGLImpl has no native code here). So the
        // test answers it as the editor does when the user keeps the picture: RESULT_OK with the
        // Uri of the JPEG it saved in Pictures/Pixelnest (BitmapUtils.saveBitmapToFilePath).
        Intent edit = started(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(PhotoEditorActivity.class.getName()));
        assertNotNull(edit.getData());
        shadowOf(register).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(savedEdit(register, picture)));
        idle();

        click(register, R.id.btn_submit);
        settle("the registration sent", register::isFinishing);
    }

    // --- helpers ---

    private static int page(RegisterAccountActivity register) {
        return ((androidx.viewpager.widget.ViewPager) register.findViewById(R.id.register_vp_viewPager)).getCurrentItem();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Like waitFor, but lets the app's clock run too (the picker and the editor wait a second). */
    private static void settle(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /** The next started intent that matches (skipping others), waiting for it. */
    private static Intent started(Predicate<Intent> which) {
        Intent[] found = new Intent[1];
        settle("an intent", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (which.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Answers the gallery the app opened with a picked image, as the system's picker returns it: a content Uri. */
    private static void pickImage(Activity screen, byte[] jpeg) {
        Intent pick = started(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + jpeg.length);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /** A small JPEG: a face-like picture (a light oval with two dark eyes) on a coloured ground. */
    private static byte[] photo(int skin) {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 90, 60));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(skin);
        canvas.drawOval(60, 40, 180, 200, paint);
        paint.setColor(Color.rgb(30, 20, 20));
        canvas.drawCircle(95, 105, 10, paint);
        canvas.drawCircle(145, 105, 10, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Uri savedEdit(Activity screen, byte[] jpeg) {
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pixelnest/" + System.currentTimeMillis() + ".jpg");
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(file);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static TextView viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    // --- Compose, through the semantics tree of the screen's ComposeViews ---

    private static List<SemanticsNode> composeNodes(Activity screen) {
        List<SemanticsNode> nodes = new ArrayList<>();
        collectRoots(screen.getWindow().getDecorView(), nodes);
        return nodes;
    }

    private static void collectRoots(View view, List<SemanticsNode> nodes) {
        if (view instanceof RootForTest) {
            if (view.isShown()) {
                collectNodes(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode(), nodes);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRoots(((ViewGroup) view).getChildAt(i), nodes);
            }
        }
    }

    private static void collectNodes(SemanticsNode node, List<SemanticsNode> nodes) {
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) {
            collectNodes(child, nodes);
        }
    }

    private static String text(SemanticsNode node) {
        SemanticsConfiguration config = node.getConfig();
        if (!config.contains(SemanticsProperties.INSTANCE.getText())) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (AnnotatedString part : config.get(SemanticsProperties.INSTANCE.getText())) {
            s.append(part.getText());
        }
        return s.toString();
    }

    private static List<String> composeTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : composeNodes(screen)) {
            if (!text(node).isEmpty()) {
                texts.add(text(node));
            }
        }
        return texts;
    }

    /** Clicks the enabled Compose element that shows this text, as a tap would. */
    private static void clickCompose(Activity screen, String label) {
        for (SemanticsNode node : composeNodes(screen)) {
            SemanticsConfiguration config = node.getConfig();
            if (text(node).equals(label) && config.contains(SemanticsActions.INSTANCE.getOnClick())
                    && !config.contains(SemanticsProperties.INSTANCE.getDisabled())) {
                config.get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                idleFor(100);
                return;
            }
        }
        throw new AssertionError("no enabled \"" + label + "\" to click in " + composeTexts(screen));
    }
}
