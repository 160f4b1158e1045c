/*
 * Blurs a bitmap into a smaller target: the source is drawn scaled down by the sample size into
 * the target, which is then blurred in place with the RenderScript intrinsic Gaussian blur
 * (radius clamped to the intrinsic's 1..25). Without RenderScript the scaled copy is returned as
 * it is.
 */
package app.blur.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * The config for a blur target of this source: the source's own, or ARGB_8888 when it has none.
 */
fun bitmapConfig(source: Bitmap): Bitmap.Config = source.config ?: Bitmap.Config.ARGB_8888

class RenderScriptBlur(
    context: Context,
    private val radius: Int,
    private val sampleSize: Int,
    private val useRenderScript: Boolean,
) {
    val context: Context = context.applicationContext

    fun key(): String = "$radius-$sampleSize-$useRenderScript"

    @Suppress("DEPRECATION")
    fun blur(source: Bitmap, target: Bitmap): Bitmap {
        val canvas = Canvas(target)
        canvas.scale(1f / sampleSize, 1f / sampleSize)
        canvas.drawBitmap(source, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        if (!useRenderScript) return target

        val rs = RenderScript.create(context)
        try {
            val input = Allocation.createFromBitmap(rs, target)
            val output = Allocation.createTyped(rs, input.type)
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setRadius(radius.coerceIn(1, 25).toFloat())
            script.setInput(input)
            script.forEach(output)
            output.copyTo(target)
        } finally {
            rs.destroy()
        }
        return target
    }
}
