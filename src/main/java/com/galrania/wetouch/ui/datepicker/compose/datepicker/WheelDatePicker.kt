/*
 * Shows a three-wheel date picker for year, month and day, which keeps one selected date in
 * Compose state. Each wheel reports its focused index, and the matching value is written back into
 * that date. The change recomposes the picker, which rebuilds the day list for the new month and
 * reports the date through the callback. A gradient layer and a selector overlay are then drawn on
 * top of the wheels.
 */
package com.galrania.wetouch.ui.datepicker.compose.datepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import date.CalendarDate
import com.galrania.wetouch.ui.datepicker.compose.component.SelectorView
import com.galrania.wetouch.ui.datepicker.ui.theme.LightGradientColors
import com.galrania.wetouch.ui.datepicker.ui.theme.LightPickerBackground
import com.galrania.wetouch.ui.datepicker.ui.theme.LightPickerText
import com.galrania.wetouch.ui.datepicker.ui.theme.PickerTheme
import com.galrania.wetouch.ui.wheelview.InfiniteWheelView
import com.galrania.wetouch.ui.wheelview.SelectorProperties
import com.galrania.wetouch.util.DateUtils
import com.galrania.wetouch.util.listDays
import com.galrania.wetouch.util.listMonths
import com.galrania.wetouch.util.withDay
import com.galrania.wetouch.util.withMonth
import com.galrania.wetouch.util.withYear
import kotlin.math.max
import kotlin.math.min

/**
 * A date picker which displays three wheel views for choosing
 * the year, month and date parts.
 *
 * @param offset                the number of rows shown on each side of the selected row.
 * @param yearsRange            the range of years for the year wheel view to display.
 * @param startDate             the initially selected date.
 * @param textSize              the text size, clamped to 13..19.
 * @param selectorEffectEnabled whether the wheels show the selector effect.
 * @param onDateChanged         the callback when the date changes, receiving day, month, year and
 *                              timestamp(millis).
 * @param darkModeEnabled       whether the dark theme colors are used.
 */
@Composable
fun WheelDatePicker(
    offset: Int = 4,
    yearsRange: IntRange = 1923..2121,
    startDate: CalendarDate = CalendarDate(DateUtils.getStartOfToday()),
    textSize: Int = 16,
    selectorEffectEnabled: Boolean = true,
    onDateChanged: (Int, Int, Int, Long) -> Unit = { _, _, _, _ -> },
    darkModeEnabled: Boolean = true
) {
    // remember has no keys, so startDate is read only on first composition, and a later startDate
    // from the caller does not reset the selection.
    var selectedDate by remember { mutableStateOf(startDate) }
    val months = listMonths()
    // This is rebuilt on every recomposition from the current selection, so it follows the year
    // and month the user has just chosen.
    val days = selectedDate.listDays()
    val years = yearsRange.toList()
    // For example, a textSize of 25 becomes 19 and 10 becomes 13. The default of 16 stays 16 and
    // gives 27.dp rows below.
    val wheelTextSize = max(13, min(19, textSize))

    // For example, 2024 in the default range 1923..2121 gives index 101, the start position of the
    // year wheel.
    val yearIndex = years.indexOf(selectedDate.year)
    // Keyed on selectedDate, so it runs once with the start date on first composition. It runs
    // again whenever a wheel sets a different date.
    LaunchedEffect(selectedDate) {
            onDateChanged(selectedDate.day, selectedDate.month, selectedDate.year, selectedDate.millis)
    }

    // IntrinsicSize.Max lets the box take its height from its content. The fillMaxSize overlays
    // below then cover exactly the wheel area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .background(if (darkModeEnabled) PickerTheme.colors.backgroundColor else LightPickerBackground),
        contentAlignment = Alignment.Center
    ) {
        // Each row is a little taller than its text
        val itemHeight = (wheelTextSize + 11).dp
        // The three wheels share the width equally through weight(1f). The 120.dp in each size is
        // the requested item width.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Endless scrolling is enabled only when there are more years than twice the offset.
            // With the default offset of 4 that means more than 8 years, so the default 199-year
            // range scrolls endlessly.
            InfiniteWheelView(
                modifier = Modifier.weight(1f),
                size = DpSize(120.dp, itemHeight),
                startIndex = yearIndex,
                count = years.size,
                rowOffset = offset,
                isEndless = years.size > offset * 2,
                onFocusItem = { selectedDate = selectedDate.withYear(years[it]) },
                selectorProperties = SelectorProperties().copy(enabled = false, effectEnabled = selectorEffectEnabled)
            ) { index ->
                Text(
                    text = "${years[index]}\u5e74",
                    modifier = Modifier.width(80.dp),
                    color = if (darkModeEnabled) PickerTheme.colors.textColor else LightPickerText,
                    fontSize = wheelTextSize.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The date's month is zero-based and the list's 1 to 12. A month missing from the list
            // gives index -1, which max turns into 0 so the wheel starts at the first month.
            InfiniteWheelView(
                modifier = Modifier.weight(1f),
                size = DpSize(120.dp, itemHeight),
                startIndex = max(months.indexOf(selectedDate.month + 1), 0),
                count = months.size,
                rowOffset = offset,
                onFocusItem = { selectedDate = selectedDate.withMonth(months[it]) },
                selectorProperties = SelectorProperties().copy(enabled = false, effectEnabled = selectorEffectEnabled)
            ) { index ->
                Text(
                    text = "${months[index]}\u6708",
                    modifier = Modifier.width(80.dp),
                    color = if (darkModeEnabled) PickerTheme.colors.textColor else LightPickerText,
                    fontSize = wheelTextSize.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Recreate the day wheel when the number of days in the month changes
            key(days.size) {
                // Wrapped in key(days.size), so a change in month length discards this wheel's
                // state. The wheel then restarts at startIndex with the new count. A day not found
                // in the list falls back to index 0.
                InfiniteWheelView(
                    modifier = Modifier.weight(1f),
                    size = DpSize(120.dp, itemHeight),
                    startIndex = max(days.indexOf(selectedDate.day), 0),
                    count = days.size,
                    rowOffset = offset,
                    onFocusItem = { selectedDate = selectedDate.withDay(days[it]) },
                    selectorProperties = SelectorProperties().copy(enabled = false, effectEnabled = selectorEffectEnabled)
                ) { index ->
                    Text(
                        text = "${days[index]}\u65e5",
                        modifier = Modifier.width(80.dp),
                        color = if (darkModeEnabled) PickerTheme.colors.textColor else LightPickerText,
                        fontSize = wheelTextSize.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // It is declared after the Row inside the same Box, so this full-size vertical gradient is
        // painted over the wheels.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        if (darkModeEnabled) PickerTheme.gradientColors else LightGradientColors
                    )
                )
        )
        // Drawn last, so it sits above both the wheels and the gradient. It receives the same
        // offset as the wheels.
        SelectorView(darkModeEnabled = darkModeEnabled, offset = offset)
    }
}
