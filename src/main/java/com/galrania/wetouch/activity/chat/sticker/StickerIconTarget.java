/*
 * Glide target for one sticker icon fetched during the download chain. When the file arrives it is
 * copied to the listener's iconFile and progress is reported. The chain then moves to the next
 * sticker or, after the last, to saving the type info. A failed fetch posts
 * LoadFailedToastRunnable.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galrania.wetouch.util.FileUtils2;

import java.io.File;

class StickerIconTarget extends SimpleTarget {

    final StickerItemDownloadListener downloadListener;

    StickerIconTarget(StickerItemDownloadListener downloadListener) {
        super();
        this.downloadListener = downloadListener;
    }

    @Override
    public void onResourceReady(Object o, Transition transition) {
        onIconReady((File) o, transition);
    }

    public void onIconReady(File resource, Transition transition) {
        byte[] data = FileUtils2.readBytes(resource);
        FileUtils2.writeBytes(downloadListener.iconFile, data);
        // Uses the same formula as the stored-file path, so index 2 of 5 stickers gives 100 * 4 /
        // 8 = 50.
        StickerTypeActivity.reportLoadProgress(downloadListener.activity, 100 * (downloadListener.index + 2) / (StickerTypeActivity.getStickerTypeInfo(downloadListener.activity).getStickerList().size() + 3));
        if (downloadListener.index == StickerTypeActivity.getStickerTypeInfo(downloadListener.activity).getStickerList().size() - 1) {
            StickerTypeActivity.startTypeInfoSave(downloadListener.activity);
        } else {
            StickerTypeActivity.startStickerDownload(downloadListener.activity, downloadListener.index + 1);
        }
    }

    @Override
    public void onLoadFailed(Drawable driver) {
        downloadListener.activity.runOnUiThread(new LoadFailedToastRunnable(this));
    }

}
