package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrania.wetouch.activity.auth.person.RealPersonAuthTipDialogActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.profile.EditMyProfileActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPurchaseActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.real.auth.RealPersonAuthActivity;
import com.galrania.wetouch.real.auth.fragments.GalleryFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import lib.image.PhotoEditorActivity;
import lib.image.action.Action;
import lib.image.action.ActionController;
import lib.image.crop.CropActivity;
import lib.image.crop.CropView;
import lib.image.processing.PhotoProcessingActivity;
import lib.image.processing.PhotoProcessingIntentBuilder;
import standin.State;

/**
 * Real-person verification, the picker and the photo editor (J81-J85). The camera (CameraX) and
 * GPUImage's OpenGL have no device under Robolectric: J81 runs up to the camera page and then
 * answers as its confirm button does (the start and end broadcasts with the selfie file); the
 * editor is used up to its filters. lib.image's CropActivity and PhotoProcessingActivity have no
 * caller in the app, so they are started by their Intent, as a caller of the library would.
 */
@Config(instrumentedPackages = "jp.co.cyberagent.android.gpuimage", shadows = PhotoJobsTest.UnfilteredGPUImage.class)
public class PhotoJobsTest extends AppTestBase {

    /**
     * GPUImage renders filters with OpenGL ES (and its own native code), which Robolectric does
     * not have: this stand-in for the GPU gives the picture back unfiltered, so the editors can
     * open; the filters' look is not tested here.
     */
    @Implements(GPUImage.class)
    public static class UnfilteredGPUImage {
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setFilter(GPUImageFilter filter) {
        }

        @Implementation
        protected void setScaleType(GPUImage.ScaleType scaleType) {
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /** J81: the wallet's coins card asks an unverified member for a selfie, which is uploaded for review. */
    @Test
    public void j81RealPersonVerificationSendsTheSelfieForReview() throws Exception {
        State.Account me = logIn("912000081");
        MyWalletPurchaseActivity hub = fromMe(R.id.btn_rc, MyWalletPurchaseActivity.class);
        waitFor("the profile", () -> com.galrania.wetouch.manager.ProfileManager.getInstance().getProfile() != null);
        click(hub, R.id.coins_btn);
        RealPersonAuthTipDialogActivity tip = follow(RealPersonAuthTipDialogActivity.class);
        click(tip, R.id.authAgreeButton);
        RealPersonAuthActivity auth = follow(RealPersonAuthActivity.class);

        // The permissions page asks for the camera; granted, it goes on to the camera page.
        assertEquals(Manifest.permission.CAMERA, shadowOf(auth).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        auth.onRequestPermissionsResult(shadowOf(auth).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        waitFor("the camera page", () -> cameraPage(auth) != null);
        assertTrue(texts(cameraPage(auth).requireView()).contains(auth.getString(R.string.text_auth_real_person_tip_title)));

        // No camera here: the selfie is answered as the page's confirm button sends it.
        File selfie = new File(RealPersonAuthActivity.Companion.getAuthCacheDir(auth), "selfie.jpg");
        write(selfie, jpeg(300, 400));
        BroadcastSender.sendRealPersonAuthPhotoStart(auth, selfie, MyWalletPurchaseActivity.class.getCanonicalName());
        BroadcastSender.sendRealPersonAuthEnd(auth, MyWalletPurchaseActivity.class.getCanonicalName());
        auth.finish();
        waitFor("the selfie under review", () -> Integer.valueOf(1).equals(state.profiles.getOrDefault(me.memberId, java.util.Map.of()).get("realStatus")));
    }

    /** J82: a photo taken with the camera app, after the permission prompt, through the FileProvider, into the editor. */
    @Test
    public void j82CameraPhotoAfterThePermissionPromptGoesToTheEditor() throws Exception {
        logIn("912000082");
        EditMyProfileActivity edit = open(EditMyProfileActivity.class);
        waitFor("the form", () -> view(edit, R.id.my_profile_add_image1_view).isShown(), () -> describe(edit));
        click(edit, R.id.my_profile_add_image1_view);
        idleFor(1000);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button_take_photo).performClick());
        idleFor(1000);

        // No camera permission yet: the picker explains, then asks.
        positiveButton(ShadowDialog.getLatestDialog()).performClick();
        idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galrania.wetouch.fileprovider", output.getAuthority());
        // The camera app writes the photo into the file the provider's Uri names (its "camera" root).
        write(new File(edit.getExternalCacheDir(), output.getLastPathSegment()), jpeg(640, 480));
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        Intent editor = nextStarted(PhotoEditorActivity.class);
        Bitmap taken = BitmapFactory.decodeFile(editor.getData().getPath());
        assertEquals(640, taken.getWidth());
    }

    /** J83: the editor rotates the picked photo and keeps a square of the crop frame (filters need OpenGL). */
    @Test
    public void j83EditorRotatesAndKeepsASquare() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "picked.jpg");
        write(picked, jpeg(800, 600));
        PhotoEditorActivity editor = show(PhotoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class).setData(Uri.fromFile(picked)));
        click(editor, R.id.activityPhotoEditor_rotateImageView);
        idleFor(1000);
        menu(editor, R.id.activityPhotoEditor_toolbar, R.id.menuPhotoEditor_actionFinish);

