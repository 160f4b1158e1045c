/*
 * Builds the picker's color sets. Fixed dark and light palettes are the defaults for two factory
 * functions, and each returns a PickerColors flagged dark or light. Any single color can be
 * overridden by argument. A composition local supplies the dark set when no value is provided, and
 * three getters expose dark constants directly.
 */
@file:JvmName("PickerColorsKt")

package com.galrania.wetouch.ui.datepicker.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

private val darkPrimary = Color(0xFFFFFFFF)
private val darkSecondary = Color(0xFF000000)
private val darkBackground = Color(0xFF6C727A)
private val darkText = Color(0xFFFFFFFF)
private val darkSurface = Color(0x99FFFFFF)
private val darkBorder = Color(0xFFD62222)

private val lightPrimary = Color(0xFF000000)
private val lightSecondary = Color(0xFFFFFFFF)
private val lightBackground = Color(0xFFFFFFFF)
private val lightText = Color(0xFF090A0A)
private val lightSurface = Color(0x99000000)
private val lightBorder = Color(0xFFD62222)

/**
 * The default is built lazily, only when the local is read without a provider, and it is always
 * the dark palette.
 */
private val LocalColors = staticCompositionLocalOf {
    createDarkColors()
}

fun createLightColors(
    primary: Color = lightPrimary,
    secondary: Color = lightSecondary,
    background: Color = lightBackground,
    text: Color = lightText,
    surface: Color = lightSurface,
    border: Color = lightBorder,
): PickerColors {
    return PickerColors(
        primary = primary,
        secondary = secondary,
        background = background,
        text = text,
        surface = surface,
        border = border,
        false
    )
}

fun createDarkColors(
    primary: Color = darkPrimary,
    secondary: Color = darkSecondary,
    background: Color = darkBackground,
    text: Color = darkText,
    surface: Color = darkSurface,
    border: Color = darkBorder,
): PickerColors {
    return PickerColors(
        primary = primary,
        secondary = secondary,
        background = background,
        text = text,
        surface = surface,
        border = border,
        true
    )
}

/**
 * Returns the fixed constant, never an override passed to createDarkColors.
 */
fun getDarkSurfaceColor() = darkSurface

fun getDarkPrimaryColor() = darkPrimary

fun getDarkSecondaryColor() = darkSecondary
