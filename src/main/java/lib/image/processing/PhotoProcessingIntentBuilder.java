/*
 * Collects editor options through chained setters, and build writes them into one Intent aimed at
 * PhotoProcessingActivity. The photo Uri becomes the intent data, and each other option becomes an
 * extra under a fixed string key that the activity reads back ("reqWidth", "reqHeight",
 * "saveFolderName", "saveFileName"). Unset numbers go in as 0 and unset names as null, which the
 * activity replaces with its defaults.
 */
package lib.image.processing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhotoProcessingIntentBuilder {

    private Intent intent;
    private boolean filterEnable;
    private boolean paintEnable;
    private boolean stickerEnable;
    private Uri photoUri;

    private int reqWidth;
    private int reqHeight;

    private String saveFolderName;
    private String saveFileName;

    public PhotoProcessingIntentBuilder(Context context) {
        // The intent is created once, so every build call fills and returns this same object.
        intent = new Intent(context, PhotoProcessingActivity.class);
    }

    public PhotoProcessingIntentBuilder setFilterEnable(boolean filterEnable) {
        this.filterEnable = filterEnable;
        return this;
    }

    public PhotoProcessingIntentBuilder setPaintEnable(boolean paintEnable) {
        this.paintEnable = paintEnable;
        return this;
    }

    public PhotoProcessingIntentBuilder setStickerEnable(boolean stickerEnable) {
        this.stickerEnable = stickerEnable;
        return this;
    }

    public PhotoProcessingIntentBuilder setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
        return this;
    }

    public PhotoProcessingIntentBuilder setReqWidth(int reqWidth) {
        this.reqWidth = reqWidth;
        return this;
    }

    public PhotoProcessingIntentBuilder setReqHeight(int reqHeight) {
        this.reqHeight = reqHeight;
        return this;
    }

    public PhotoProcessingIntentBuilder setSaveFolderName(String saveFolderName) {
        this.saveFolderName = saveFolderName;
        return this;
    }

    public PhotoProcessingIntentBuilder setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
        return this;
    }

    public Intent build() {
        // Intent's setData and putExtra return the intent itself, so the chain ends with the
        // filled intent, ready for startActivityForResult.
        return intent.setData(photoUri)
            .putExtra("filterEnable", filterEnable)
            .putExtra("stickerEnable", stickerEnable)
            .putExtra("paintEnable", paintEnable)
            .putExtra("reqWidth", reqWidth)
            .putExtra("reqHeight", reqHeight)
            .putExtra("saveFolderName", saveFolderName)
            .putExtra("saveFileName", saveFileName);
    }
}