        Bitmap saved = saved(editor);
        assertEquals(600, saved.getWidth());
        assertEquals(600, saved.getHeight());
        assertTrue(saved(editor) != null && shadowOf(editor).getResultIntent().getData().getPath().contains("/Pixelnest/"));
    }

    /** J83: a picked photo whose content Uri has no file path behind it opens in the editor too. */
    @Test
    public void j83EditorOpensAPickedPhotoWithoutAFilePath() throws Exception {
        byte[] photo = jpeg(800, 600);
        Uri picked = Uri.parse("content://com.example.photos/picked/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
        PhotoEditorActivity editor = show(PhotoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class).setData(picked));
        assertTrue(!editor.isFinishing());
        menu(editor, R.id.activityPhotoEditor_toolbar, R.id.menuPhotoEditor_actionFinish);

        assertEquals(600, saved(editor).getWidth());
    }

    /** J84: CropActivity, started by its Intent, rotates the photo and saves the crop in the caller's folder. */
    @Test
    public void j84CropSavesIntoTheCallersFolder() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.jpg");
        write(photo, jpeg(500, 700));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .setData(Uri.fromFile(photo))
                .putExtra("saveFolderName", "Avatars")
                .putExtra("saveFileName", "me.jpg");
        CropActivity crop = show(CropActivity.class, intent);
        click(crop, R.id.crop_rotateImageButton);
        idleFor(1000);
        menu(crop, R.id.crop_toolbar, R.id.menuCrop_cropFinish);

        Bitmap saved = saved(crop);
        assertTrue(shadowOf(crop).getResultIntent().getData().getPath().endsWith("/Avatars/me.jpg"));
        assertEquals(500, saved.getWidth());
        assertEquals(500, saved.getHeight());
    }

    /** J85: PhotoProcessingActivity, started with PhotoProcessingIntentBuilder's Intent: a sticker, undo and redo, saved at the asked size. */
    @Test
    public void j85PhotoProcessingStickerUndoRedoAndSave() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "process.jpg");
        write(photo, jpeg(400, 400));
        Intent intent = new PhotoProcessingIntentBuilder(RuntimeEnvironment.getApplication())
                .setPhotoUri(Uri.fromFile(photo)).setPaintEnable(false).setStickerEnable(true).setFilterEnable(true)
                .setReqWidth(300).setReqHeight(300).setSaveFolderName("Edits").setSaveFileName("done.jpg").build();
        PhotoProcessingActivity processing = show(PhotoProcessingActivity.class, intent);
        View undo = view(processing, R.id.photoProcessing_previousImageButton);
        View redo = view(processing, R.id.photoProcessing_nextImageButton);

        // A sticker of the second category; undo takes it off, redo puts it back.
        click(processing, R.id.photoProcessing_bottomMenuStickerButton);
        RecyclerView categories = view(processing, R.id.photoProcessing_bottomStickerCategoryRecyclerView);
        assertTrue(categories.getChildAt(1).findViewById(R.id.stickerAdapter_button).performClick());
        idle();
        RecyclerView stickers = view(processing, R.id.photoProcessing_bottomStickerContentRecyclerView);
        assertTrue(stickers.isShown());
        assertTrue(stickers.getChildAt(0).findViewById(R.id.stickerAdapter_button).performClick());
        idle();
        assertTrue(undo.getAlpha() == 1f && redo.getAlpha() < 1f && !stickers.isShown());
        assertTrue(undo.performClick());
        assertTrue(undo.getAlpha() < 1f && redo.getAlpha() == 1f);
        assertTrue(redo.performClick());
        assertTrue(undo.getAlpha() == 1f && redo.getAlpha() < 1f);
        menu(processing, R.id.photoProcessing_toolbar, R.id.menuPhotoProcessingAction_okActionItem);
        assertTrue(view(processing, R.id.photoProcessing_bottomMenuView).isShown());
        // (The paint layer draws with Path.isInverseFillType, which Robolectric's graphics lack.)
        menu(processing, R.id.photoProcessing_toolbar, R.id.menuPhotoProcessing_doneActionItem);

        Bitmap saved = saved(processing);
        assertTrue(shadowOf(processing).getResultIntent().getData().getPath().endsWith("/Edits/done.jpg"));
        assertEquals(300, saved.getWidth());
    }

    /** J85: back in the filter editor closes the editor and brings the main menu back, not the exit dialog. */
    @Test
    public void j85BackInTheFilterEditorReturnsToTheMainMenu() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "filter.jpg");
        write(photo, jpeg(400, 400));
        PhotoProcessingActivity processing = show(PhotoProcessingActivity.class,
                new PhotoProcessingIntentBuilder(RuntimeEnvironment.getApplication()).setPhotoUri(Uri.fromFile(photo))
                        .setPaintEnable(false).setFilterEnable(true).build());
        click(processing, R.id.photoProcessing_bottomMenuFilterButton);
        assertTrue(view(processing, R.id.photoProcessing_bottomFilterView).isShown());

        processing.onBackPressed();
        idle();
        assertTrue(view(processing, R.id.photoProcessing_bottomMenuView).isShown());
        assertTrue(!view(processing, R.id.photoProcessing_bottomFilterView).isShown());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The crop frame stays covered by the photo when it is dragged away, and zoom stops at 3x. */
    @Test
    public void cropFrameStaysCoveredAndZoomIsCapped() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "bounds.jpg");
        write(photo, jpeg(900, 600));
        CropActivity crop = show(CropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(photo)));
        CropView view = view(crop, R.id.crop_cropView);

        view.setImageTranslate(5000, 5000);
        Bitmap dragged = view.cropImage(false);
        int w = dragged.getWidth() - 1, h = dragged.getHeight() - 1;
        for (int[] corner : new int[][] {{0, 0}, {w, 0}, {0, h}, {w, h}}) {
            assertEquals("corner " + corner[0] + "," + corner[1], 255, Color.alpha(dragged.getPixel(corner[0], corner[1])));
        }

        // Output is the photo's short side over the zoom: 600 at 1x, 300 at 2x, 200 at the 3x cap.
        assertEquals(600, view.cropImage(true).getWidth());
        view.setImageScale(2f, 0, 0);
        assertEquals(300, view.cropImage(true).getWidth());
        view.setImageScale(10f, 0, 0);
        assertEquals(200, view.cropImage(true).getHeight());
        assertEquals(150, view.cropFixedSizeSquareImage(150).getWidth());
        assertEquals(200, view.cropFixedSizeSquareImage(1024).getWidth());
    }

    /** Undo re-applies the previous state and redo the next; a new action after an undo drops the redo tail. */
    @Test
    public void undoAndRedoFollowTheHistory() {
        List<String> applied = new ArrayList<>();
        ActionController history = new ActionController(3);
        for (String state : new String[] {"A", "B", "C", "D"}) {
            history.addAction(named(state, applied));
        }
        // The limit keeps the newest three: B, C, D.
        history.undo();
        history.undo();
        history.undo();
        assertEquals(List.of("C", "B"), applied);
        assertTrue(!history.canUndo() && history.canRedo());
        history.redo();
        assertEquals("C", applied.get(applied.size() - 1));

        history.addAction(named("E", applied));
        assertTrue(!history.canRedo());
        history.undo();
        history.undo();
        assertEquals(List.of("C", "B", "C", "C", "B"), applied);
        history.redo();
        history.redo();
        assertEquals("E", applied.get(applied.size() - 1));
        assertEquals(3, history.getSize());
    }

    // --- helpers ---

    private State.Account logIn(String number) {
        State.Account account = state.addAccount("886", number, "Amy", "0", "1995-04-02");
        account.privateFeature = true;
        logInByPhone("886", number);
        follow(HomeActivity.class);
        return account;
    }

    private static GalleryFragment cameraPage(FragmentActivity auth) {
        Fragment host = auth.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (page instanceof GalleryFragment && page.getView() != null) {
                return (GalleryFragment) page;
            }
        }
        return null;
    }

    private static Action named(String name, List<String> applied) {
        return () -> applied.add(name);
    }

    /** Taps a toolbar menu item. */
    private static void menu(Activity screen, int toolbar, int item) {
        Toolbar bar = view(screen, toolbar);
        assertTrue(bar.getMenu().performIdentifierAction(item, 0));
        idle();
    }

    /** Waits for the screen to return RESULT_OK with the saved JPEG's Uri and decodes it. */
    private static Bitmap saved(Activity screen) {
        waitFor("the saved picture", () -> {
            idleFor(100);
            return screen.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap bitmap = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getData().getPath());
        assertNotNull(bitmap);
        return bitmap;
    }

    private static View positiveButton(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        }
        return ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** A JPEG of this size: four coloured quarters. */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 60, 60));
        canvas.clipRect(0, 0, width / 2, height / 2);
        canvas.drawColor(Color.rgb(60, 60, 200));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
