/*
 * Singleton that turns sticker resource ids into bitmaps and StickerAdapterData lists for the
 * category and content strips. Every per-type list is indexed by StickerType.ordinal(), so the
 * order of the enum constants must match the order of the id lists. Small content bitmaps are
 * decoded at 48 by 48 and normal ones at 128 by 128. Each is stored in the shared BitmapCache
 * under a key built from the size name, type name and index. clear() empties the held bitmap lists
 * and drops the instance, so the next getStickerManager call builds a fresh one.
 */
package lib.image.processing.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import lib.image.R;
import lib.image.util.BitmapCache;
import lib.image.util.BitmapUtils;

public final class StickerManager {
    private static final String TAG = "StickerManager";
    private static StickerManager instance;
    private List<Bitmap> stickerCategoryBitmaps;
    private List<StickerAdapterData> stickerCategoryDataList;
    private List<Integer> stickerCategoryIds;
    private List<List<Bitmap>> stickerContentBitmaps;
    private List<StickerAdapterData> stickerContentDataList;
    private List<List<Integer>> stickerContentIds;

    public enum StickerType {
        /**
         * These names become the titles of the category items, which the adapter shows in category
         * mode.
         */
        ACCESSORY("飾品"),
        GLASSES("鏡框"),
        NOSE("鼻子"),
        BEARD("鬍子"),
        MOUTH("嘴巴");
        
        private String stickerCategoryName;

        private StickerType(String str) {
            this.stickerCategoryName = str;
        }

        public String getStickerCategoryName() {
            return this.stickerCategoryName;
        }
    }

    private StickerManager() {
        init();
    }

    private List<Bitmap> createCategoryStickers(Context context) {
        List<Bitmap> arrayList = new ArrayList();
        for (Integer intValue : this.stickerCategoryIds) {
            arrayList.add(BitmapUtils.decodeSampledBitmapFromResourceId(context, intValue.intValue(), 48, 48));
        }
        return arrayList;
    }

    private List<Bitmap> createContentStickers(Context context, StickerType stickerType) {
        List<Bitmap> arrayList = new ArrayList();
        // Builds one bitmap per id of that type, in id order, so the result's indexes line up with
        // content positions.
        int size = ((List) this.stickerContentIds.get(stickerType.ordinal())).size();
        for (int i = 0; i < size; i++) {
            arrayList.add(createSmallSizeContentSticker(context, stickerType, i));
        }
        return arrayList;
    }

    private Bitmap createSmallSizeContentSticker(Context context, StickerType stickerType, int i) {
        Bitmap decodeSampledBitmapFromResourceId;
        // Example key: GLASSES at index 3 gives "SmallGLASSES3". The "Small" prefix keeps it apart
        // from the 128-pixel "Normal" entry for the same sticker.
        String str = "Small" + stickerType.name() + i;
        if (BitmapCache.getBitmapCache().isBitmapExist(str)) {
            return BitmapCache.getBitmapCache().getBitmap(str);
        }
        decodeSampledBitmapFromResourceId = BitmapUtils.decodeSampledBitmapFromResourceId(context, ((Integer) ((List) this.stickerContentIds.get(stickerType.ordinal())).get(i)).intValue(), 48, 48);
        BitmapCache.getBitmapCache().addBitmap(str, decodeSampledBitmapFromResourceId);
        return decodeSampledBitmapFromResourceId;
    }

    private void createStickerCategoryBitmaps(Context context) {
        this.stickerCategoryBitmaps = createCategoryStickers(context);
    }

    private void createStickerCategoryDataList(Context context) {
        this.stickerCategoryDataList = new ArrayList();
        if (this.stickerCategoryBitmaps == null) {
            createStickerCategoryBitmaps(context);
        }
        // Needs stickerCategoryBitmaps to hold one bitmap per StickerType in ordinal order. The
        // three-argument constructor gives these items position -1.
        for (StickerType stickerType : StickerType.values()) {
            this.stickerCategoryDataList.add(new StickerAdapterData((Bitmap) this.stickerCategoryBitmaps.get(stickerType.ordinal()), stickerType.getStickerCategoryName(), stickerType));
        }
    }

    /**
     * Creates one empty list per StickerType so that ordinal lookups stay in range. The lists are
     * filled lazily.
     */
    private void createStickerContentBitmaps() {
        this.stickerContentBitmaps = new ArrayList();
        for (int i = 0; i < StickerType.values().length; i++) {
            this.stickerContentBitmaps.add(new ArrayList());
        }
    }

