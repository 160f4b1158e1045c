/*
 * Chooses the Material 3 color scheme for the app and wraps the given content in MaterialTheme
 * with the app's typography. Callers normally pass only content and let both flags default from
 * the system.
 */
package com.galrania.wetouch.activity.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * AppColors holds the colours packed in longs (Java's view of Compose's Color), unpacked here.
 * Only primary, secondary and tertiary are set from AppColors; every other color role keeps the
 * default from darkColorScheme, and likewise lightColorScheme below.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Color(AppColors.getPrimaryColor().toULong()),
    secondary = Color(AppColors.getSecondaryColor().toULong()),
    tertiary = Color(AppColors.getTertiaryColor().toULong()),
)

private val LightColorScheme = lightColorScheme(
    primary = Color(AppColors.getSurfaceColor().toULong()),
    secondary = Color(AppColors.getOnPrimaryColor().toULong()),
    tertiary = Color(AppColors.getOnSurfaceColor().toULong()),
)

@Composable
fun WtAndroidTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic schemes take precedence over darkTheme's static schemes. For example, on API 30
        // in dark mode this branch is skipped and the result is DarkColorScheme, while on API 31
        // or newer with default flags it is dynamicDarkColorScheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The context is read inside composition because the dynamic schemes are built from
            // the device's system colors.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = AppTextStyles.getTextStyle(),
        content = content
    )
}
