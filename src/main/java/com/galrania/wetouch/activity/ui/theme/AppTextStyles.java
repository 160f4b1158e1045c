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
import androidx.compose.ui.text.font.SystemFontFamily;
import androidx.compose.ui.unit.TextUnitKt;

import java.lang.reflect.Constructor;

public abstract class AppTextStyles {
    private static final Typography textStyle;

    public static final Typography getTextStyle() {
        return textStyle;
    }

    /**
     * Kotlin's default arguments reach Java only through a constructor's synthetic form: the
     * arguments, the mask of those left at their defaults, then a marker (null).
     */
    private static Object newWithDefaults(Class<?> type, Object... arguments) {
        for (Constructor<?> constructor : type.getConstructors()) {
            if (constructor.isSynthetic() && constructor.getParameterCount() == arguments.length) {
                try {
                    return constructor.newInstance(arguments);
                } catch (IllegalArgumentException e) {
                    // another constructor of that length
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no constructor of " + type + " takes " + arguments.length + " arguments");
    }

    static {
        SystemFontFamily fontFamily = FontFamily.Companion.getDefault();
        FontWeight fontWeight = FontWeight.Companion.getNormal();
        // Sizes are Compose text units packed into longs, converted from plain numbers here.
        long fontSize = TextUnitKt.getSp(16);
        long lineHeight = TextUnitKt.getSp(24);
        long letterSpacing = TextUnitKt.getSp(0.5);
        // The arguments are positional; fields passed null or zero are left unset on this style.
        TextStyle style = (TextStyle) newWithDefaults(TextStyle.class, 0L, fontSize, fontWeight, null, null, fontFamily, null, letterSpacing, null, null,
                null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0,
                null, 16645977, null);
        // The custom style is passed as the tenth argument, and every other style slot receives
        // null.
        textStyle = (Typography) newWithDefaults(Typography.class, null, null, null, null, null, null, null, null, null, style,
                null, null, null, null, null, 32255, null);
    }
}
