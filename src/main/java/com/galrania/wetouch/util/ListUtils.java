/*
 * Null-tolerant helpers for java.util.List. An empty or null list gives 0, null or false instead
 * of throwing. Writes lock on the list itself, and index helpers clamp an out-of-range index or
 * reject it.
 */
package com.galrania.wetouch.util;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Utility functions for java list
 */
public abstract class ListUtils {

    /////////////////////////////////////////////////////////////////////////////////
    // Method
    /////////////////////////////////////////////////////////////////////////////////
    public static void addAll(List list, List src) {
        if (list == null) {
            return;
        }
        if (isEmpty(src)) {
            return;
        }
        // The lock is the target list's own monitor, so it only excludes other code that
        // synchronizes on the same list.
        synchronized (list) {
            list.addAll(src);
        }
    }

    /**
     * get list size
     *
     * @param list list
     * @return list size
     */
    public static int size(List<?> list) {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * get the element at the index clamped into the list's range, or null for an empty list
     *
     * @param items items to query
     * @param index elements index
     * @param <T>   what type of item
     * @return element (or null)
     */
    public static <T> T getClamped(List<T> items, int index) {
        if (isEmpty(items)) {
            return null;
        }

        // With size 3, index 7 clamps to 2 and index -4 clamps to 0.
        index = Math.min(Math.max(index, 0), items.size() - 1);
        return items.get(index);
    }

    public static <T> T getOrNull(List<T> items, int index) {
        // This returns null for a bad index and does not clamp, unlike getClamped.
        if (!isValidIndex(items, index)) {
            return null;
        }
        return items.get(index);
    }

    public static boolean isEmpty(List<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isNotEmpty(List<?> items) {
        return items != null && !items.isEmpty();
    }

    public static boolean isValidIndex(List<?> items, int index) {
        // A null or empty list is never valid, whatever the index.
        return isNotEmpty(items) && index >= 0 && index < items.size();
    }

    public static boolean removeAt(List<?> items, int index) {
        if (isEmpty(items)) {
            return false;
        }
        synchronized (items) {
            // This clamps like getClamped: with size 3, index -1 removes element 0 and index 9
            // removes element 2. The result is true whenever the list was non-empty.
            if (index < 0) {
                // Index 小於 0 則移除第一個
                items.remove(0);
            } else if (index >= items.size()) {
                // Index 超越列舉範圍則移除最後一個
                items.remove(items.size() - 1);
            } else {
                // 其他：正常刪除資料即可
                items.remove(index);
            }
        }
        return true;
    }

    public static boolean removeIf(List<?> items, kotlin.jvm.functions.Function1 item) {
        if (isEmpty(items)) {
            return false;
        }
        return CollectionsKt.removeAll(items, item);
    }
}
