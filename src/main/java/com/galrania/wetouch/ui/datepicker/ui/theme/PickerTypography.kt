/*
 * Defines five picker text styles that share one font weight: the headline at 24 sp, the caption
 * at 12 sp and the rest at 16 sp. A composition local defaults to a fresh instance.
 */
package com.galrania.wetouch.ui.datepicker.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

data class PickerTypography(
    private val h1: TextStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Normal),
    private val subtitle: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
    private val body: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
    private val button: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
    private val caption: TextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal),
)

/**
 * Static, so providing a new value recomposes everything beneath its provider.
 */
private val LocalTypography = staticCompositionLocalOf {
    PickerTypography()
}
