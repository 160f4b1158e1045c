/*
 * Runs the photo step of registration: the user picks and edits a picture, the app checks it for
 * faces, uploads it, and then sends the nickname, gender and birthday stored in
 * RegisterPreferences along with the uploaded image path. Tapping the avatar or the delete button
 * opens the gallery through ImagePicker, and its edit callback stores the chosen Uri. Tapping
 * submit shows a progress dialog. It then goes either through face detection and BinaryUploadTask
 * or straight to SettingRegisterDataTask. Its callbacks close the dialog on every outcome. The
 * host must forward activity and permission results so the picker can deliver its callbacks.
 */
package com.galrania.wetouch.activity.register;

import app.imagepicker.ImagePicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.FaceDetectHelper;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.manager.RegisterPreferences;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.register.SettingRegisterDataTask;

import java.util.List;

public class RegisterAvatarFragment extends MessageFragment implements View.OnClickListener, ImagePicker.PickerCallback,
        ImageUploader.ImageCallback, SettingRegisterDataTask.SettingRegisterDataResponseListener,
        BroadcastReceiverHelper.SettingRegisterDataStartListener {

    /**
     * The locally chosen image; it is set only by onImageEdited, and while it is null
     * submitRegistration refuses to go further.
     */
    private Uri avatarUri;
    /**
     * Server-side path returned by the upload; empty or null means the current avatarUri has not
     * been uploaded yet.
     */
    private String avatarPath;
    private ImagePicker imagePicker;

    @Override
    public void onSettingRegisterDataStart() {
        // Fired through BroadcastReceiverHelper; it submits whatever avatarPath currently holds,
        // without the photo checks that submitRegistration does.
        submitRegisterData();
    }

    @Override
    public void onImageEdited(Uri uri) {
        avatarUri = uri;
        // Clearing the path makes the next submit detect and upload the new picture instead of
        // reusing the previous upload.
        this.avatarPath = "";
        setupAvatarView();
    }

    @Override
    public void onImagesPicked(List imageUriList) {
    }

    @Override
    public void onPickStarted() {
    }

    @Override
    public void onCameraImageCaptured(Uri uri) {
    }

    @Override
    public void onVideoAccepted(Uri videoPath) {
    }

    @Override
    public void onCameraVideoInvalid() {
    }

    @Override
    public void onImageFailed(String filePath) {
        // Closes the progress dialog that submitRegistration opened before starting detection and
        // upload.
        dismissDialog();
        showError(ErrorType.UNKNOWN_ERROR, true);
    }

    @Override
    public void onDownloadImageFail(String imageUrl) {
        dismissDialog();
    }

    /** 上传图片成功 */
    @Override
    public void onUploadSuccess(String localPath, UploadImageDataEntity data) {
        // Keeping the path means a retry after a failed settings request skips the upload, because
        // submitRegistration then sees a non-empty avatarPath.
        this.avatarPath = data.getImagePath();
        submitRegisterData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is kept across view recreation, so it is inflated only the first time.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_register_avatar, container, false));
        }
        createImagePicker();
        setupViews();
        // Paired with removeListener in onDestroyView, so broadcasts reach only a live view.
        BroadcastReceiverHelper.addListener(this);
        return getContentView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            // Without this forwarding the gallery result never reaches the picker, and
            // onImageEdited is never called.
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imagePicker != null) {
            // Temp files are removed before release; the field is nulled so openImagePicker builds
            // a new picker if needed.
            imagePicker.deleteTempFiles();
            imagePicker.release();
            imagePicker = null;
        }
        BroadcastReceiverHelper.removeListener(this);
    }

    @Override
    public void onVideoDurationInvalid() {
    }

    private void setupViews() {
        if (getContentView() == null) {
            return;
        }
        setupAvatarView();
        setupSubmitButton();
    }

    private void setupSubmitButton() {
        View view = getContentView().findViewById(R.id.btn_submit);
        view.setOnClickListener(this);
    }

    private void setupAvatarView() {
        FrescoImageView imgAvatar = getContentView().findViewById(R.id.iv_avatar);
        imgAvatar.setOnClickListener(this);

        // The delete button is shown only once a photo exists; it reopens the gallery just like
        // tapping the avatar.
        if (avatarUri != null) {
            imgAvatar.setPressedStateOverlayResId(R.drawable.bg_circle_gray).setRoundAsCircle(true)
                    .setImageUri(avatarUri).loadImageSource();
            View btn = getContentView().findViewById(R.id.btn_delete_avator);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
        }
    }

    private void createImagePicker() {
        imagePicker = new ImagePicker(this, this, true);
    }

    private void submitRegistration() {
        if (getActivity() == null) {
            return;
        }

        if (avatarUri == null) {
            Toast.makeText(getActivity(), R.string.must_select_one_photo, Toast.LENGTH_LONG).show();
            return;
        }
        showDialog("", "", true);
        // An avatar already uploaded, for example after a failed settings request, goes straight
        // to submission.
        if (StringUtils.isEmpty(avatarPath)) {
            validateImage(avatarUri);
        } else {
            submitRegisterData();
        }

    }

    private void validateImage(Uri imageUri) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FaceDetectHelper.detectFaces(getActivity(), new FaceDetectHelper.FaceDetectCallback() {
            @Override
            public void onFacesDetected(Object path, List faces) {
                // 仅当检测结果为 1 至 2 个时继续处理
                int facesSize = faces == null || faces.isEmpty() ? 0 : faces.size();
                // Example: one or two faces go on to upload; zero or three faces close the dialog
                // and show the same prompt as a missing photo.
                if (facesSize == 0 || facesSize > 2) {
                    dismissDialog();
                    Toast.makeText(getActivity(), R.string.must_select_one_photo, Toast.LENGTH_LONG).show();
                } else {
                    startImageProcessing((Uri) path);
                }
            }

            @Override
            public void onDetectFailed(Object path) {
                // A detection failure does not block registration; the image is uploaded
                // unchecked.
                startImageProcessing((Uri) path);
            }
        }, imageUri);
    }

    private void openImagePicker() {
        if (imagePicker == null) {
            createImagePicker();
        }
        imagePicker.openGallery(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.btn_delete_avator:
                openImagePicker();
                break;
            case R.id.btn_submit:
                submitRegistration();
                break;
            default:
                break;
        }
    }

    private void submitRegisterData() {
        String nickname = RegisterPreferences.getInstance().getNickname();
        String gender = RegisterPreferences.getInstance().getGender();
        String birthday = RegisterPreferences.getInstance().getBirthday();

        SettingRegisterDataTask task = new SettingRegisterDataTask(this, nickname, gender,
                birthday, avatarPath);
        // The results come back through the three SettingRegisterData callbacks below, and each of
        // them closes the dialog.
        startTask2(task);
    }

    @Override
    public void onSettingRegisterDataResponseSuccess() {
        dismissDialog();
        trackRegisterEvent();
        // Reset runs after trackRegisterEvent, which still reads the gender from these
        // preferences.
        RegisterPreferences.getInstance().reset();

        if (getActivity() != null) {
            BroadcastSender.sendSettingRegisterDataSuccess(getActivity());
            // The success broadcast is sent before the host activity closes.
            getActivity().finish();
        }
    }

    private void startImageProcessing(Uri path) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Success arrives in onUploadSuccess and failure arrives in onImageFailed.
        new BinaryUploadTask(getActivity(), this, path, 1).start();
    }

    @Override
    public void onSettingRegisterDataResponseError(int errorCode, String message) {
        dismissDialog();
        showToast(errorCode, message);
    }

    @Override
    public void onSettingRegisterDataNetworkError(ErrorType type) {
        dismissDialog();
        showError(type, true);
    }

    private void trackRegisterEvent() {
        // 根据注册信息选择上报的 Adjust 事件
        boolean isMaleUser = StringUtils.isMale(RegisterPreferences.getInstance().getGender());
        // The event token is chosen by the stored gender, so a male registration and any other one
        // are counted apart.
        String event = isMaleUser ? "ADJUST_EVENT_TOKEN_1" : "ADJUST_EVENT_TOKEN_2";
        AdjustEvent adjustEvent = new AdjustEvent(event);
        Adjust.trackEvent(adjustEvent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            // Forwarded so that the picker can go on with the gallery request once access has been
            // granted.
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
