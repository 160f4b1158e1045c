/*
 * Builds and keeps one shared list of filter entries: an unfiltered original followed by four
 * tone-curve filters read from raw resources. Every lookup builds the list first if it does not
 * exist yet. Preview methods shrink a source image and run it through each entry's filter on one
 * shared GPUImage, storing the result on that entry. clear frees those previews, empties the list
 * and drops the shared instance, so the next getFilterManager returns a new manager.
 */
package lib.image.processing.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import lib.image.R;
import lib.image.util.BitmapCache;
import lib.image.util.BitmapUtils;

public class FilterManager {

    private static final String TAG = "FilterManager";


    /**
     * Created on the first getFilterManager call and cleared by clear.
     */
    private static FilterManager instance;
    private List<FilterData> baseFilterDataList;
    private Uri uri;
    /**
     * Created on first use in createFilteredBitmap and reused for every filter after that.
     */
    private GPUImage gpuImage;
    /**
     * Overlay bitmaps for blend filters are decoded against a 360 by 360 bound.
     */
    private final int width = 360;


    public List<FilterData> getBaseFilterDataList(Context context) {
        if (baseFilterDataList == null) {
            createBaseFilterDataList(context);
        }
        return baseFilterDataList;
    }

    public GPUImageFilter getFilter(Context context, int index) {
        if (baseFilterDataList == null) {
            createBaseFilterDataList(context);
        }
        // The index must be below the list size (5 after a build), otherwise List.get throws.
        return baseFilterDataList.get(index).getFilter();
    }

    public GPUImageFilter getFilter(Context context, FilterType filterType) {
        if (baseFilterDataList == null) {
            createBaseFilterDataList(context);
        }
        for (FilterData filterData : baseFilterDataList) {
            if (filterData.getFilterType().equals(filterType)) {
                return filterData.getFilter();
            }
        }
        // Types with no entry, such as PENCIL, get a new plain GPUImageFilter instead of null.
        return new GPUImageFilter();
    }


    public List<FilterData> getBaseFilterDataList(Context context, Uri newUri) {
        if (baseFilterDataList == null) {
            createBaseFilterDataList(context);
        }
        // Previews are rebuilt only when the Uri changes, so repeating the same Uri returns the
        // stored bitmaps. With a density of 2.0 the target side is 96 px.
        if (uri == null || !uri.equals(newUri)) {
            int len = (int) (48 * context.getResources().getDisplayMetrics().density);
            Bitmap previewBitmap = BitmapUtils.decodeSampledBitmapFromUri(context, newUri, len, len);
            for (FilterData filterData : baseFilterDataList) {
                filterData.setBitmap(createFilteredBitmap(context, previewBitmap, filterData.getFilter()));
            }

            // The Uri is stored only after every preview is built.
            this.uri = newUri;
        }
        return baseFilterDataList;
    }

    public List<FilterData> getBaseFilterDataList(Context context, Bitmap bitmap) {
        if (baseFilterDataList == null) {
            createBaseFilterDataList(context);
        }
        if (bitmap != null) {
            // This overload always rebuilds, with no check against the last input. With a density
            // of 3.0 the side is 216 px, and the square scale does not keep the aspect ratio.
            int len = (int) (72 * context.getResources().getDisplayMetrics().density);
            Bitmap previewBitmap = Bitmap.createScaledBitmap(bitmap, len, len, false);
            for (FilterData filterData : baseFilterDataList) {
                filterData.setBitmap(createFilteredBitmap(context, previewBitmap, filterData.getFilter()));
            }
        }
        return baseFilterDataList;
    }

    private FilterManager() {
    }

    public static FilterManager getFilterManager() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public void clear() {
        if (baseFilterDataList != null) {
            for (FilterData filterData : baseFilterDataList) {
                filterData.recycle();
            }
            // The list is emptied but stays non-null.
            baseFilterDataList.clear();
        }
        gpuImage = null;
        instance = null;
    }

    public void createBaseFilterDataList(Context context) {
        // The order of adds fixes the indices: 0 NONE, 1 SKIN, 2 LOMO, 3 JAPAN_STYLE, 4 OLD. Index
        // lookups depend on this order. A new list replaces the old one without recycling its
        // previews.
        baseFilterDataList = new ArrayList<>();
        baseFilterDataList.add(new FilterData(context.getString(R.string.filter_original), new GPUImageFilter(), FilterType.NONE));
        baseFilterDataList.add(createToneCurveFilterData(context, R.string.wetouchV2_string00000520, R.raw.skin, FilterType.SKIN));
        baseFilterDataList.add(createToneCurveFilterData(context, R.string.wetouchV2_string00000521, R.raw.lomo, FilterType.LOMO));
        baseFilterDataList.add(createToneCurveFilterData(context, R.string.wetouchV2_string00000522, R.raw.jp, FilterType.JAPAN_STYLE));
        baseFilterDataList.add(createToneCurveFilterData(context, R.string.wetouchV2_string00000501, R.raw.old, FilterType.OLD));
    }

