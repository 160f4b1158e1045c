/*
 * Wraps Android permission checks and system pickers so a screen can take photos, record video,
 * choose gallery images or open documents, and reports each outcome through PickerCallback. Each
 * public open or pick method stores the permissions it needs in permissions. If any is missing, it
 * shows a retry dialog whose positive button records the request code in pendingAction and asks
 * for those permissions; a grant then calls the original method again. The host activity or
 * fragment must forward onActivityResult and onRequestPermissionsResult here. cameraUri and
 * tempUri carry the camera output file from launch to result, and release() drops every host
 * reference.
 */
package app.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galrania.wetouch.activity.base.BaseFragment;
import com.galrania.wetouch.activity.base.BaseNetworkActivity;
import com.galrania.wetouch.manager.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.image.PhotoEditorActivity;

public final class ImagePicker {

    /**
     * Request codes for startActivityForResult, routed back by onActivityResult; the four launch
     * codes also serve as pendingAction values that are replayed after a permission grant.
     */
    private static final int RC_GALLERY       = 152;
    private static final int RC_CAMERA_IMAGE  = 151;
    private static final int RC_DOCUMENT      = 157;
    private static final int RC_VIDEO_CAPTURE = 156;

    /**
     * RC_PERMISSION is the only code passed to the permission request calls, so
     * onRequestPermissionsResult handles no other code.
     */
    private static final int RC_EDIT_IMAGE      = 153;
    private static final int RC_PERMISSION = 160;

    /**
     * Listener for pick outcomes; release() sets it to null, after which the guarded call sites
     * deliver nothing.
     */
    public interface PickerCallback {
        void onPickStarted();
        void onImagesPicked(List<Uri> uris);
        void onCameraImageCaptured(Uri uri);
        void onImageEdited(Uri uri);

        void onVideoAccepted(Uri uri);

        void onVideoDurationInvalid();

        void onCameraVideoInvalid();
    }

    /**
     * Both constructors set it, and the fragment constructor takes it from the fragment's host, so
     * a fragment not yet attached leaves it null. Dialogs, permission checks, Glide and the
     * settings screen use this field directly rather than getActivity().
     */
    private BaseNetworkActivity activity;
    /**
     * Non-null only with the fragment constructor; when set, every launch and permission request
     * goes through the fragment so that its own result callbacks receive the codes.
     */
    private BaseFragment fragment;
    private PickerCallback callback;
    /**
     * Used when a permission grant replays openGallery. It also makes handleCameraResult and
     * downloadAndDeliver open the editor after delivering an image.
     */
    private final boolean allowMultiple;

    /**
     * FileProvider content URI handed to the camera as EXTRA_OUTPUT. tempUri holds the file: URI
     * of the same file, which the callbacks and deleteTempFiles use.
     */
    private Uri cameraUri;
    private Uri pendingUri;

    private Uri tempUri;

    /**
     * Request code of the action waiting on a permission grant; set by onRetryClicked and reset to
     * 0 after any permission result.
     */
    private int pendingAction;

    /**
     * Permission set chosen by the most recent open or pick call; retryPendingRequest requests
     * exactly this array, so a later call replaces what an earlier dialog would ask for.
     */
    private String[] permissions;

    /**
     * Snapshot of shouldShowRationale taken before asking; handlePermissionResult combines it with
     * a check made after the denial to decide whether the denial is permanent.
     */
    private boolean rationaleShown;

    public ImagePicker(BaseNetworkActivity activity, PickerCallback callback, boolean allowMultiple) {
        this.activity = activity;
        this.callback = callback;
        this.allowMultiple = allowMultiple;
    }

    /**
     * Casts the fragment's host to BaseNetworkActivity; a host of any other type throws
     * ClassCastException here.
     */
    public ImagePicker(BaseFragment fragment, PickerCallback callback, boolean allowMultiple) {
        this.fragment = fragment;
        this.activity = (BaseNetworkActivity) fragment.getActivity();
        this.callback = callback;
        this.allowMultiple = allowMultiple;
    }
    private void requestPermissionsFromActivity(Activity activity, String[] perms) {
        ActivityCompat.requestPermissions(activity, perms, RC_PERMISSION);
    }

    private void requestPermissionsFromFragment(Fragment fragment, String[] perms) {
        fragment.requestPermissions(perms, RC_PERMISSION);
    }

