/*
 * Supplies sticker bitmaps by looking up a name in ChatStickerManager's resource-id map and
 * decoding that drawable resource.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import app.sticker.StickerImageView;

import com.galrania.wetouch.manager.ChatStickerManager;
import com.galrania.wetouch.util.StringUtils;

public class WeTouchStickerImageView extends StickerImageView {

    public WeTouchStickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap loadCachedBitmap(String realName) {
        // Returns null for an empty name or a name missing from the map; otherwise it decodes a
        // new bitmap on every call.
        if (StringUtils.isEmpty(realName)) return null;
        Integer resId = (Integer) ChatStickerManager.getInstance().getStickerResIds().get(realName);
        if (resId == null) return null;
        return BitmapFactory.decodeResource(getContext().getResources(), resId);
    }
}
