package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.profile.EditMyProfileActivity;
import com.galrania.wetouch.activity.profile.EditMyProfileWorkSettingActivity;
import com.galrania.wetouch.activity.profile.EditPhotoDialogFragment;
import com.galrania.wetouch.activity.profile.MyProfileActivity;
import com.galrania.wetouch.activity.profile.PreviewPhotoActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * The profile jobs (J41-J45) from the app's start: a login through the app, then the member's own
 * profile, which the avatar of the home screen's "me" panel opens.
 */
public class ProfileJobsTest extends AppTestBase {

    /** A member, Amy, with these pictures. */
    private State.Account amy(String number, String... pictures) {
        State.Account account = state.addAccount("886", number, "Amy", "0", "1995-04-02");
        for (String picture : pictures) {
            state.files.put(picture, new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            account.pictures.add(picture);
        }
        return account;
    }

    /** Logs in through the launcher and the phone-number screen. */
    private State.Account logIn(State.Account account) {
        logInByPhone("886", account.number);
        follow(HomeActivity.class);
        return account;
    }

    /** My profile, which the "me" panel's avatar opens once it has pulsed, when it shows the member's nickname. */
    private MyProfileActivity openMyProfile() {
        click(openMe(current(HomeActivity.class)).requireActivity(), R.id.rl_edit_myprofile);
        idleFor(500);
        MyProfileActivity profile = follow(MyProfileActivity.class);
        waitFor("the profile", () -> ((TextView) view(profile, R.id.home_count_one)).length() > 0, () -> describe(profile));
        return profile;
    }

    /** The form that my profile's edit button opens, once it shows the profile. */
    private EditMyProfileActivity openEditProfile() {
        click(openMyProfile(), R.id.home_add_icon);
        EditMyProfileActivity edit = follow(EditMyProfileActivity.class);
        waitFor("the form", () -> ((TextView) view(edit, R.id.labelOne)).length() > 0, () -> describe(edit));
        return edit;
    }

    /**
     * Once the form shows no wait dialog, taps a picture slot and then a button of its options
     * dialog, and lets the dialog's menu animate away (the form takes taps half a second apart).
     */
    private void pictureOption(EditMyProfileActivity edit, int slotView, int button) throws InterruptedException {
        waitFor("the form", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(600);
        click(edit, slotView);
        idleFor(1000);
        Dialog options = ((DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag(EditPhotoDialogFragment.class.getCanonicalName())).getDialog();
        assertTrue(options.findViewById(button).performClick());
        idleFor(1000);
    }

    @Test
    public void j41MyProfileShowsPhotosIntroductionVoiceInterestsLikesAndRank() {
        State.Account me = amy("912000041", "profile/a.jpg", "profile/b.jpg");
        state.profiles.put(me.memberId, new HashMap<>(Map.of("brief", "Hiking on Sundays", "work", "Nurse", "show_work", 1,
                "audio", "https://upload.example/files/audio/v.m4a", "audioLength", 12, "interests", new HashMap<>(Map.of("sport", 4L)))));
        // one woman more, with 5 likes
        state.likesReceived.put(state.addAccount("886", "912000141", "Bea", "0", "1996-01-01").memberId, 5);
        logIn(me);
        // with no likes, the likes row and its share icon are hidden
        MyProfileActivity first = openMyProfile();
        assertFalse(view(first, R.id.home_likes_button).isShown());
        first.finish();
        // 3 members liked Amy: she is second in the women's ranking
        state.likesReceived.put(me.memberId, 3);
        MyProfileActivity profile = openMyProfile();
        waitFor("the likes", () -> texts(profile).contains("3 people like you"), () -> describe(profile));
        List<String> shown = texts(profile);
        assertTrue(shown.toString(), shown.containsAll(List.of("Amy", ", 31", "1 / 2", "Nurse", "0:12", "Sport",
                "3 people like you", "Popularity rank: 2")));
        assertTrue(shown.toString(), !shown.contains("Music"));
        assertEquals(2, ((ViewPager) view(profile, R.id.home_photo_pager)).getAdapter().getCount());
        // the likes row's button shares my profile
        click(profile, R.id.home_likes_button);
        idleFor(500);
        assertEquals("https://share.service.example/person/" + me.memberId, sharedText());
    }

    @Test
    public void j42EditsNicknameWorkAndPictureSlots() throws InterruptedException {
        State.Account me = amy("912000042", "profile/a.jpg", "profile/b.jpg", "profile/c.jpg");
        me.coins = 500;
        logIn(me);
        EditMyProfileActivity edit = openEditProfile();
        assertEquals("Amy", text(edit, R.id.labelOne));

        // nickname: its dialog, typed and confirmed
        click(edit, R.id.labelOne);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nickname_input)).setText("Amelia");
        dialog.findViewById(R.id.nickname_confirm_button).performClick();
        waitFor("the new nickname", () -> "Amelia".equals(me.nickname));

        // the third picture made the main one: it swaps places with the first
        pictureOption(edit, R.id.my_profile_add_image2_view, R.id.button_replace);
        waitFor("the new order", () -> me.pictures.equals(List.of("profile/c.jpg", "profile/b.jpg", "profile/a.jpg")));
        // the second picture deleted
        pictureOption(edit, R.id.my_profile_add_image1_view, R.id.button_delete);
        waitFor("the deletion", () -> me.pictures.equals(List.of("profile/c.jpg", "profile/a.jpg")));
        // a cartoon avatar: the carousel that the main picture's options open, on its first icon, confirmed
        pictureOption(edit, R.id.my_profile_add_image_view, R.id.button_set_avatar);
        click(edit, R.id.my_profile_add_image_submit_button);
        waitFor("the cartoon avatar", () -> Integer.valueOf(1).equals(state.profiles.get(me.memberId).get("picType")));

        // work, on its own page
        click(edit, R.id.bottomLayout);
        EditMyProfileWorkSettingActivity work = follow(EditMyProfileWorkSettingActivity.class);
        type(work, R.id.setting_input, "Nurse");
        click(work, R.id.setting_show_switch);
        click(work, R.id.setting_confirm_button);
        waitFor("the work saved", work::isFinishing);
        assertEquals("Nurse", state.profiles.get(me.memberId).get("work"));
        assertEquals(1, state.profiles.get(me.memberId).get("show_work"));
    }

    @Test
    public void aCartoonAvatarStaysWhenTheFormIsLeftUntouched() {
        State.Account me = amy("912000143", "profile/a.jpg");
        state.profiles.put(me.memberId, new HashMap<>(Map.of("picType", 3)));
        logIn(me);
        EditMyProfileActivity edit = openEditProfile();
        // the carousel opens on the third icon; leaving without scrolling it keeps that icon
        edit.onBackPressed();
        long replied = System.currentTimeMillis() + 2000;
        waitFor("the form closed and its requests answered", () -> edit.isFinishing() && System.currentTimeMillis() > replied);
        assertEquals(3, state.profiles.get(me.memberId).get("picType"));
    }

    /**
     * Records a clip of that many seconds on the voice sheet of the form; as the recorder of a
     * device would, it leaves an MP4 file of that length (its movie header) for the upload.
     */
    private void record(EditMyProfileActivity edit, int seconds) throws IOException {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(edit, R.id.formFrameContainer);
        DialogFragment sheet = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("ProfileVoiceRecordingFragment");
        sheet.getDialog().findViewById(R.id.voice_record_button).performClick();
        idleFor(seconds * 1000L + 100);
        assertEquals(String.format("00:%02d", seconds), ((TextView) sheet.getDialog().findViewById(R.id.voice_timer_text)).getText().toString());
        sheet.getDialog().findViewById(R.id.voice_record_button).performClick();
        File[] clips = new File(edit.getExternalCacheDir(), "audio").listFiles();
        Files.write(clips[clips.length - 1].toPath(), ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).array());
        idleFor(600);
    }

