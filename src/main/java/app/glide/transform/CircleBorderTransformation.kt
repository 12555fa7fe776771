package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

// Draws a ring of the given width inside the edge of the (already circle-cropped) image
class CircleBorderTransformation(private val borderWidth: Float, @ColorInt private val borderColor: Int) :
    BitmapTransformation(), BitmapTransformHelper {

    private val cacheKey: String = CircleBorderTransformation::class.java.name + borderWidth + borderColor

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, getAlphaSafeConfig(toTransform))
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(toTransform, 0f, 0f, getDefaultPaint())
        val paint = getDefaultPaint().apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            color = borderColor
        }
        val radius = (minOf(width, height) - borderWidth) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        clear(canvas)
        return bitmap
    }

    override fun equals(other: Any?) =
        other is CircleBorderTransformation && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode() = cacheKey.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray())
    }
}
