/*
 * Receives the outcome of one photo upload and counts down the activity's shared pending total.
 * Every outcome lowers the counter by one. Whichever call brings it to zero submits the form with
 * the paths collected so far. If no upload succeeded, that call dismisses the progress dialog and
 * shows a failure toast instead.
 */
package com.galrania.wetouch.activity.more;

import android.widget.Toast;

import com.galrania.wetouch.R;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;

class UploadImageCallback implements ImageUploader.ImageCallback {

    /**
     * The target whose activity and form values this callback reads; there is one callback per
     * photo.
     */
    final UploadImageTarget target;

    UploadImageCallback(UploadImageTarget target) {
        this.target = target;
    }

    @Override
    public void onImageFailed(String msg) {
        // A partial failure still submits. Example: with three photos and one failure, the count
        // goes 3, 2, 1, 0 and the form is sent with the two successful paths.
        GuestContactUsActivity.setPendingUploadCount(target.activity, GuestContactUsActivity.getPendingUploadCount(target.activity) -1);
        if(GuestContactUsActivity.getPendingUploadCount(target.activity) <= 0) {
            if (GuestContactUsActivity.getUploadedPaths(target.activity).isEmpty()) {
                target.activity.dismissDialog();
                Toast.makeText(target.activity, R.string.guest_contact_us_content_upload_fail_msg, Toast.LENGTH_LONG).show();
            } else {
                GuestContactUsActivity.submitContactUsStatic(target.activity, target.nickname, target.email, target.locale, target.content, GuestContactUsActivity.getUploadedPaths(target.activity), target.loginErrorMessage);
            }
        }
    }

    @Override
    public void onUploadSuccess(String fileName, UploadImageDataEntity entity) {
        // The path is added before the count is lowered, so it is included when this call is the
        // one that reaches zero.
        GuestContactUsActivity.getUploadedPaths(target.activity).add(entity.getImagePath());
        GuestContactUsActivity.setPendingUploadCount(target.activity, GuestContactUsActivity.getPendingUploadCount(target.activity)-1);
        if(GuestContactUsActivity.getPendingUploadCount(target.activity) <= 0) {
            GuestContactUsActivity.submitContactUsStatic(target.activity, target.nickname, target.email, target.locale, target.content, GuestContactUsActivity.getUploadedPaths(target.activity), target.loginErrorMessage);
        }
    }

    @Override
    public void onDownloadImageFail(String fileName) {
        // Handled exactly like onImageFailed: count down, then submit what was uploaded or report
        // failure.
        GuestContactUsActivity.setPendingUploadCount(target.activity, GuestContactUsActivity.getPendingUploadCount(target.activity) -1);
        if(GuestContactUsActivity.getPendingUploadCount(target.activity) <= 0) {
            if (GuestContactUsActivity.getUploadedPaths(target.activity).isEmpty()) {
                target.activity.dismissDialog();
                Toast.makeText(target.activity, R.string.guest_contact_us_content_upload_fail_msg, Toast.LENGTH_LONG).show();
            } else {
                GuestContactUsActivity.submitContactUsStatic(target.activity, target.nickname, target.email, target.locale, target.content, GuestContactUsActivity.getUploadedPaths(target.activity), target.loginErrorMessage);
            }
        }
    }
}
