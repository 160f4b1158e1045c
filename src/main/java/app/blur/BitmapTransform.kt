/*
 * Base of the Glide bitmap transformations in this package: holds the blur they run and hands
 * Glide's transform call on together with the application context. Two transformations of the
 * same class and blur settings are equal, so Glide's cache key follows the settings.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import app.blur.core.RenderScriptBlur
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

abstract class BitmapTransform(protected val blur: RenderScriptBlur) : BitmapTransformation() {

    abstract fun transform(
        context: Context,
        pool: BitmapPool,
        source: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return transform(blur.context, pool, toTransform, outWidth, outHeight)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + blur.key()).toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean {
        return other is BitmapTransform && other.javaClass == javaClass && other.blur.key() == blur.key()
    }

    override fun hashCode(): Int {
        return (javaClass.name + blur.key()).hashCode()
    }
}
