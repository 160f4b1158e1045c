/*
 * Defines default picker spacings of 4, 8 and 24 dp and a composition local whose default is an
 * instance with those values.
 */
package com.galrania.wetouch.ui.datepicker.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class PickerDimensions(
    private val paddingSmall: Dp = 4.dp,
    private val paddingMedium: Dp = 8.dp,
    private val paddingLarge: Dp = 24.dp
)

private val LocalDimensions = staticCompositionLocalOf {
    PickerDimensions()
}
