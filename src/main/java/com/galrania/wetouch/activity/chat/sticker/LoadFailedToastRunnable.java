/*
 * Runs on the UI thread after a sticker icon fetch fails: it closes the preview dialog and shows
 * the download-failed toast, which ends the chain.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.widget.Toast;

import com.galrania.wetouch.R;

class LoadFailedToastRunnable implements Runnable {

    final StickerIconTarget target;

    LoadFailedToastRunnable(StickerIconTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        StickerTypeActivity.getPreviewDialog(target.downloadListener.activity).dismiss();
        Toast.makeText(target.downloadListener.activity, R.string.chat_activity_send_sticker_download_failed, Toast.LENGTH_LONG).show();
    }

}
