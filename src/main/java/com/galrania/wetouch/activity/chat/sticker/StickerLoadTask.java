/*
 * Runs a callback's work off the main thread and hands its Boolean result back on the main thread:
 * doInBackground calls doWork, which calls runTask, and onPostExecute then calls notifyResult,
 * which calls onResult.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.os.AsyncTask;

public class StickerLoadTask extends AsyncTask<Void, Void, Boolean> {

    private TaskCallback listener;

    public StickerLoadTask(TaskCallback listener) {
        this.listener = listener;
    }

    protected Boolean doWork(Void... params) {
        // With no callback the result is null and nothing is notified afterwards.
        return listener != null ? listener.runTask() : null;
    }


    protected void notifyResult(Boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    public interface TaskCallback {

        Boolean runTask();

        void onResult(Boolean result);
    }
}