    private List<Bitmap> getSmallSizeContentStickers(Context context, StickerType stickerType) {
        if (this.stickerContentBitmaps == null) {
            createStickerContentBitmaps();
        }
        List<Bitmap> list = (List) this.stickerContentBitmaps.get(stickerType.ordinal());
        // An empty list means that type has not been decoded yet. Once it is filled, later calls
        // return the same list without decoding again.
        if (list.size() == 0) {
            list.addAll(createContentStickers(context, stickerType));
        }
        return list;
    }

    /**
     * The instance is created lazily on the first call, and after clear() the next call makes a
     * new one.
     */
    public static StickerManager getStickerManager() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /**
     * Registers the sticker images: one category icon per StickerType and the stickers of each
     * type, both in StickerType's ordinal order.
     */
    private void init() {
        stickerCategoryIds = new ArrayList<>();
        stickerContentIds = new ArrayList<>();
        int[][] contentIds = {
                {R.drawable.sticker_accessory_1, R.drawable.sticker_accessory_2},
                {R.drawable.sticker_glasses_1, R.drawable.sticker_glasses_2},
                {R.drawable.sticker_nose_1, R.drawable.sticker_nose_2},
                {R.drawable.sticker_beard_1, R.drawable.sticker_beard_2},
                {R.drawable.sticker_mouth_1, R.drawable.sticker_mouth_2}};
        int[] categoryIds = {R.drawable.sticker_category_accessory, R.drawable.sticker_category_glasses,
                R.drawable.sticker_category_nose, R.drawable.sticker_category_beard, R.drawable.sticker_category_mouth};
        for (int i = 0; i < categoryIds.length; i++) {
            stickerCategoryIds.add(categoryIds[i]);
            List<Integer> ids = new ArrayList<>();
            for (int id : contentIds[i]) {
                ids.add(id);
            }
            stickerContentIds.add(ids);
        }
    }

    private void recycleStickerCategoryBitmaps() {
        if (this.stickerCategoryBitmaps != null) {
            this.stickerCategoryBitmaps.clear();
        }
    }

    private void recycleStickerContentBitmaps() {
        if (this.stickerContentBitmaps != null) {
            this.stickerContentBitmaps.clear();
        }
    }

    public void clear() {
        recycleStickerContentBitmaps();
        recycleStickerCategoryBitmaps();
        instance = null;
    }

    public List<StickerAdapterData> getCategoryStickersDataList(Context context) {
        // The list is rebuilt when it is null or empty, and each rebuild starts from a new
        // ArrayList.
        if (this.stickerCategoryDataList == null || this.stickerCategoryDataList.isEmpty()) {
            createStickerCategoryDataList(context);
        }
        return this.stickerCategoryDataList;
    }

    public Bitmap getNormalSizeContentSticker(Context context, StickerType stickerType, int i) {
        Bitmap decodeSampledBitmapFromResourceId;
        String str = "Normal" + stickerType.name() + i;
        if (BitmapCache.getBitmapCache().isBitmapExist(str)) {
            return BitmapCache.getBitmapCache().getBitmap(str);
        }
        // Decodes the same resource id as the small version at 128 by 128 and caches it under its
        // own "Normal" key, so the two sizes never collide.
        decodeSampledBitmapFromResourceId = BitmapUtils.decodeSampledBitmapFromResourceId(context, ((Integer) ((List) this.stickerContentIds.get(stickerType.ordinal())).get(i)).intValue(), 128, 128);
        BitmapCache.getBitmapCache().addBitmap(str, decodeSampledBitmapFromResourceId);
        return decodeSampledBitmapFromResourceId;
    }

    public List<StickerAdapterData> getSmallSizeContentStickerDataList(Context context, StickerType stickerType) {
        List<StickerAdapterData> arrayList = new ArrayList();
        int size = ((List) this.stickerContentIds.get(stickerType.ordinal())).size();
        List smallSizeContentStickers = getSmallSizeContentStickers(context, stickerType);
        for (int i = 0; i < size; i++) {
            // Position i is the index into that type's id list, the same index
            // getNormalSizeContentSticker takes to load the larger bitmap.
            arrayList.add(new StickerAdapterData((Bitmap) smallSizeContentStickers.get(i), "", stickerType, i));
        }
        return arrayList;
    }
}
