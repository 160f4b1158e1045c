/*
 * Keeps bitmaps in one process-wide LRU cache keyed by string, sized to a quarter of the maximum
 * heap and counted in kilobytes. Bitmaps pushed out by eviction are recycled, so a caller may find
 * a bitmap it got earlier already recycled.
 */
package lib.image.util;

import androidx.core.graphics.BitmapCompat;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapCache {

    private static final String TAG = "BitmapCache";

    private static BitmapCache instance;

    private LruCache<String, Bitmap> cache;

    private BitmapCache() {
        init();
    }

    public static synchronized BitmapCache getBitmapCache() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private void init() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // cache size in KB: a quarter of the max heap (a long, as heaps of 2 GB and more overflow an int)
        int memoryRange = (int) (maxMemory / 1024 / 4);
        // With a 256 MB heap, 268435456 / 1024 / 4 gives 65536, a 64 MB budget in the same KB
        // units that sizeOf returns.
        cache = new LruCache<String, Bitmap>(memoryRange) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only evictions recycle; explicit removals and replacements leave the bitmap
                // alone, and evictAll counts as eviction, so clearCache recycles every cached
                // bitmap.
                if (evicted) {
                    if (oldValue == null || oldValue.isRecycled()) {
                        return;
                    }
                    oldValue.recycle();
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return BitmapCompat.getAllocationByteCount(value) / 1024;
            }
        };
    }

    public void addBitmap(String key, Bitmap bitmap) {
        // An existing entry for the key wins and the new bitmap is ignored; the lookup also marks
        // that entry as recently used.
        Bitmap checkBitmap = getBitmap(key);
        if (checkBitmap == null) {
            cache.put(key, bitmap);
        }
    }

    public void clearCache() {
        cache.evictAll();
        // Later getBitmapCache calls then build a fresh, empty instance.
        instance = null;
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public boolean isBitmapExist(String key) {
        return getBitmap(key) != null;
    }

}
