/*
 * Glide bitmap transformation that blurs an image with a RenderScriptBlur built from the radius,
 * sample size and RenderScript flag, which default to 25, 1 and true.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import app.blur.core.RenderScriptBlur
import app.blur.core.bitmapConfig
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

class BlurTransformation(
    context: Context,
    radius: Int = DefaultRadius,
    private val sampleSize: Int = DefaultBlurSampleSize,
    useRenderScript: Boolean = true
) : BitmapTransform(
    RenderScriptBlur(context, radius, sampleSize, useRenderScript)
) {


    companion object {
        private const val DefaultRadius = 25
        private const val DefaultBlurSampleSize = 1
    }

    override fun transform(
        context: Context,
        pool: BitmapPool,
        source: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // The target bitmap comes from Glide's pool and is shrunk by sampleSize with integer
        // division, so a 1000x600 source with sampleSize 2 gets a 500x300 bitmap.
        val bitmap = pool.get(
            source.width / sampleSize,
            source.height / sampleSize,
            bitmapConfig(source),
        )
        return blur.blur(source, bitmap)
    }
}
