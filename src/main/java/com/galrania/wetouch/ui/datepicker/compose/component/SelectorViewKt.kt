/*
 * Draws a picker's selection overlay: a column filling its parent with a shaded block above and
 * below a central band, which is marked by two half-dp divider lines at its top and bottom edges.
 * Heights come from weights, so each block takes offset parts and the band takes 1.13 parts. With
 * offset 2 the total is 5.13 and the centred band gets about 22 percent of the height.
 */
@file:JvmName("SelectorViewKt")

package com.galrania.wetouch.ui.datepicker.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.galrania.wetouch.ui.datepicker.ui.theme.PickerTheme
import com.galrania.wetouch.ui.datepicker.ui.theme.getDarkSecondaryColor
import com.galrania.wetouch.ui.datepicker.ui.theme.getDarkSurfaceColor

@Composable
public fun SelectorView(
    modifier: Modifier = Modifier,
    darkModeEnabled: Boolean = false,
    offset: Int,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
    ) {
        // offset must be positive, since Compose rejects a weight of zero or less; dark mode takes
        // colors from PickerTheme.dark, otherwise the getDarkSurfaceColor and
        // getDarkSecondaryColor helpers are used.
        Box(
            modifier = Modifier
                .weight(offset.toFloat())
                .fillMaxWidth()
                .background(if (darkModeEnabled) PickerTheme.dark.backgroundColor else getDarkSurfaceColor())
        )
        // SpaceBetween pins the first divider to the band's top edge and the second to its bottom
        // edge.
        Column(
            modifier = Modifier
                .weight(1.13f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Box(
                modifier = Modifier
                    .height(0.5.dp)
                    .alpha(0.5f)
                    .background(if (darkModeEnabled) PickerTheme.dark.lineDivider else getDarkSecondaryColor())
                    .fillMaxWidth()
            )
            Box(
                modifier = Modifier
                    .height(0.5.dp)
                    .alpha(0.5f)
                    .background(if (darkModeEnabled) PickerTheme.dark.lineDivider else getDarkSecondaryColor())
                    .fillMaxWidth()
            )
        }
        // Uses the same weight as the top block, which keeps the band vertically centred.
        Box(
            modifier = Modifier
                .weight(offset.toFloat())
                .fillMaxWidth()
                .background(if (darkModeEnabled) PickerTheme.dark.backgroundColor else getDarkSurfaceColor())
        )
    }
}