    @Test
    public void j43RecordsAVoiceIntro() throws IOException {
        State.Account me = logIn(amy("912000043", "profile/a.jpg"));
        EditMyProfileActivity edit = openEditProfile();
        // with no clip, the form shows the record prompt, which record taps
        View prompt = view(edit, R.id.formFrameContainer);
        assertTrue(prompt.isShown() && prompt.getHeight() > 0);
        record(edit, 5);
        waitFor("the clip saved", () -> Integer.valueOf(5).equals(state.profiles.get(me.memberId).get("audioLength")));
        waitFor("the clip's length on the form", () -> "0:05".equals(text(edit, R.id.formTitleView)));
        waitFor("the sheet closed", () -> edit.getSupportFragmentManager().findFragmentByTag("ProfileVoiceRecordingFragment") == null);
        assertTrue(state.files.containsKey(((String) state.profiles.get(me.memberId).get("audio")).replace("https://upload.example/files/", "")));
    }

    @Test
    public void aNicknameAVoiceClipAndTheIntroductionAreCheckedBeforeTheyAreSent() throws IOException {
        State.Account me = amy("912000142", "profile/a.jpg");
        state.profiles.put(me.memberId, new java.util.HashMap<>(java.util.Map.of("brief", "Hello")));
        logIn(me);
        EditMyProfileActivity edit = openEditProfile();

        // an empty nickname is refused on the dialog; with fewer than 200 coins the coin shop opens
        click(edit, R.id.labelOne);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.nickname_confirm_button).performClick();
        assertEquals(edit.getString(R.string.input_nickname_hint), String.valueOf(((EditText) dialog.findViewById(R.id.nickname_input)).getError()));
        ((EditText) dialog.findViewById(R.id.nickname_input)).setText("Amelia");
        dialog.findViewById(R.id.nickname_confirm_button).performClick();
        nextStarted(com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity.class);
        assertEquals("Amy", me.nickname);

