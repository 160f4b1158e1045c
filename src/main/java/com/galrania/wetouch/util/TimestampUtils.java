/*
 * Scales timestamps to thirteen digits by powers of ten, so that second-based values become
 * millisecond-based.
 */
package com.galrania.wetouch.util;

/**
 * 時間戳工具類別
 */
public abstract class TimestampUtils {

    /**
     * 判斷時間戳是否為十三位數
     *
     * @param timestamp 時間戳
     * @return 是否為十三位數
     */
    private static boolean isThirteenDigits(long timestamp) {
        // The range covers values from 1000000000000 to 9999999999999 inclusive.
        return timestamp >= 1000000000000L && timestamp < 10000000000000L;
    }

    /**
     * 毫秒時戳正規化為十三位數（長度不足則進行補齊）
     *
     * @param timestamp 時間戳
     * @return 毫秒時戳
     */
    public static long normalizeToThirteenDigits(long timestamp) {
        if (isThirteenDigits(timestamp)) { // 十三位數規則
            return timestamp;
        }
        // Zero and negative values both map to 0.
        if (timestamp <= 0) { // 空值規則
            return 0;
        }
        // 補滿十三位數
        timestamp *= Math.pow(10, 13 - countDigits(timestamp));
        return timestamp;
    }

    /**
     * 取得時間戳位數
     *
     * @param timestamp 時間戳
     * @return 時間戳位數
     */
    private static int countDigits(long timestamp) {
        int count = 0;
        // floor(log10)+1 counts digits for values above 1. The value 1 is handled apart, and 0 or
        // below counts as 0.
        if (timestamp > 1) {
            count = (int) Math.floor(Math.log10(timestamp)) + 1;
        } else if (timestamp == 1) {
            count = 1;
        }
        return count;
    }

}
