/*
 * Downloads a file from a URL into the app's cache directory on a background thread and reports
 * the outcome to a listener on the main thread. The static download helper creates the task and
 * starts it with the URL and a file name. doInBackground returns an existing cached file with that
 * name without any request; otherwise it streams the HTTP response body into that file.
 * onPostExecute then calls onFileReady or onFileFailed, depending on whether a regular file
 * exists.
 */
package com.galrania.wetouch.webservice.task.voice;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadVoiceTask extends AsyncTask<String, Void, File> {
    public interface OnDownloadVoiceTaskListener {
        void onFileReady(File file);
        void onFileFailed();
    }

    /**
     * Resolved once in the constructor, so doInBackground only touches this field and never the
     * Context.
     */
    private File cacheDir;
    private OnDownloadVoiceTaskListener listener;

    public DownloadVoiceTask(Context context, OnDownloadVoiceTaskListener listener) {
        cacheDir = context.getCacheDir();
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... params) {
        // Callers must pass the URL first and the file name second; fewer than two arguments
        // throws ArrayIndexOutOfBoundsException.
        String url = params[0];
        String fileName = params[1];

        File f = new File(cacheDir, fileName);
        // Any file already stored under this name counts as cached and is returned without a
        // network call.
        if (f.exists()) {
            return f;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        InputStream in = null;
        FileOutputStream fos = null;
        Response response = null;
        try {
            // The call runs synchronously on this background thread, wrapped by Firebase
            // Performance so the request is measured.
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if (!response.isSuccessful()) {
                return null;
            }
            in = response.body().byteStream();
            in = new BufferedInputStream(in, 1024 * 4);
            fos = new FileOutputStream(f);
            byte[] buf = new byte[1024 * 4];
            int n;
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            while (-1 != (n = in.read(buf))) {
                fos.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                response.close();
            }
        }

        return f;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // A missing or non-regular file reports failure; a null listener simply gets no callback.
        if (file == null || !file.isFile()) {
            if (listener != null) {
                listener.onFileFailed();
            }
            return;
        }

        if (listener != null) {
            listener.onFileReady(file);
        }
    }

    /**
     * Starts the task on AsyncTask's default executor and returns the running task.
     */
    public static DownloadVoiceTask download(Context ctx,
                                      OnDownloadVoiceTaskListener listener, String url, String fileName) {
        DownloadVoiceTask task = new DownloadVoiceTask(ctx, listener);
        task.execute(url, fileName);
        return task;
    }
}
