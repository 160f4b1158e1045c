/*
 * Turns a timestamp into a localized relative-time string: it chooses a seconds, minutes, hours,
 * days, months or years resource and puts the count in place of the first ## in it.
 */
package app.imagepicker;

import android.content.Context;

import com.galrania.wetouch.util.TimestampUtils;

public abstract class TimeAgo {

    public static String formatTimeAgo(Context ctx, long timestamp) {

        long milliseconds13 = TimestampUtils.normalizeToThirteenDigits(timestamp);
        // Elapsed seconds; a future timestamp is negative and takes the first branch. For example,
        // 5400 s becomes 90 minutes and then 1 hour, which gives the hours string with 1. Months
        // count as 30 days.
        long time = (System.currentTimeMillis() - milliseconds13) / 1000L;

        long delta = time / 1;
        if (delta <= 59L) // < 1m
            return ctx.getString(2132017667);
        delta /= 60;
        if (delta <= 59L) // < 1h
            return ctx.getString(2132017525).replaceFirst("[#]{2}", String.valueOf(delta));
        delta /= 60;
        if (delta <= 23L) // < 1d
            return ctx.getString(2132017526).replaceFirst("[#]{2}", String.valueOf(delta));
            delta /= 24;
        if (delta <= 29L) // < 1M
            return ctx.getString(2132017644).replaceFirst("[#]{2}", String.valueOf(delta));
            delta /= 30;
        if (delta <= 11L) // < 1Y
            return ctx.getString(2132017645).replaceFirst("[#]{2}", String.valueOf(delta));
            delta /= 12;
            return ctx.getString(2132017646).replaceFirst("[#]{2}", String.valueOf(delta));
    }
}
