/*
 * Holds one filter entry: a display name, the GPUImageFilter that renders it, an optional preview
 * bitmap, and a FilterType used for lookups. The constructor taking a bitmap leaves the type as
 * NONE, and the one taking a type leaves the bitmap null until setBitmap is called. recycle frees
 * the preview and clears the field, so getBitmap returns null afterwards.
 */
package lib.image.processing.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import lib.image.processing.filter.FilterManager.FilterType;

/**
 * Used to hold the filter data.
 */
public class FilterData {

    /**
     * Starts as NONE, so entries made with the default or bitmap constructor all match lookups for
     * NONE.
     */
    private FilterType filterType = FilterType.NONE;
    private Bitmap bitmap;
    private String filterName;
    private GPUImageFilter filter;

    public FilterData() {
    }

    /**
     * Will create the filterData with the passed information.
     * @param filterName The name of the current filter.
     * @param filter The GPUImageFilter instance that will be used to apply the filter on the bitmap.
     * @param bitmap The bitmap that has the filter applied on.
     */
    public FilterData(String filterName, GPUImageFilter filter, Bitmap bitmap) {
        this.filterName = filterName;
        this.filter = filter;
        this.bitmap = bitmap;
    }

    /**
     * Will create the filterData with the passed information. Uses a FilterType as the type instead
     * of a bitmap.
     * @param filterName The name of the current filter.
     * @param filter The GPUImageFilter instance that will be used to apply the filter on the bitmap.
     * @param filterType The type of the filter.
     */
    public FilterData(String filterName, GPUImageFilter filter, FilterType filterType) {
        this.filterName = filterName;
        this.filter = filter;
        this.filterType = filterType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The previous bitmap is replaced without being recycled; freeing it is left to the caller.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void recycle() {
        // The isRecycled check stops a second recycle, and nulling the field makes later calls do
        // nothing. A bitmap recycled elsewhere stays in the field.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

}
