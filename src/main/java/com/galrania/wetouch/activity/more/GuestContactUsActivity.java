/*
 * Collects a name, email, message and up to five photos and submits them through
 * GuestContactUsTask. photoUris drives the photo strip and keeps a trailing Uri.EMPTY slot while
 * fewer than five photos are chosen. Tapping that slot opens the picker, and picked images are
 * inserted before it. On send, the form is validated and a progress dialog shown. The task then
 * runs at once, or each photo is first decoded by Glide into UploadImageTarget and uploaded, with
 * UploadImageCallback counting down pendingUploadCount through the static accessors and submitting
 * after the last upload ends.
 */
package com.galrania.wetouch.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.imagepicker.ImagePicker;

import com.bumptech.glide.Glide;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.more.GuestContactUsTask;

import java.util.ArrayList;
import java.util.List;

public class GuestContactUsActivity extends SessionActivity
    implements GuestContactUsTask.GuestContactUsResponseListener, ImageListAdapter.OnPhotoRemoveListener,
        ImagePicker.PickerCallback{

    /**
     * Created in onCreate, then released and nulled in onDestroy. Activity and permission results
     * are forwarded to it only while it is non-null.
     */
    private ImagePicker imageHelper;
    private ImageListAdapter photoAdapter;
    /**
     * Number of photo uploads still outstanding. uploadPhotos sets it, and UploadImageCallback
     * lowers it by one on every success or failure.
     */
    private int pendingUploadCount;
    /**
     * Selected image URIs in display order, with Uri.EMPTY as the add-photo slot at the end.
     * onImagesPicked trims the list back to at most five entries.
     */
    private List<Uri> photoUris = new ArrayList<>();
    /**
     * Server image paths added by UploadImageCallback in the order uploads complete, which need
     * not match the order of photoUris.
     */
    private List<String> uploadedPaths = new ArrayList<>();

    // Accessors used by the upload target and its callback
    static List<String> getUploadedPaths(GuestContactUsActivity activity) {
        return activity.uploadedPaths;
    }

    static int getPendingUploadCount(GuestContactUsActivity activity) {
        return activity.pendingUploadCount;
    }

    /**
     * Writes the counter directly with no bounds check; UploadImageCallback always passes the
     * current value minus one.
     */
    static void setPendingUploadCount(GuestContactUsActivity activity, int count) {
        activity.pendingUploadCount = count;
    }

    static void submitContactUsStatic(GuestContactUsActivity activity, String name, String email, String locale, String content, List<String> photos, String loginErrorMessage) {
        activity.submitContactUs(name, email, locale, content, photos, loginErrorMessage);
    }

    private void fillSavedEmail() {
        String email = LoginManager.getInstance().getEmail();

        if(StringUtils.isEmpty(email)) {
            return;
        }

        ((EditText) findViewById(R.id.et_email)).setText(email);
    }

    private void setContentHint() {
        String contentHint = getString(R.string.guest_contact_us_content_hint);
        // replaceAll takes a regular expression, but "##" has no special characters, so every "##"
        // in the hint becomes the text 1000.
        contentHint = contentHint.replaceAll("##", String.valueOf(1000));
        ((EditText) findViewById(R.id.et_content)).setHint(contentHint);
    }

    private void showMemberId() {
        TextView tvMemberId = findViewById(R.id.tv_memberId);

        if (LoginManager.getInstance().getLoginData() != null) {
            tvMemberId.setText(LoginManager.getInstance().getLoginData().getMemberId());
        }
    }

    private void fillSavedName() {
        String name = LoginManager.getInstance().getNickname();

        if(StringUtils.isEmpty(name)) {
            return;
        }

        ((EditText) findViewById(R.id.et_name)).setText(name);
    }

    private void initPhotoList() {
        CustomRecyclerView rv_photo = findViewById(R.id.rv_photo);

        rv_photo.setNestedScrollingEnabled(false);
        rv_photo.setLayoutManager(new LinearLayoutManager(this));
        ((LinearLayoutManager)rv_photo.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);

        // This first Uri.EMPTY entry is the add-photo slot shown before any photo is picked. Other
        // methods find it by its empty toString().
        photoUris.add(Uri.EMPTY);
        photoAdapter = new ImageListAdapter(this, photoUris);
        rv_photo.setAdapter(photoAdapter);
    }

    private void formatTitle() {
        TextView tvTitle = findViewById(R.id.tv_title);
        String title = tvTitle.getText().toString();

        // Strips every "##" marker from the title text set in the layout.
        title = title.replaceAll("##", "");
        tvTitle.setText(title);
    }

    private String getLoginErrorMessage() {
        return getIntent().getStringExtra("INTENT_INPUT_STRING_LOGIN_ERROR_MESSAGE");
    }

    private void submitForm() {
        EditText etName = findViewById(R.id.et_name);
        String name = etName.getText().toString();
        EditText etEmail = findViewById(R.id.et_email);
        String email = etEmail.getText().toString();
        EditText etContent = findViewById(R.id.et_content);
        String content = etContent.getText().toString();
        boolean validForm = true;
        String locale;
        String loginErrorMessage;

        if(StringUtils.isEmpty(name)) {
            validForm = false;
            etName.setError(getString(R.string.form_empty));
        }
        // Each field is checked on its own, so every invalid field shows its error at once instead
        // of stopping at the first.
        if(StringUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            validForm = false;
            etEmail.setError(getString(R.string.form_invalid_email));
        }
        if(StringUtils.isEmpty(content)) {
            validForm = false;
            etContent.setError(getString(R.string.form_empty));
        }

        // Invalid input returns before the progress dialog is shown, so there is no dialog to
        // dismiss.
        if(!validForm) {
            return;
        }

        locale = AppSettings.getInstance().getLocaleString();
        loginErrorMessage = getLoginErrorMessage();

        hideKeyboard();
        showDialog("", getString(R.string.guest_contact_us_content_loading));

        // if we have photo but not uploaded yet
        int photoCount = StringUtils.isEmpty(photoUris.get(photoUris.size()-1).toString())
                ? photoUris.size()-1 : photoUris.size();
        if(!StringUtils.isEmpty(photoUris.get(0).toString())
                && (uploadedPaths.isEmpty() || uploadedPaths.size() != photoCount)) {
            // An empty first entry means only the add slot is present and nothing needs uploading.
            // Otherwise photos are uploaded, after clearing any earlier paths, unless uploadedPaths
            // already has one entry per photo. The else branch submits uploadedPaths directly,
            // which is empty when no photo was chosen.
            uploadedPaths.clear();
            uploadPhotos(name, email, locale, content, loginErrorMessage);
        } else {
            submitContactUs(name, email, locale, content, uploadedPaths, loginErrorMessage);
        }
    }

    private void submitContactUs(String name, String email, String locale, String content, List<String> photos, String loginErrorMessage) {
        GuestContactUsTask task = new GuestContactUsTask(this, name, email, locale, content, photos, loginErrorMessage);

        executeLegacyTask(task);
    }

    private void showSuccessDialog() {
        // Skips the dialog when the activity is already finishing, since a dialog cannot be shown
        // on a window that is going away.
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog is not cancelable, so OK is the only way out and RESULT_OK is always set
        // before closing.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.upload_dialog_title));
        builder.setMessage(getString(R.string.guest_contact_us_success_msg));
        builder.setPositiveButton(getString(R.string.alert_ok_button_textview), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.show();
    }

    private void confirmRemovePhoto(int position) {
        if(position > photoUris.size()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.upload_dialog_title));
        builder.setMessage(getString(R.string.guest_contact_us_confirm_remove_msg));
        builder.setPositiveButton(getString(R.string.alert_ok_button_textview), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoUris.remove(position);
                // With five photos the list has no add slot, so removing one brings the slot back.
                // Example: [A,B,C,D,E] minus C gives [A,B,D,E]; the last entry is non-empty and
                // the size is 4, so Uri.EMPTY is appended. If the slot was already there, the list
                // just shrinks by one and keeps it.
                if(!StringUtils.isEmpty(photoUris.get(photoUris.size()-1).toString())) {
                    if(photoUris.size() == 4) {
                        photoUris.add(Uri.EMPTY);
                    }
                }
                photoAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(getString(R.string.alert_cancel_button_textview), null);
        builder.show();
    }

    private void dismissUploadDialog() {
        if(imageHelper != null) {
            // Despite the method's name this calls openGallery(false) on the picker. The chosen
            // image comes back through the onActivityResult forwarding to onImagesPicked.
            imageHelper.openGallery(false);
        }
    }

    private void uploadPhotos(String name, String email, String locale, String content, String loginErrorMessage) {
        if(StringUtils.isEmpty(photoUris.get(photoUris.size()-1).toString())) {
            // The count leaves out the trailing add slot. Example: [A,B,EMPTY] gives 2, while a
            // full list [A,B,C,D,E] has no slot and gives 5.
            pendingUploadCount = photoUris.size()-1;
        } else {
            pendingUploadCount = photoUris.size();
        }

        for(Uri uri : photoUris) {
            if(StringUtils.isEmpty(uri.toString())) {
                // The add slot is always last, so stopping at the first empty URI visits exactly
                // the photos counted above.
                break;
            }

            // Glide decodes each URI to a bitmap at the 400 by 400 size given to the target. Each
            // target carries the form values so its callback can submit once all uploads end.
            // Loads run independently, so they may finish in any order.
            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(new UploadImageTarget(this, 400, 400, uri, name, email, locale, content, loginErrorMessage));
        }
    }

    private void bindContentView() {
        bindToolbar();
        fillSavedName();
        fillSavedEmail();
        setContentHint();
        initPhotoList();
        formatTitle();
        showMemberId();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.guest_contact_us_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
    }

    @Override
    public void onImagesPicked(List imageList) {
        Uri uri = null;

        if(imageList != null && !imageList.isEmpty()) {
            uri = (Uri) imageList.get(0);
        }

        // The picked URI goes just before the last entry, which is the add slot while fewer than
        // five photos are present. Example: [A,B,C,D,EMPTY] plus E gives six entries, so the
        // trailing slot is dropped and the list becomes [A,B,C,D,E].
        photoUris.add(photoUris.size()-1, uri);
        if(photoUris.size() > 5) {
            photoUris.remove(photoUris.size()-1);
        }

        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPickStarted() {

    }

    @Override
    public void onCameraImageCaptured(Uri uri) {

    }

    @Override
    public void onImageEdited(Uri uri) {

    }

    @Override
    public void onVideoAccepted(Uri uri) {

    }

    @Override
    public void onCameraVideoInvalid() {

    }

    @Override
    public void onVideoDurationInvalid() {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(imageHelper != null) {
            imageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor2(getResources().getColor(R.color.colorPrimaryDark));

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_guest_contact_us);

        // Must exist before bindContentView and before any picker callback, since onPhotoRemove,
        // onActivityResult and onRequestPermissionsResult all reach it.
        imageHelper = new ImagePicker(this, GuestContactUsActivity.this, false);

        bindContentView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.open_conversation, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        if(imageHelper != null) {
            // Temp files are deleted and the picker released before the field is nulled, so later
            // callbacks skip it through their null checks.
            imageHelper.deleteTempFiles();
            imageHelper.release();
            imageHelper = null;
        }

        super.onDestroy();
    }

    @Override
    public void onGuestContactUsResponseError(int statusCode, String statusString) {
        // Dismisses the progress dialog shown by submitForm before reporting the error. The form
        // keeps what the user entered.
        dismissDialog();
        showToast(statusCode, statusString);
    }

    @Override
    public void onGuestContactUsResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onGuestContactUsResponseSuccess() {
        dismissDialog();
        showSuccessDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;

            // The send action comes from the open_conversation menu inflated in
            // onCreateOptionsMenu.
            case R.id.menu_action_send:
                submitForm();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(imageHelper != null) {
            imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPhotoRemove(int position) {
        // Rejects positions outside the list, including negative ones, before any get call.
        if(photoUris == null || photoUris.isEmpty() || (photoUris.size()-1) < position || position < 0) {
            return;
        }
        // An empty entry is the add slot, so tapping it opens the picker. Tapping a real photo
        // asks for confirmation before removing it.
        if(StringUtils.isEmpty(photoUris.get(position).toString())) {
            dismissUploadDialog();
        } else {
            confirmRemovePhoto(position);
        }
    }
}
