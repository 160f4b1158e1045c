package com.galrania.wetouch.ui.datepicker.ui.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

/**
 * Holds the picker's six colors and a dark-mode flag, each in its own Compose MutableState, so
 * reads during composition are tracked. The constructor only seeds those states from its
 * arguments. The three getters return the current surface, primary and secondary values, and
 * reading them inside a composable subscribes it to later changes of that state.
 */
class PickerColors(
    primary: Color,
    secondary: Color,
    background: Color,
    text: Color,
    surface: Color,
    border: Color,
    isDark: Boolean
) {
    private val primaryColor: MutableState<Color> = mutableStateOf(primary)
    private val backgroundColor: MutableState<Color> = mutableStateOf(background)
    private val secondaryColor: MutableState<Color> = mutableStateOf(secondary)
    private val borderColor: MutableState<Color> = mutableStateOf(border)
    private val textColor: MutableState<Color> = mutableStateOf(text)
    private val surfaceColor: MutableState<Color> = mutableStateOf(surface)
    private val isDark: MutableState<Boolean> = mutableStateOf(isDark)

    fun getSurfaceColor() = this.surfaceColor.value

    fun getPrimaryColor() = this.primaryColor.value

    fun getSecondaryColor() = this.secondaryColor.value
}
