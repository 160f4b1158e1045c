/*
 * Lists day numbers from 1 to the month's length and months 1 to 12, and copies a CalendarDate
 * with one field replaced.
 */
package com.galrania.wetouch.util

import date.CalendarDate

fun CalendarDate.listDays(): List<Int> {
    return mutableListOf<Int>().apply {
        val maxDay = DateUtils.getMaxDayOfMonth(millis)
        for (i in 1..maxDay) {
            add(i)
        }
    }
}

fun listMonths(): List<Int> {
    return mutableListOf<Int>().apply {
        for (i in 1..12) {
            add(i)
        }
    }
}

fun CalendarDate.withDay(day: Int): CalendarDate {
    return CalendarDate(year, month, day)
}

fun CalendarDate.withMonth(month: Int): CalendarDate {
    // Takes a 1-based month, as listMonths yields, and subtracts one, while withDay and withYear
    // pass the stored month unchanged.
    return CalendarDate(year, month - 1, day)
}

fun CalendarDate.withYear(year: Int): CalendarDate {
    return CalendarDate(year, month, day)
}
