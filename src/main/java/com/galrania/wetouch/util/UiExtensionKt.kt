/*
 * Android helpers that convert dp to pixels, switch View visibility, read a gender flag, strip
 * letters and resolve string resources through the context held by AppSettings.
 */
package com.galrania.wetouch.util

import android.view.View
import com.galrania.wetouch.manager.AppSettings
import java.util.Locale
import kotlin.text.Regex

/**
 * Truncates toward zero: 10 dp at density 2.75 gives 27 px.
 */
fun Int.dpToPx(): Int {
    val density = AppSettings.getInstance().context.resources.displayMetrics.density
    return (this * density).toInt()
}

/** View 顯示。 */
fun View.showView() {
    this.visibility = View.VISIBLE
}

/**
 * 設置 View 為不可見，但不佔位置（[View.GONE]）
 */
fun View.hideView() {
    this.visibility = View.GONE
}

/**
 * 設置 View 為不可見，但依然佔置位置
 */
fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun String.isMale() = arrayOf("m", "male", "1")
    .contains(this.lowercase(Locale.US))

fun String.removeLetters()
        : String = this.replace(Regex("[a-zA-Z]"), "")
    ?: ""

fun Int.getStringRes()
        : String = AppSettings.getInstance().context.getString(this)
