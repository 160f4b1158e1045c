/*
 * One chain step for the sticker at index. runTask checks whether its icon file exists, and
 * onResult either moves on at once or fetches the icon through a StickerIconTarget, which moves on
 * once the copy is done.
 */
package com.galrania.wetouch.activity.chat.sticker;

import com.bumptech.glide.Glide;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerItemEntity;

import java.io.File;

class StickerItemDownloadListener implements StickerLoadTask.TaskCallback {

    final StickerTypeActivity activity;
    final File iconFile;
    final int index;
    final StickerItemEntity entity;

    StickerItemDownloadListener(StickerTypeActivity activity, File iconFile, int index, StickerItemEntity entity) {
        this.activity = activity;
        this.iconFile = iconFile;
        this.index = index;
        this.entity = entity;
    }

    @Override
    public Boolean runTask() {
        return iconFile.exists();
    }

    @Override
    public void onResult(Boolean aBoolean) {
        if (aBoolean) {
            // Progress is 100 * (index + 2) / (n + 3) for n stickers; at index n - 1 the type-info
            // save starts instead of another sticker.
            StickerTypeActivity.reportLoadProgress(activity, 100 * (index + 2) / (StickerTypeActivity.getStickerTypeInfo(activity).getStickerList().size() + 3));
            if (index == StickerTypeActivity.getStickerTypeInfo(activity).getStickerList().size() - 1) {
                StickerTypeActivity.startTypeInfoSave(activity);
            } else {
                StickerTypeActivity.startStickerDownload(activity, index + 1);
            }
        } else {
            // The request is stored in the activity so that a new download or onDestroy can clear
            // it.
            StickerTypeActivity.setIconTarget(activity, Glide.with(activity)
                    .load(entity.getUrl())
                    .downloadOnly(new StickerIconTarget(this)));
        }
    }

}
