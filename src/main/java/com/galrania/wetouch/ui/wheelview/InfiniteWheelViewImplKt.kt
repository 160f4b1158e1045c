/*
 * Draws a vertical wheel picker on a LazyColumn. In endless mode it has a huge virtual item count
 * and wraps each index modulo itemCount; otherwise it adds empty padding rows at both ends. The
 * scroll state drives everything: when a scroll stops, snappedIndex picks the nearest row,
 * onFocusItem reports it, and the list animates to align. Each row is tilted around X relative to
 * the derived focused row, haptics fire as the first visible item changes, and an optional
 * selection overlay sits on top.
 */
package com.galrania.wetouch.ui.wheelview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.DpSize

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.launch

@Composable
internal fun InfiniteWheelViewImpl(
    modifier: Modifier,
    itemSize: DpSize,
    selection: Int,
    itemCount: Int,
    rowOffset: Int,
    isEndless: Boolean,
    onFocusItem: (index: Int) -> Unit,
    selectorOption: SelectorOptions,
    userScrollEnabled: Boolean = true,
    lazyWheelState: LazyListState? = null,
    content: @Composable LazyItemScope.(index: Int) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val density = LocalDensity.current

    // Bounded mode adds rowOffset rows before and after the items so the first and last can reach
    // the centre, e.g. itemCount 10, rowOffset 2 gives 14 slots.
    val contentItemCount = if (isEndless) itemCount else itemCount + rowOffset * 2
    // Clamps rowOffset to 1..4, so rowOffset 2 shows 2*2+1 = 5 rows.
    val visibleItemCount = max(1, min(rowOffset, 4))
    val rowCount = (visibleItemCount * 2) + 1

    // Endless mode starts a thousand cycles in so the user can scroll backwards; selection 3,
    // itemCount 10, rowOffset 2 gives 10001.
    val initialItemIndex = if (isEndless) selection + (itemCount * 1000) - rowOffset else selection
    val wheelScrollState = lazyWheelState ?: rememberLazyListState(initialItemIndex)
    val paddingSize = DpSize(
        width = itemSize.width,
        height = itemSize.height * rowCount,
    )

    val isScrolling = wheelScrollState.isScrollInProgress
    // When aligned, the middle row is the first visible index plus visibleItemCount.
    val focusedIndex = remember { derivedStateOf { wheelScrollState.firstVisibleItemIndex + visibleItemCount } }

    // Jumps back to the start row whenever itemCount changes.
    LaunchedEffect(itemCount) {
        coroutineScope.launch {
            wheelScrollState.scrollToItem(initialItemIndex)
        }
    }

    LaunchedEffect(isScrolling) {
        if (!isScrolling) {
            val index = wheelScrollState.snappedIndex(with(density) { itemSize.height.toPx() })
            // Endless example: index 10001 with visibleItemCount 2 gives 10003 % 10 = 3. Bounded
            // example: index 0, contentItemCount 14, rowOffset 2 gives 2 % 14 - 2 = 0.
            onFocusItem.invoke(if (isEndless) (visibleItemCount + index) % itemCount else (visibleItemCount + index) % contentItemCount - rowOffset)

            // Animates only when the rows are not already aligned, so a finished snap does not
            // start another scroll.
            if (wheelScrollState.firstVisibleItemScrollOffset != 0) {
                coroutineScope.launch {
                    wheelScrollState.animateScrollToItem(index, 0)
                }
            }
        }
    }

    // 添加触感反馈
    LaunchedEffect(wheelScrollState) {
        // Fires a haptic pulse for each new first visible index, including the first value
        // collected.
        snapshotFlow { wheelScrollState.firstVisibleItemIndex }.collect {
            if (selectorOption.selectEffectEnabled) {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            }
        }
    }

    Box(
        modifier = modifier
            .height(paddingSize.height)
            .fillMaxWidth()
    ) {
        LazyColumn(
            modifier = Modifier.height(paddingSize.height).fillMaxWidth(),
            state = wheelScrollState,
            userScrollEnabled = userScrollEnabled,
            content = {
                items(if (isEndless) Int.MAX_VALUE else contentItemCount) { rawIndex ->
                    val rotateDegree = calculateIndexRotation(focusedIndex.value, rawIndex, rowOffset)
                    Box(
                        modifier = Modifier
                            .height(paddingSize.height / rowCount)
                            .fillMaxWidth()
                            .graphicsLayer { rotationX = rotateDegree },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Outside the endless mode, the padding rows before and after the items stay empty
                        if (isEndless) {
                            // Every virtual row maps back into 0 until itemCount.
                            content(rawIndex % itemCount)
                        } else if (rawIndex >= visibleItemCount && rawIndex < itemCount + visibleItemCount) {
                            content((rawIndex - visibleItemCount) % itemCount)
                        }
                    }
                }
            },
        )

        if (selectorOption.enabled) {
            // The overlay gets rowOffset rather than the clamped visibleItemCount.
            SelectionView(
                modifier = Modifier.height(paddingSize.height).fillMaxWidth(),
                selectorOption = selectorOption,
                visibleItemCount = rowOffset,
            )
        }
    }
}

/**
 * Rounds to the next row once the first item has scrolled up by at least 3/10 of childSize, one
 * row in pixels; for example, 200 gives a threshold of -60. With no visible items it returns 0.
 */
private fun LazyListState.snappedIndex(childSize: Float): Int {
    val firstVisibleItem = layoutInfo.visibleItemsInfo.firstOrNull()
    val firstVisibleIndex = firstVisibleItem?.index ?: 0
    return when {
        firstVisibleItem?.offset == 0 -> firstVisibleIndex
        firstVisibleItem != null && firstVisibleItem.offset <= -childSize * 3 / 10 -> firstVisibleIndex + 1
        else -> firstVisibleIndex
    }
}

@Composable
private fun calculateIndexRotation(
    focusedIndex: Int, index: Int, columnsInRow: Int
): Float {
    // Each row away from focus tilts by columnsInRow*6+1 degrees; rowOffset 2 gives 13 degrees per
    // row, so two rows above focus are at 26.
    return (columnsInRow * 6 + 1).toFloat() * (focusedIndex - index)
}
