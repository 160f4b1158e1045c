/*
 * Holds one sticker's type, image resource, image URL and text for Gson and Java serialization,
 * and carries a category and an in-memory bitmap that callers attach.
 */
package com.galrania.wetouch.activity.chat.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.manager.ChatStickerManager;

import java.io.Serializable;

public class StickerTypeEntity implements Serializable {

    private ChatStickerManager.StickerCategory stickerCategory;
    /**
     * Marked transient so that both Java serialization and Gson skip it; Bitmap is not
     * Serializable.
     */
    private transient Bitmap bitmap;
    @SerializedName("stickerType")
    private String stickerType;
    /**
     * This is a primitive int, so it stays 0 when the JSON omits it.
     */
    @SerializedName("stickerImageResource")
    private int stickerImageResource;
    /**
     * No setter exists for this field, so in this class it is filled only when Gson deserializes
     * the entity.
     */
    @SerializedName("stickerImageUrl")
    private String stickerImageUrl;
    @SerializedName("stickerText")
    private String stickerText;

    public ChatStickerManager.StickerCategory getStickerCategory() {
        return stickerCategory;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getStickerImageResource() {
        return stickerImageResource;
    }

    public String getStickerImageUrl() {
        return stickerImageUrl;
    }

    public String getStickerText() {
        return stickerText;
    }

    public String getStickerType() {
        return stickerType;
    }

    public void setStickerCategory(ChatStickerManager.StickerCategory stickerCategory) {
        this.stickerCategory = stickerCategory;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setStickerImageResource(int stickerImageResource) {
        this.stickerImageResource = stickerImageResource;
    }

    public void setStickerText(String stickerText) {
        this.stickerText = stickerText;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }
}