    /**
     * Returns true only when every permission in perms still warrants a rationale; an empty array
     * yields true.
     */
    private boolean shouldShowRationaleForActivity(Activity activity, String[] perms) {
        boolean should = true;
        for (String perm : perms) {
            should &= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        return should;
    }

    /**
     * Fragment counterpart with the same rule: every permission must agree.
     */
    private boolean shouldShowRationaleForFragment(Fragment fragment, String[] perms) {
        boolean should = true;
        for (String perm : perms) {
            should &= fragment.shouldShowRequestPermissionRationale(perm);
        }
        return should;
    }

    /**
     * Unlike the two helpers above, returns true if any single permission warrants a rationale and
     * false for an empty array; it asks the fragment when one is set.
     */
    private boolean shouldShowRationale(String[] perms) {
        boolean should = false;
        for (String perm : perms) {
            should |= fragment != null
                    ? fragment.shouldShowRequestPermissionRationale(perm)
                    : ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        return should;
    }

    /**
     * Positive button opens the app's system settings page; the negative button only dismisses the
     * dialog.
     */
    private void showPermissionDeniedDialog(int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(2132017922)
                .setMessage(messageRes)
                .setPositiveButton(2132017554,
                        (dialog, which) -> onOpenSettingsClicked(dialog, which))
                .setNegativeButton(2132017540, (dialog, which) -> {})
                .show();
    }

    /**
     * Positive button remembers requestCode and re-requests the stored permissions, so a grant
     * replays the original action.
     */
    private void showRetryDialog(int requestCode, int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(2132017922)
                .setMessage(messageRes)
                .setPositiveButton(2132017922,
                        (dialog, which) -> onRetryClicked(requestCode, dialog, which))
                .setNegativeButton(2132017540, (dialog, which) -> {})
                .show();
    }

    /**
     * Below API 33 the launch is skipped silently when no app resolves the intent; on API 33 and
     * above the intent is started without that check.
     */
    private void startGalleryIntent(boolean allowMultiple) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Context ctx = getActivity();
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (allowMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            if (intent.resolveActivity(ctx.getPackageManager()) == null) return;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (allowMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (fragment != null) fragment.startActivityForResult(intent, RC_GALLERY);
        else activity.startActivityForResult(intent, RC_GALLERY);
    }

    private void startDocumentPicker() {
        Intent intent = new Intent();
        Activity ctx = getActivity();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "image/jpeg", "image/png", "video/mp4", "video/3gpp"});
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (intent.resolveActivity(ctx.getPackageManager()) == null) return;
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "image/jpeg", "image/png", "video/mp4", "video/3gpp"});
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (intent.resolveActivity(ctx.getPackageManager()) == null) return;
        }
        if (fragment != null) fragment.startActivityForResult(intent, RC_DOCUMENT);
        else ctx.startActivityForResult(intent, RC_DOCUMENT);
    }

    /**
     * Opens this app's details page in system settings, where the user can grant a permission that
     * can no longer be requested.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

///camera mode
    private void startCameraCapture() {
        // The output file is created before the resolve check, so when no camera app exists
        // cameraUri and an empty temp file remain until deleteTempFiles runs.
        Activity ctx = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        cameraUri = createTempImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        if (intent.resolveActivity(ctx.getPackageManager()) == null) return;
        if (fragment != null) fragment.startActivityForResult(intent, RC_CAMERA_IMAGE);
        else ctx.startActivityForResult(intent, RC_CAMERA_IMAGE);
    }

    /**
     * EXTRA_DURATION_LIMIT is in seconds, so recording stops at 60 s; handleVideoResult then
     * checks the clip against a 3000 to 63000 ms window. No EXTRA_OUTPUT is set, so the camera app
     * chooses the location and returns it in the result data.
     */
    private void startVideoCapture() {
        Activity ctx = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 5);
        if (intent.resolveActivity(ctx.getPackageManager()) == null) return;
        if (fragment != null) fragment.startActivityForResult(intent, RC_VIDEO_CAPTURE);
        else ctx.startActivityForResult(intent, RC_VIDEO_CAPTURE);
    }

    /**
     * Deletes the last camera file by its path, directly for a file: cameraUri or through tempUri
     * when cameraUri is the FileProvider content URI. It removes the parent folder when that
     * folder becomes empty, clears both fields, then deletes every entry in the external cache
     * directory where createTempImageUri puts its files. Returns false on every path.
     */
    public boolean deleteTempFiles() {
        if (cameraUri != null) {
            if ("file".equals(cameraUri.getScheme())) {
                File f = new File(cameraUri.getPath());
                if (f.delete() && f.getParentFile().listFiles().length == 0) {
                    f.getParentFile().delete();
                }
            } else if ("content".equals(cameraUri.getScheme())) {
                if (tempUri != null) {
                    File f = new File(tempUri.getPath());
                    if (f.delete() && f.getParentFile().listFiles().length == 0) {
                        f.getParentFile().delete();
                    }
                }
            }
        }
        cameraUri = null;
        tempUri = null;

        if (activity != null && activity.getExternalCacheDir() != null) {
            File[] files = activity.getExternalCacheDir().listFiles();
            if (files != null && files.length > 0) {
                // File.delete removes only plain files and empty directories, so subdirectories
                // that still hold files stay.
                for (File file : files) file.delete();
            }
        }

        return false;
    }

    /**
     * Below API 33 both storage permissions must be held before the gallery opens; on API 33 and
     * above the picker starts with no permission check.
     */
    public void openGallery(boolean allowMultiple) {
        boolean missing;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            missing = hasMissingPermissions(permissions);
            if (missing) {
                showPermissionRationale(RC_GALLERY);
                return;
            }
        }
        startGalleryIntent(allowMultiple);
    }

    /**
     * Needs the media read permissions on API 33+ and the storage permissions below it; if any is
     * missing, the retry dialog is shown with RC_DOCUMENT instead of launching.
     */
    public void pickDocument() {
        boolean missing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO
            };
            missing = hasMissingPermissions(permissions);
            if (missing) {
                showPermissionRationale(RC_DOCUMENT);
                return;
            }
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            missing = hasMissingPermissions(permissions);
            if (missing) {
                showPermissionRationale(RC_DOCUMENT);
                return;
            }
        }
        startDocumentPicker();
    }

    /**
     * Camera permission is always required, and the storage permissions are added below API 33; if
     * any is missing, the retry dialog is shown instead of capturing.
     */
    public void openCamera() {
        boolean missing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{ Manifest.permission.CAMERA };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }
        missing = hasMissingPermissions(permissions);
        if (missing) {
            showPermissionRationale(RC_CAMERA_IMAGE);
            return;
        }
        startCameraCapture();
    }

    /**
     * Returns quietly when the host is gone or finishing; otherwise launches PhotoEditorActivity
     * on uri, and its result comes back as RC_EDIT_IMAGE.
     */
    public void openEditor(Uri uri) {
        Activity ctx = getActivity();
        if (ctx == null || ctx.isFinishing()) return;
        Intent intent = new Intent(ctx, PhotoEditorActivity.class);
        intent.setData(uri);
        if (fragment != null) fragment.startActivityForResult(intent, RC_EDIT_IMAGE);
        else ctx.startActivityForResult(intent, RC_EDIT_IMAGE);
    }

    /**
     * Uses the same permission sets as openCamera, then records video under RC_VIDEO_CAPTURE.
     */
    public void openVideoCamera() {
        boolean missing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{ Manifest.permission.CAMERA };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }
        missing = hasMissingPermissions(permissions);
        if (missing) {
            showPermissionRationale(RC_VIDEO_CAPTURE);
            return;
        }
        startVideoCapture();
    }

    /**
     * Clears host, callback and URI references. Handlers that run afterwards see null for all of
     * them, so the camera result check on cameraUri and tempUri fails and nothing is delivered.
     */
    public void release() {
        activity = null;
        fragment = null;
        callback = null;
        cameraUri = null;
        tempUri = null;
        pendingUri = null;
    }

    /**
     * True if any permission in perms is not granted, checked against activity rather than the
     * fragment; an empty array reports nothing missing.
     */
    private boolean hasMissingPermissions(String[] perms) {
        boolean missing = false;
        for (String p : perms) {
            missing |= ContextCompat.checkSelfPermission(activity, p)
                    != PackageManager.PERMISSION_GRANTED;
        }
        return missing;
    }

    /**
     * Ensures the external cache directory exists, creates an empty file there named temp followed
     * by the current millis and .jpg, and records its file: URI in tempUri. FileProvider builds
     * the returned content URI and needs a provider with that authority covering this directory.
     * An IOException on creation is only printed, and the URI is still returned.
     */
    private Uri createTempImageUri() {
        File cacheDir = getActivity().getExternalCacheDir();
        if (!cacheDir.exists()) cacheDir.mkdirs();
        File imageFile = new File(cacheDir,
                String.format(Locale.US, "temp%d.jpg", System.currentTimeMillis()));
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tempUri = Uri.fromFile(imageFile);
        return FileProvider.getUriForFile(getActivity(), "com.galrania.wetouch.fileprovider", imageFile);
    }

    /**
     * Asks the fragment each time when one is set, so the result follows the fragment's current
     * host and is null while it is detached.
     */
    private Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * Ignores a cancel or missing data. A single data URI or a one-item ClipData goes through
     * downloadAndDeliver; several ClipData items are delivered as their raw URIs without
     * downloading. onPickStarted fires before either path, even when neither then delivers
     * anything.
     */
    private void handleGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (callback != null) callback.onPickStarted();
            Uri uri = data.getData();
            if (uri != null) {
                downloadAndDeliver(uri);
                return;
            }
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() != 0) {
                if (clip.getItemCount() == 1 && clip.getItemAt(0) != null) {
                    downloadAndDeliver(clip.getItemAt(0).getUri());
                    return;
                } else {
                    collectClipUris(clip);
                    return;
                }
            }
        }
    }

    /**
     * Collects every ClipData item URI in order and delivers them all in one onImagesPicked call.
     */
    private void collectClipUris(ClipData clip) {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (callback != null) callback.onImagesPicked(uris);
    }

    /**
     * Glide downloads the source into its cache and hands back a local File, which is delivered as
     * a one-element list of its file: URI; when allowMultiple is set, the same file then goes to
     * openEditor.
     */
    private void downloadAndDeliver(Uri srcUri) {
        Glide.with(activity)
                .load(srcUri)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        deliverFile(resource, transition);
                    }

                    public void deliverFile(File resource, Transition<? super File> transition) {
                        // The Handler binds to the looper of the thread running onResourceReady,
                        // and the 1000 ms delay comes before both the callback and the editor
                        // launch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    List<Uri> uris = new ArrayList<>();
                                    uris.add(Uri.fromFile(resource));
                                    callback.onImagesPicked(uris);
                                }
                                if (allowMultiple) openEditor(Uri.fromFile(resource));
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Records whether any permission warrants a rationale, then always shows the retry dialog
     * rather than requesting directly; an unknown request code gets message 0.
     */
    private void showPermissionRationale(int requestCode) {
        rationaleShown = shouldShowRationale(permissions);
        // message string resource per request type
        int msgRes;
        switch (requestCode) {
            case RC_GALLERY     : msgRes = 2132017921; break;
            case RC_CAMERA_IMAGE: msgRes = 2132018350; break;
            case RC_DOCUMENT    : msgRes = 2132017921; break;

            case RC_VIDEO_CAPTURE: msgRes = 2132018350; break;

            default: msgRes = 0;
        }
        showRetryDialog(requestCode, msgRes);
    }

    /**
     * Reads the MIME type from MediaMetadataRetriever, falls back to the ContentResolver type when
     * that is null, and accepts only the mp4, 3gpp or 3gp subtypes. The duration comes from
     * METADATA_KEY_DURATION in ms. The clip passes only when its length is from 3000 to 63000 ms
     * inclusive: 2500 ms fails and 60000 ms passes.
     */
    private boolean isVideoDurationValid(Uri uri) {
        String typeMetaData;
        MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
        metaDataRetriever.setDataSource(getActivity(), uri);
        typeMetaData = metaDataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        if (typeMetaData == null) {
            ContentResolver cR = getActivity().getContentResolver();
            typeMetaData = cR.getType(uri);
            // When isHostTypeLoaded is true, every column of the first row is logged by its field
            // type; the loop does not change the result.
            if (AppSettings.getInstance().isHostTypeLoaded()) {
                Cursor returnCursor = null;
                returnCursor = cR.query(uri, null, null, null, null);
                if (returnCursor != null) {
                    returnCursor.moveToFirst();
                    for (int column = 0; column < returnCursor.getColumnCount(); column++) {
                        int type = returnCursor.getType(column);
                        switch (type) {
                            case 0: // FIELD_TYPE_NULL
                                Log.d("ImageIntentUtil",
                                        "video: " + returnCursor.getColumnName(column) + ": NULL");
                                break;
                            case 1: // FIELD_TYPE_INTEGER
                                Log.d("ImageIntentUtil",
                                        "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getInt(column));
                                break;
                            case 2: // FIELD_TYPE_FLOAT
                                Log.d("ImageIntentUtil",
                                        "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getFloat(column));
                                break;
                            case 3: // FIELD_TYPE_STRING
                                Log.d("ImageIntentUtil",
                                        "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getString(column));
                                break;
                            case 4: // FIELD_TYPE_BLOB
                                Log.d("ImageIntentUtil",
                                        "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getBlob(column));
                                break;
                        }
                    }
                    returnCursor.close();
                }
            }
            if (typeMetaData == null) {
                releaseRetriever(metaDataRetriever);
                return false;
            }
        }
        // Takes the subtype after the slash, so video/mp4 gives mp4; a type with no slash is
        // rejected.
        int s = typeMetaData.indexOf("/");
        if (s == -1) {
            releaseRetriever(metaDataRetriever);
            return false;
        }
        String type = typeMetaData.substring(s + 1);
        boolean isMp4Video = type.equals("mp4");
        boolean isGppVideo = type.equals("3gpp") || type.equals("3gp");
        // The duration is read before release(), because the retriever cannot be queried once
        // released.
        String durationMetaData = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long time = durationMetaData == null ? 0 : Long.parseLong(durationMetaData);
        try {
            metaDataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // A zero duration falls back to the provider row's DURATION column, but only when that
        // column exists and the cursor has a row.
        if (time == 0) {
            ContentResolver cR = getActivity().getContentResolver();
            Cursor returnCursor = null;
            returnCursor = cR.query(uri, null, null, null, null);
            if (returnCursor != null) {
                int durationIndex = returnCursor.getColumnIndex(MediaStore.Images.ImageColumns.DURATION);
                if (durationIndex > -1) {
                    if (returnCursor.moveToFirst()) time = returnCursor.getLong(durationIndex);
                }
                returnCursor.close();
            }
        }
        return (isMp4Video || isGppVideo) && ((time <= 63000 && time >= 3000) ? true : false);
    }

    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the ContentResolver type and opens a MediaMetadataRetriever only when that is null.
     * Returns true when the part before the slash is video, as in video/3gpp, and false for
     * image/jpeg, an unknown type or a type with no slash.
     */
    private boolean isVideoUri(Uri data) {
        String typeContentMedias;
        ContentResolver cR = getActivity().getContentResolver();
        typeContentMedias = cR.getType(data);
        if (AppSettings.getInstance().isHostTypeLoaded()) {
            Cursor returnCursor = null;
            returnCursor = cR.query(data, null, null, null, null);
            if (returnCursor != null) {
                returnCursor.moveToFirst();
                for (int column = 0; column < returnCursor.getColumnCount(); column++) {
                    int type = returnCursor.getType(column);
                    switch (type) {
                        case 0: // FIELD_TYPE_NULL
                            Log.d("ImageIntentUtil",
                                    "video: " + returnCursor.getColumnName(column) + ": NULL");
                            break;
                        case 1: // FIELD_TYPE_INTEGER
                            Log.d("ImageIntentUtil",
                                    "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getInt(column));
                            break;
                        case 2: // FIELD_TYPE_FLOAT
                            Log.d("ImageIntentUtil",
                                    "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getFloat(column));
                            break;
                        case 3: // FIELD_TYPE_STRING
                            Log.d("ImageIntentUtil",
                                    "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getString(column));
                            break;
                        case 4: // FIELD_TYPE_BLOB
                            Log.d("ImageIntentUtil",
                                    "video: " + returnCursor.getColumnName(column) + ": " + returnCursor.getBlob(column));
                            break;
                    }
                }
                returnCursor.close();
            }
        }
        if (typeContentMedias == null) {
            MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
            String typeMetaData;
            metaDataRetriever.setDataSource(getActivity(), data);
            typeMetaData = metaDataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            typeContentMedias = typeMetaData;
            try {
                metaDataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (typeContentMedias == null) return false;
        }
        int s = typeContentMedias.indexOf("/");
        if (s == -1) return false;
        String type = typeContentMedias.substring(0, s);
        return type.equals("video");
    }

    private void onOpenSettingsClicked(DialogInterface dialog, int which) {
        openAppSettings();
    }

    /**
     * Stores which action to replay and re-requests the saved permission set; the answer arrives
     * through onRequestPermissionsResult.
     */
    private void onRetryClicked(int requestCode, DialogInterface dialog, int which) {
        pendingAction = requestCode;
        retryPendingRequest();
    }

    /**
     * Videos go through duration checking; anything else goes to the gallery handler, which runs
     * the Glide download path for a single URI.
     */
    private void handleDocumentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (isVideoUri(uri)) {
                if (isVideoDurationValid(uri)) callback.onVideoAccepted(uri);
                else callback.onVideoDurationInvalid();
            } else handleGalleryResult(resultCode, data);
        }
    }

    /**
     * Requires both URIs from createTempImageUri; the callback and the editor receive tempUri, the
     * file: form, not the content URI given to the camera.
     */
    private void handleCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK && cameraUri != null && tempUri != null) {
            if (callback != null) callback.onCameraImageCaptured(tempUri);
            if (allowMultiple) openEditor(tempUri);
        }
    }
    /**
     * Delivers the edited image URI only on RESULT_OK with data; a cancel delivers nothing.
     */
    private void handleImageEditResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            if (callback != null) {
                callback.onImageEdited(data.getData());
            }
        }
    }

    /**
     * The camera app returns the recording URI in data. A cancel or missing URI delivers nothing,
     * and a length outside the accepted window calls onCameraVideoInvalid.
     */
    private void handleVideoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            if (isVideoDurationValid(uri)) {
                if (callback != null) callback.onVideoAccepted(uri);
            } else if (callback != null) callback.onCameraVideoInvalid();
        }
    }

    /**
     * A grant requires a non-empty results array, with every entry granted both in results and by
     * a fresh checkSelfPermission. On a grant, the public method for pendingAction runs again,
     * checks permissions and launches. On a denial, when no permission warranted a rationale
     * before asking and at least one does not now, the denial counts as permanent and the settings
     * dialog is shown.
     */
    private void handlePermissionResult(String[] perms, int[] results) {
        Activity ctx = getActivity();
        boolean granted = results.length > 0;
        for (int i = 0; i < results.length; i++) {
            granted &= results[i] == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ctx, perms[i])
                    == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            switch (pendingAction) {
                case RC_CAMERA_IMAGE: openCamera(); break;
                case RC_GALLERY     : openGallery(allowMultiple); break;
                case RC_DOCUMENT    : pickDocument(); break;

                case RC_VIDEO_CAPTURE: openVideoCamera(); break;

            }
            // Cleared on both outcomes, so a later unrelated grant cannot replay this action.
            pendingAction = 0;
        } else {
            boolean perm = fragment != null
                    ? shouldShowRationaleForFragment(fragment, perms)
                    : shouldShowRationaleForActivity(ctx, perms);
            pendingAction = 0;
            if (!perm && !rationaleShown) {
                int msgRes = 0;
                for (String p : perms) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(p)) {
                        msgRes = 2132018350;
                        break;
                    }
                }
                // The camera message is used if CAMERA was requested; any other permission set
                // falls back to this message.
                if (msgRes == 0) msgRes = 2132017921;
                showPermissionDeniedDialog(msgRes);
            }
        }
    }

    /**
     * Uses the array saved by the most recent open or pick call, not one tied to pendingAction.
     */
    private void retryPendingRequest() {
        if (fragment != null) requestPermissionsFromFragment(fragment, permissions);
        else requestPermissionsFromActivity(activity, permissions);
    }

    /**
     * The host must forward its results here; unknown codes are ignored, so the host can share its
     * onActivityResult with other requests.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case RC_GALLERY        : handleGalleryResult(resultCode, data); break;
            case RC_EDIT_IMAGE: handleImageEditResult(resultCode, data); break;

            case RC_DOCUMENT       : handleDocumentResult(resultCode, data); break;

            case RC_CAMERA_IMAGE   : handleCameraResult(resultCode); break;

            case RC_VIDEO_CAPTURE  : handleVideoResult(resultCode, data); break;

        }
    }

    /**
     * Only RC_PERMISSION is handled, and perms and results are matched by position.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] perms,
                                           int[] results) {
        switch (requestCode) {


            case RC_PERMISSION         : handlePermissionResult(perms, results); break;

        }
    }
}
