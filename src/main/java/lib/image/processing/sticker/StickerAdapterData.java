/*
 * Plain holder for one sticker cell: its preview bitmap, title, StickerType and position. A
 * position of -1 means no index was given, and an unset type defaults to ACCESSORY.
 */
package lib.image.processing.sticker;

import android.graphics.Bitmap;

import lib.image.processing.sticker.StickerManager.StickerType;

public class StickerAdapterData {
    /**
     * For content items built by StickerManager, this is the index into that sticker type's
     * resource id list. It is -1 for items made without one, such as category entries.
     */
    private int position;
    private Bitmap stickerBitmap;
    private StickerType stickerType;
    private String title;

    public StickerAdapterData() {
        this.stickerType = StickerType.ACCESSORY;
        this.position = -1;
    }

    public StickerAdapterData(Bitmap bitmap, String str, StickerType stickerType) {
        this.stickerType = StickerType.ACCESSORY;
        this.position = -1;
        this.stickerBitmap = bitmap;
        this.title = str;
        this.stickerType = stickerType;
    }

    /**
     * Takes the position explicitly, so unlike the other two constructors it never starts from -1.
     */
    public StickerAdapterData(Bitmap bitmap, String str, StickerType stickerType, int i) {
        this.stickerType = StickerType.ACCESSORY;
        this.stickerBitmap = bitmap;
        this.title = str;
        this.stickerType = stickerType;
        this.position = i;
    }

    public int getPosition() {
        return this.position;
    }

    public Bitmap getStickerBitmap() {
        return this.stickerBitmap;
    }

    public StickerType getStickerType() {
        return this.stickerType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setStickerBitmap(Bitmap bitmap) {
        this.stickerBitmap = bitmap;
    }

    public void setStickerType(StickerType stickerType) {
        this.stickerType = stickerType;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
