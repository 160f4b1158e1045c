/*
 * Builds one Material 3 Typography once, in the static initializer, and hands it out through a
 * getter. Only one text-style slot gets a custom style: a default font family, 16sp size, 24sp
 * line height and 0.5sp letter spacing.
 */
package com.galrania.wetouch.activity.ui.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.z_2;

import unit.TextUnits;

public abstract class AppTextStyles {
    private static final Typography textStyle;

    public static final Typography getTextStyle() {
        return textStyle;
    }

    static {
        z_2 fontFamily = FontFamily.Companion.a();
        FontWeight fontWeight = FontWeight.Companion.c();
        // Sizes are Compose text units packed into longs, converted from plain numbers here.
        long fontSize = TextUnits.spFromInt(16);
        long lineHeight = TextUnits.spFromInt(24);
        long letterSpacing = TextUnits.spFromDouble(0.5);
        // The arguments are positional; fields passed null or zero are left unset on this style.
        TextStyle style = new TextStyle(0L, fontSize, fontWeight, null, null, fontFamily, null, letterSpacing, null, null,
                null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0,
                null, 16645977, null);
        // The custom style is passed as the tenth argument, and every other style slot receives
        // null.
        textStyle = new Typography(null, null, null, null, null, null, null, null, null, style,
                null, null, null, null, null, 32255, null);
    }
}
