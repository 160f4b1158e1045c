/*
 * Loads a picture from a URL into a Bitmap of the given size with Glide and hands it to an
 * ImageLoadCallback. The request is started on the main thread, so it may be called from a
 * background thread (a push handler); the callback runs on the main thread.
 */
package com.galrania.wetouch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageLoader {

    public static void loadBitmap(Context context, ImageLoadCallback callback, String url, int width,
            int height, boolean circleCrop) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            RequestBuilder<Bitmap> request = Glide.with(appContext).asBitmap().load(url).override(width, height);
            if (circleCrop) {
                request = request.circleCrop();
            }
            request.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    callback.onLoadSuccess(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    callback.onLoadFailed();
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        });
    }

    public interface ImageLoadCallback {
        void onLoadFailed();

        void onLoadSuccess(Bitmap bitmap);
    }
}
