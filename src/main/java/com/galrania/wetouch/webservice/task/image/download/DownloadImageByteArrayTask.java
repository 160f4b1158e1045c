/*
 * Loads the image at a URL into memory as a byte array with Glide and reports the outcome through
 * the caller's DownloadImageByteArrayTaskListener. execute() either reports failure at once, when
 * the context is an AppCompatActivity whose support fragment manager's G0() returns true, or
 * starts a Glide request. The inner RequestListener of that request forwards failure or the loaded
 * bytes to the caller. It reaches the outer listener through the static getListener helper, so
 * every callback goes through that one field.
 */
package com.galrania.wetouch.webservice.task.image.download;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class DownloadImageByteArrayTask {
    private Context context;
    private String imageUrl;
    private DownloadImageByteArrayTaskListener listener;

    public DownloadImageByteArrayTask(Context context, String imageUrl, DownloadImageByteArrayTaskListener listener) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    public void execute() {
        // The instanceof test guards the cast, so a plain Context or an activity that is not an
        // AppCompatActivity always takes the Glide branch.
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportFragmentManager().isDestroyed()) {
            // The listener may be null; in that case this path ends with no callback and no
            // request.
            if (listener != null) {
                listener.onDownloadImageException();
            }
        } else {
            // The result is delivered through the request listener; the target itself ignores it.
            Glide.with(context).as(byte[].class).load(imageUrl).listener(new ImageByteArrayRequestListener()).into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {

                }
            });
        }
    }

    public interface DownloadImageByteArrayTaskListener {
        void onDownloadImageException();

        void onDownloadImageResourceReady(byte[] resource);
    }

    /**
     * As a non-static inner class, each instance is bound to the task that created it and reads
     * that task's listener.
     */
    class ImageByteArrayRequestListener implements RequestListener<byte[]> {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<byte[]> target, boolean isFirstResource) {
            if (getListener(DownloadImageByteArrayTask.this) != null) {
                getListener(DownloadImageByteArrayTask.this).onDownloadImageException();
            }

            // Returning true tells Glide the failure is handled, so the target's own failure
            // callback is not called.
            return true;
        }

        @Override
        public boolean onResourceReady(byte[] resource, Object model, Target<byte[]> target, DataSource dataSource, boolean isFirstResource) {
            if (getListener(DownloadImageByteArrayTask.this) != null) {
                getListener(DownloadImageByteArrayTask.this).onDownloadImageResourceReady(resource);
            }

            // Returning true here keeps Glide from handing the bytes to the target, which is why
            // the empty SimpleTarget never receives them.
            return true;
        }
    }

    static DownloadImageByteArrayTaskListener getListener(DownloadImageByteArrayTask pInstance) {
        return pInstance.listener;
    }
}
