/*
 * The wheel pickers' theme as WheelDatePicker and SelectorView read it: the dark picker's colours
 * (background, text, divider lines) and the shade over the rows beside the selection, the gradient
 * drawn over the wheels, and the light picker's colours.
 */
package com.galrania.wetouch.ui.datepicker.ui.theme

import androidx.compose.ui.graphics.Color

class PickerThemeColors(val backgroundColor: Color, val textColor: Color, val lineDivider: Color)

object PickerTheme {
    val colors = PickerThemeColors(Color(0xFF6C727A), getDarkPrimaryColor(), getDarkPrimaryColor())
    val dark = PickerThemeColors(Color(0x33000000), getDarkPrimaryColor(), getDarkPrimaryColor())
    val gradientColors = listOf(Color(0xCC6C727A), Color(0x006C727A), Color(0xCC6C727A))
}

val LightPickerBackground = Color(0xFFFFFFFF)
val LightPickerText = Color(0xFF090A0A)
val LightGradientColors = listOf(Color(0xCCFFFFFF), Color(0x00FFFFFF), Color(0xCCFFFFFF))
