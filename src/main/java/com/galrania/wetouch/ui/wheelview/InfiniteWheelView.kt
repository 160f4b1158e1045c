/*
 * The wheel picker as WheelDatePicker calls it (InfiniteWheelViewImpl draws it), with its selector
 * settings: whether the selection band is drawn over the middle row, its colour, and whether
 * focus changes give haptic feedback.
 */
package com.galrania.wetouch.ui.wheelview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize

data class SelectorProperties(
    val enabled: Boolean = true,
    val effectEnabled: Boolean = true,
    val color: Color = Color(0x22000000),
) {
    val selectEffectEnabled: Boolean get() = effectEnabled
}

typealias SelectorOptions = SelectorProperties

@Composable
fun InfiniteWheelView(
    modifier: Modifier = Modifier,
    size: DpSize,
    startIndex: Int = 0,
    count: Int,
    rowOffset: Int = 1,
    isEndless: Boolean = false,
    onFocusItem: (index: Int) -> Unit,
    selectorProperties: SelectorProperties = SelectorProperties(),
    content: @Composable LazyItemScope.(index: Int) -> Unit
) = InfiniteWheelViewImpl(
    modifier, size, startIndex, count, rowOffset, isEndless, onFocusItem, selectorProperties, content = content
)

/** The band across the middle one of visibleItemCount * 2 + 1 rows. */
@Composable
internal fun SelectionView(modifier: Modifier, selectorOption: SelectorOptions, visibleItemCount: Int) {
    Column(modifier) {
        Spacer(Modifier.weight(visibleItemCount.toFloat()))
        Box(Modifier.weight(1f).fillMaxWidth().background(selectorOption.color))
        Spacer(Modifier.weight(visibleItemCount.toFloat()))
    }
}
