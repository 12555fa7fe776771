package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GrayScaleTransformation : BitmapTransformation(), BitmapTransformHelper {

    private val cacheKey: String = GrayScaleTransformation::class.java.name

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = pool.get(toTransform.width, toTransform.height, getAlphaSafeConfig(toTransform))
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = getDefaultPaint()
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        clear(canvas)
        return bitmap
    }

    override fun equals(other: Any?) = other is GrayScaleTransformation

    override fun hashCode() = cacheKey.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray())
    }
}
