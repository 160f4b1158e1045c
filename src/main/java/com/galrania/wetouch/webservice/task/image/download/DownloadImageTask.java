/*
 * Fetches an image as a Bitmap off the main thread, using AsyncTask and Glide's blocking get(),
 * then reports the result on the main thread. Build it with a listener and the size limits, then
 * call execute(). An interruption or a Glide failure becomes a null result, which onPostExecute
 * reports as a failure for that URL.
 */
package com.galrania.wetouch.webservice.task.image.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

public class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private String imageUrl;
    private DownloadImageTaskListener listener;
    private int maxWidth;
    private int maxHeight;
    private boolean debug;

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap;
        try {
            // into(maxWidth, maxHeight) returns a future, and get() blocks this background thread
            // until Glide finishes; Glide rejects this call on the main thread.
            bitmap = Glide.with(context).asBitmap().load(imageUrl).into(maxWidth, maxHeight).get();
        } catch (InterruptedException e) {
            if (debug) {
                e.printStackTrace();
            }

            // Both failures return null, so the listener cannot tell them apart; the stack trace
            // is printed only when debug is set.
            return null;
        } catch (ExecutionException e) {
            if (debug) {
                e.printStackTrace();
            }

            return null;
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null) {
            listener.onDownloadImageFail(imageUrl);
        } else {
            listener.onDownloadImageSuccess(imageUrl, result);
        }
    }

    public DownloadImageTask(Context context, String imageUrl, DownloadImageTaskListener listener, int maxWidth, int maxHeight) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Set this before execute(), because doInBackground reads the flag on its worker thread.
     */
    public void setDebug(boolean pDebug) {
        debug = pDebug;
    }

    public interface DownloadImageTaskListener {
        void onDownloadImageFail(String imageUrl);

        void onDownloadImageSuccess(String imageUrl, Bitmap bitmap);
    }
}