    public Bitmap createFilteredBitmap(Context context, Bitmap bitmap, GPUImageFilter filter) {
        if (gpuImage == null) {
            gpuImage = new GPUImage(context);
            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        }
        // The filter is set on the shared GPUImage on every call, so each call renders with its
        // own filter.
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap);

    }

    public Bitmap createNormalFilteredBitmap(Context context, Bitmap bitmap, FilterType filterType) {
        // The key depends only on the type, for example "FilterLOMOPhoto", so once cached the same
        // bitmap is returned for any input bitmap.
        String key = "Filter" + filterType.name() + "Photo";
        if(BitmapCache.getBitmapCache().isBitmapExist(key)) {
            return BitmapCache.getBitmapCache().getBitmap(key);
        }
        Bitmap filterBitmap = createFilteredBitmap(context, bitmap, getFilter(context, filterType));
        BitmapCache.getBitmapCache().addBitmap(key, filterBitmap);
        return filterBitmap;
    }

    private FilterData createFilterData(Context context, int titleResId, Integer toneResId,
                                        Integer resourceId, GPUImageFilter filter, FilterType filterType) {
        // Filters are added in a fixed order: tone curve first, then the blend overlay, then the
        // extra filter. Null arguments are skipped.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (toneResId != null) {
            group.addFilter(createToneCurveFilter(context, toneResId));
        }

        if (resourceId != null) {
            group.addFilter(createTwoInputFilter(context, resourceId));
        }

        if (filter != null) {
            group.addFilter(filter);
        }

        return new FilterData(context.getString(titleResId), group, filterType);
    }

    private FilterData createImageFilterData(Context context, int titleResId, int resourceId, FilterType filterType) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(createTwoInputFilter(context, resourceId));
        return new FilterData(context.getString(titleResId), group, filterType);
    }

    private FilterData createToneCurveFilterData(Context context, int titleResId, int toneResId,
                                                 FilterType filterType) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(createToneCurveFilter(context, toneResId));
        return new FilterData(context.getString(titleResId), group, filterType);
    }

    private FilterData createToneCurveWithImageFilterData(Context context, int titleResId, int toneResId,
                                                          int resourceId, FilterType filterType) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(createToneCurveFilter(context, toneResId));
        group.addFilter(createTwoInputFilter(context, resourceId));
        return new FilterData(context.getString(titleResId), group, filterType);
    }

    private GPUImageFilter createToneCurveFilter(Context context, int resourceId) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // The curve data is read from the raw resource stream.
        filter.setFromCurveFileInputStream(context.getResources().openRawResource(resourceId));
        return filter;
    }

    private GPUImageFilter createTwoInputFilter(Context context, int resourceId) {
        // A normal blend with an overlay bitmap decoded from the resource.
        GPUImageTwoInputFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapUtils.decodeSampledBitmapFromResourceId(context, resourceId,
                width, width));
        return filter;
    }

    public FilterType getFilterType(Context context, int index) {
        if (baseFilterDataList == null) {
            createBaseFilterDataList(context);
        }
        // An index at or past the end gives NONE rather than throwing, so index 7 gives NONE.
        return (index < baseFilterDataList.size()) ? baseFilterDataList.get(index).getFilterType() : FilterType.NONE;
    }

    public int getFilterTypeIndex(Context context, FilterType filterType) {
        if (baseFilterDataList == null) {
            createBaseFilterDataList(context);
        }

        for (int i = 0; i < baseFilterDataList.size(); i++) {
            if (baseFilterDataList.get(i).getFilterType().equals(filterType)) {
                return i;
            }
        }
        // A type with no entry gives 0, the original entry; PENCIL maps to 0.
        return 0;
    }

    /**
     * Only NONE, SKIN, LOMO, JAPAN_STYLE and OLD have entries in the base list.
     */
    public enum FilterType {
        NONE,
        SKIN,
        LOMO,
        LIGHT,
        SUNLIGHT,
        PENCIL,
        CRAYON,
        JAPAN_STYLE,
        OLD
    }

}
