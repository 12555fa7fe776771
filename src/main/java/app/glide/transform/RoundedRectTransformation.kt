/*
 * Rounds all four corners of an image with one radius, used for both x and y. It draws the source
 * through a shader paint onto a pooled bitmap of the same size, calls clear on the canvas, and
 * returns any temporary copy to the pool.
 */
package app.glide.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

class RoundedRectTransformation(private val radius: Float) : ContextBitmapTransformation(), BitmapTransformHelper {

    private val cacheKey: String = RoundedRectTransformation::class.java.name + radius

    override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, getAlphaSafeConfig(toTransform))
        bitmap.setHasAlpha(true)

        val paintBitmap = getAlphaSafeBitmap(pool, toTransform)

        val canvas = Canvas(bitmap)
        val paint = getShaderPaint(paintBitmap)

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // With a 100x60 image and radius 8, the whole rectangle is filled except that each corner
        // follows an 8-pixel quarter curve. Everything outside those curves stays as the pooled
        // bitmap had it.
        canvas.drawRoundRect(rect, radius, radius, paint)
        clear(canvas)

        if (paintBitmap != toTransform) {
            pool.put(paintBitmap)
        }

        return bitmap
    }

    override fun equals(other: Any?) = other is RoundedRectTransformation && other.radius == radius

    override fun hashCode() = cacheKey.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray())
    }
}
