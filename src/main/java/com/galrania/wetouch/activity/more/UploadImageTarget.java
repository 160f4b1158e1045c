/*
 * A Glide target that receives the decoded bitmap for one selected photo and starts its upload. It
 * holds the activity and the form values captured at send time. UploadImageCallback reads them to
 * submit the form once the last upload finishes.
 */
package com.galrania.wetouch.activity.more;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galrania.wetouch.helper.BinaryUploadTask;

class UploadImageTarget extends CustomTarget<Bitmap> {

    final GuestContactUsActivity activity;
    final Uri uri;
    final String nickname;
    final String email;
    final String locale;
    final String content;
    final String loginErrorMessage;

    /**
     * width and height are passed to CustomTarget; uploadPhotos passes 400 and 400.
     */
    UploadImageTarget(GuestContactUsActivity activity, int width, int height, Uri uri, String nickname, String email, String locale, String content, String loginErrorMessage) {
        super(width, height);
        this.activity = activity;
        this.uri = uri;
        this.nickname = nickname;
        this.email = email;
        this.locale = locale;
        this.content = content;
        this.loginErrorMessage = loginErrorMessage;
    }

    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The source URI string is passed as the upload's name, together with a new callback tied
        // to this target.
        BinaryUploadTask binaryUploadTask = new BinaryUploadTask(UploadImageTarget.this.uri.toString(), new UploadImageCallback(UploadImageTarget.this), resource);
        binaryUploadTask.start();
    }

    /**
     * A photo that cannot be decoded counts down like a failed download, so the form is still sent
     * with the other photos, or the dialog closes with the failure toast.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        new UploadImageCallback(this).onDownloadImageFail(uri.toString());
    }

    /**
     * Nothing to release here, since the bitmap goes straight to the upload task and no view
     * displays it.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
