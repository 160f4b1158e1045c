/*
 * Forwards a time-selection callback (two Ints, then a String) to the held view's
 * onSelectionChanged; view must be assigned before invoke.
 */
package com.galrania.wetouch.ui.datepicker.compose.timepicker

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class TimePickerTimeSelectedLambda protected constructor() :
        Lambda<Unit>(3),
        Function3<Int, Int, String, Unit> {

    lateinit var view: TimePickerComposeView

    override fun invoke(p1: Int, p2: Int, p3: String) {
        view.onSelectionChanged(p1, p2, p3)
    }
}
