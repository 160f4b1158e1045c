/*
 * Forwards a four-argument selection callback (three Ints, then a Long) to the held view's
 * onSelectionChanged; view must be assigned before invoke.
 */
package com.galrania.wetouch.ui.datepicker.compose.datepicker

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

internal class DatePickerDateSelectedLambda protected constructor() :
        Lambda<Unit>(4),
        Function4<Int, Int, Int, Long, Unit> {
    lateinit var view: DatePickerComposeView

    override fun invoke(p1: Int, p2: Int, p3: Int, p4: Long) {
        view.onSelectionChanged(p1, p2, p3, p4)
    }
}
