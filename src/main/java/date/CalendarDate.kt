/*
 * A calendar day held as epoch milliseconds, with its year, month and day of month read through
 * DateUtils in the default time zone. Months count from zero, as in java.util.Calendar.
 */
package date

import com.galrania.wetouch.util.DateUtils

class CalendarDate(val millis: Long) {

    /**
     * month is zero-based, and a day past the month's end is clamped to its last day.
     */
    constructor(year: Int, month: Int, day: Int) : this(DateUtils.getDateMillis(year, month, day))

    val year: Int
        get() = DateUtils.getYear(millis)

    val month: Int
        get() = DateUtils.getMonthOfYear(millis)

    val day: Int
        get() = DateUtils.getDayOfMonth(millis)
}
