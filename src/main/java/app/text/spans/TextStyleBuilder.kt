/*
 * Mutable builder that holds the fourteen constructor arguments of an F0_2. Each field starts at
 * its constructor default and can be changed through a setter before build creates the F0_2.
 * fontFamily and localeList have no setter, so they keep whatever the constructor was given. build
 * reads the current fields on every call, so one builder can produce several F0_2 values as the
 * setters change it.
 */
package app.text.spans

import androidx.compose.ui.graphics.H_2
import androidx.compose.ui.graphics.z0_2
import androidx.compose.ui.text.F0_2
import androidx.compose.ui.text.font.g_2
import androidx.compose.ui.text.font.m_2
import androidx.compose.ui.text.font.n_2
import androidx.compose.ui.text.font.o_2
import ui.color.BackgroundSpec
import ui.color.DirectionSpec
import ui.color.IndentSpec
import ui.locale.LocaleSpec
import ui.unit.SizeUnit

/**
 * F0_2 Builder
 *
 * @constructor Create builder with default values
 */
internal class TextStyleBuilder constructor(
    private var color: H_2 = H_2.e(),
    private var fontSize: SizeUnit = SizeUnit.unspecified(),
    private var fontWeight: o_2? = null,
    private var fontStyle: m_2? = null,
    private var fontSynthesis: n_2? = null,
    private var fontFamily: g_2? = null,
    private var fontFeatureSettings: String? = null,
    private var lineHeight: SizeUnit = SizeUnit.unspecified(),
    private var background: BackgroundSpec? = null,
    private var textDirection: DirectionSpec? = null,
    private var localeList: LocaleSpec? = null,
    private var letterSpacing: H_2 = H_2.e(),
    private var textIndent: IndentSpec? = null,
    private var drawStyle: z0_2? = null,
) {

    fun setLetterSpacing(letterSpacing: H_2) {
        this.letterSpacing = letterSpacing
    }

    fun setBackground(background: BackgroundSpec?) {
        this.background = background
    }

    /**
     * Setters store their argument exactly as given with no checks; nullable fields accept null.
     */
    fun setColor(color: H_2) {
        this.color = color
    }

    fun setFontFeatureSettings(fontFeatureSettings: String?) {
        this.fontFeatureSettings = fontFeatureSettings
    }

    fun setFontSize(fontSize: SizeUnit) {
        this.fontSize = fontSize
    }

    fun setFontStyle(fontStyle: m_2?) {
        this.fontStyle = fontStyle
    }

    fun setFontSynthesis(fontSynthesis: n_2?) {
        this.fontSynthesis = fontSynthesis
    }

    fun setFontWeight(fontWeight: o_2?) {
        this.fontWeight = fontWeight
    }

    fun setLineHeight(lineHeight: SizeUnit) {
        this.lineHeight = lineHeight
    }

    fun setDrawStyle(drawStyle: z0_2?) {
        this.drawStyle = drawStyle
    }

    fun setTextIndent(textIndent: IndentSpec?) {
        this.textIndent = textIndent
    }

    fun setTextDirection(textDirection: DirectionSpec?) {
        this.textDirection = textDirection
    }

    /**
     * Arguments are passed by position, so their order must match the F0_2 constructor. Fields of
     * the same type could swap without any compile error, such as color and letterSpacing, which
     * are both H_2, or fontSize and lineHeight, which are both SizeUnit.
     */
    fun build(): F0_2 {
        return F0_2(
            color,
            fontSize,
            fontWeight,
            fontStyle,
            fontSynthesis,
            fontFamily,
            fontFeatureSettings,
            lineHeight,
            background,
            textDirection,
            localeList,
            letterSpacing,
            textIndent,
            drawStyle,
        )
    }
}
