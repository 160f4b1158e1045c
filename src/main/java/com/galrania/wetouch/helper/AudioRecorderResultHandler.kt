/*
 * A (Unit) -> Unit callback whose invoke forwards to a handler that ignores its argument.
 */
package com.galrania.wetouch.helper

internal object AudioRecorderResultHandler : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        handleResult(p1)
    }

    fun handleResult(it: Unit) {
        // Intentionally does nothing
    }
}
