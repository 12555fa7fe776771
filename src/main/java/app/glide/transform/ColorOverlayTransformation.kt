/*
 * Tints an image with a solid color. transform copies the source into a pooled bitmap of the same
 * size using a shader paint, paints the color over the whole canvas, and returns the result.
 * Instances with the same color compare equal and use the class name with the color as their hash
 * and disk-cache key.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ColorOverlayTransformation(@ColorInt private val color: Int) : BitmapTransformation(), BitmapTransformHelper {

    private val cacheKey: String = ColorOverlayTransformation::class.java.name

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, getAlphaSafeConfig(toTransform))
        bitmap.setHasAlpha(true)

        val canvas = Canvas(bitmap)

        val paintBitmap = getAlphaSafeBitmap(pool, toTransform)
        canvas.drawRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), getShaderPaint(paintBitmap))
        // This is drawn after the image with the default blend, so the color's alpha sets how much
        // of the image shows through, and a fully opaque color hides the image.
        canvas.drawColor(color)
        clear(canvas)

        // getAlphaSafeBitmap may return the source itself, so only a separate copy goes back to
        // the pool, and the source is left to the caller.
        if (paintBitmap != toTransform) {
            pool.put(paintBitmap)
        }

        return bitmap
    }

    override fun equals(other: Any?) = other is ColorOverlayTransformation && other.color == color

    override fun hashCode() = cacheKey.hashCode() * 31 + color

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((cacheKey + color).toByteArray())
    }
}
