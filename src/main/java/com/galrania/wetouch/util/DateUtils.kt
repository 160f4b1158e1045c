/*
 * Wraps java.util.Calendar and SimpleDateFormat to turn epoch milliseconds into relative-time
 * strings, formatted dates and single calendar fields, and to build milliseconds from a year,
 * month and day. Every method builds a fresh Calendar in the default time zone, so no state is
 * shared between calls. Month values follow Calendar and count from zero.
 */
package com.galrania.wetouch.util

import android.content.Context
import com.galrania.wetouch.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Picks the first unit whose threshold the elapsed time is under and truncates, so 150,000 ms
     * gives 2 minutes and 7,500,000 ms gives 2 hours. A time in the future gives a negative diff
     * and lands in the first branch.
     */
    @JvmStatic
    fun formatRelativeTime(context: Context, timeInMillis: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - timeInMillis
        return when {
            diff < 60_000L -> {
                context.getString(R.string.date_minute_ago)
            }
            diff < 3_600_000L -> {
                val minute = (diff / 60_000L).toInt()
                // The string resource holds a ## placeholder that is replaced by the count.
                context.getString(R.string.date_minutes_ago)
                    .replace("##", minute.toString())
            }
            diff < 86_400_000L -> {
                val hour = (diff / 3_600_000L).toInt()
                context.getString(R.string.date_hours_ago)
                    .replace("##", hour.toString())
            }
            else -> {
                val day = (diff / 86_400_000L).toInt()
                if (day <= 31) {
                    context.getString(R.string.date_days_ago)
                        .replace("##", day.toString())
                } else {
                    // From 32 whole days on, the relative form gives way to an absolute
                    // year/month/day date.
                    formatDate("yyyy/MM/dd", timeInMillis)
                }
            }
        }
    }

    fun formatDate(pattern: String, timeInMillis: Long): String {
        // Locale.US keeps the digits the same whatever the device language is.
        return SimpleDateFormat(pattern, Locale.US)
            .format(Date(timeInMillis))
    }

    fun getHourOfDay(): Int {
        return Calendar.getInstance()
            .get(Calendar.HOUR_OF_DAY)
    }

    fun getMinuteOfHour(): Int {
        return Calendar.getInstance()
            .get(Calendar.MINUTE)
    }

    /**
     * Midnight at the start of the current day in the default time zone, as epoch milliseconds.
     */
    fun getStartOfToday(): Long {
        val calendar = Calendar.getInstance()
        calendar.run {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.timeInMillis
    }

    fun getDayOfMonth(timeInMillis: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        return calendar[Calendar.DAY_OF_MONTH]
    }

    /**
     * Returns Calendar.MONTH, which counts January as 0.
     */
    fun getMonthOfYear(timeInMillis: Long): Int {
        return Calendar.getInstance().apply {
            setTimeInMillis(timeInMillis)
        }[Calendar.MONTH]
    }

    fun getMaxDayOfMonth(timeInMillis: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * month is zero-based, as Calendar expects, and day is clamped to the month's length: day 31
     * with month 1 (February) in a non-leap year gives the 28th. Hour, minute and second keep the
     * current time of day.
     */
    fun getDateMillis(year: Int, month: Int, day: Int): Long {
        return Calendar.getInstance()
            .apply {
                // Start from the 1st so a short target month does not roll over
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)

                val maxDayOfMonth = getActualMaximum(Calendar.DAY_OF_MONTH)
                val correctDay = Math.min(day, maxDayOfMonth)
                set(Calendar.DAY_OF_MONTH, correctDay)
            }.timeInMillis
    }

    fun getYear(timeInMillis: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        return calendar[Calendar.YEAR]
    }

    /**
     * Compares only the day of the month, so the same day number in any other month also matches.
     */
    fun isToday(day: Int): Boolean {
        return day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

}