        // a clip under 3 seconds is not uploaded
        record(edit, 2);
        assertEquals(edit.getString(R.string.error_audio_message).replace("#1#", "3").replace("#2#", "30"), toast());
        assertEquals("", state.profiles.get(me.memberId).get("audio"));

        // an introduction may not be emptied
        type(edit, R.id.inputField, " ");
        ((androidx.appcompat.widget.Toolbar) view(edit, R.id.formToolbar)).getMenu().performIdentifierAction(R.id.check, 0);
        idle();
        assertEquals("Hello", state.profiles.get(me.memberId).get("brief"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(edit.getString(R.string.require_introduction)));
    }

    /** The share sheet the app opened last, waiting for it: the text it shares. */
    private static String sharedText() {
        Intent[] chooser = new Intent[1];
        waitFor("the share sheet", () -> {
            Intent next;
            while ((next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    chooser[0] = next;
                }
            }
            return chooser[0] != null;
        });
        return ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void j44AnotherMembersProfileIsSharedAndLiked() {
        State.Account bob = state.addAccount("886", "912000144", "Bob", "1", "1990-01-01");
        state.files.put("profile/bob.jpg", new byte[] {1});
        bob.pictures.add("profile/bob.jpg");
        state.profiles.put(bob.memberId, new HashMap<>(Map.of("brief", "Guitar and cats")));
        logIn(amy("912000044"));
        // as the lists open a member's profile (IntentLauncher.startYourProfile)
        YourProfileActivity profile = show(YourProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), YourProfileActivity.class)
                .putExtra("INPUT_INTENT_INT_FROM_WHERE", 100).putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", bob.memberId));
        waitFor("Bob's profile", () -> texts(profile).contains("Guitar and cats"), () -> describe(profile));
        idleFor(2000);
        assertShows(profile, "Bob");
        assertTrue(state.visits.get(bob.memberId).containsKey(state.account("886", "912000044").memberId));

        click(profile, R.id.share_button);
        assertEquals("https://share.service.example/person/" + bob.memberId, sharedText());

        // a like closes the profile and hands the like to the list it came from
        click(profile, R.id.option_button);
        idleFor(2000);
        assertTrue(profile.isFinishing());
        List<Intent> sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent like = sent.stream().filter(i -> "ACTION_LIKE_DISLIKE_TASK".equals(i.getAction())).reduce((a, b) -> b).orElseThrow();
        assertEquals(bob.memberId, like.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID"));
        assertEquals(1, like.getIntExtra("OUTPUT_INTENT_INT_LIKE_DISLIKE_TYPE", 0));
    }

    @Test
    public void j45APhotoIsPreviewedAndSavedToTheGallery() throws IOException {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        state.files.put("chat/photo.png", png.toByteArray());
        logIn(amy("912000045"));
        // as a chat or system message's picture opens it
        PreviewPhotoActivity preview = show(PreviewPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreviewPhotoActivity.class)
                .putExtra("INPUT_STRING_PHOTO_URI", "https://upload.example/files/chat/photo.png"));
        // the gallery's store: its next picture and that picture's file
        org.robolectric.shadows.ShadowContentResolver gallery = org.robolectric.Shadows.shadowOf(preview.getContentResolver());
        gallery.setNextDatabaseIdForInserts(1);
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        gallery.registerOutputStream(android.net.Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), file);

        click(preview, R.id.iv_failed);
        waitFor("the saved photo", () -> file.size() > 0);
        android.content.ContentValues saved = gallery.getInsertStatements().get(0).getContentValues();
        assertTrue(saved.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME).matches("wt_\\d+\\.jpg"));
        assertEquals("image/jpeg", saved.getAsString(android.provider.MediaStore.MediaColumns.MIME_TYPE));
        assertEquals((byte) 0xff, file.toByteArray()[0]);
        assertEquals((byte) 0xd8, file.toByteArray()[1]);
    }
}
