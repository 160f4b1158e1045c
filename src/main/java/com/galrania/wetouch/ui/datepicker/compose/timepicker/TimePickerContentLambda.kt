/*
 * Serves as the restart callback for a TimePickerComposeView: invoking it with a Composer runs the
 * held view's Content again.
 */
package com.galrania.wetouch.ui.datepicker.compose.timepicker

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class TimePickerContentLambda protected constructor() :
        Lambda<Unit>(2),
        Function2<Composer, Int, Unit> {
    lateinit var view: TimePickerComposeView

    var changed: Int = 0

    override fun invoke(p1: Composer, p2: Int) {
        Content(p1, p2)
    }

    // Runs the view's Content again when its group is restarted.
    fun Content(composer: Composer?, flags: Int) {
        // ORs bit 1 into the stored changed flags and normalizes them with updateChangedFlags
        // before handing them to the view.
        view.Content(composer, updateChangedFlags(changed or 1))
    }
}
