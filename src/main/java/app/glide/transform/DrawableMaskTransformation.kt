/*
 * Masks an image with a drawable. The drawable is painted first into a pooled bitmap the size of
 * the source. The source is then drawn over it through a PorterDuff mode, SRC_IN by default, so
 * the image survives only where the drawable has coverage. Any copy made for drawing goes back to
 * the pool, and the cache key reflects the drawable and the mode.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.lang.ref.SoftReference
import java.security.MessageDigest

class DrawableMaskTransformation constructor(private val drawable: Drawable?, private val mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) : BitmapTransformation(), BitmapTransformHelper {

    private val cacheKey: String = DrawableMaskTransformation::class.java.name

    /**
     * transform reads this twice. If get returns null, both calls are skipped and no drawable is
     * drawn as the destination.
     */
    private val drawableRef: SoftReference<Drawable> = SoftReference(drawable)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, getAlphaSafeConfig(toTransform))
        bitmap.setHasAlpha(true)

        val paintBitmap = getAlphaSafeBitmap(pool, toTransform)

        val canvas = Canvas(bitmap)
        drawableRef.get()?.setBounds(0, 0, width, height)
        drawableRef.get()?.draw(canvas)

        val matrix = getMatrix(width, height, paintBitmap.width, paintBitmap.height)

        val paint = getDefaultPaint()
        // Under SRC_IN each image pixel is kept in proportion to the drawable's alpha at that
        // spot, so transparent areas of the drawable become transparent in the result. Other modes
        // change which layer wins.
        paint.xfermode = PorterDuffXfermode(mode)

        canvas.drawBitmap(paintBitmap, matrix, paint)
        clear(canvas)

        if (paintBitmap != toTransform) {
            pool.put(paintBitmap)
        }

        return bitmap
    }

    override fun equals(other: Any?) = other is DrawableMaskTransformation && other.drawable == drawable && other.mode == mode

    override fun hashCode() = (cacheKey.hashCode() * 31 + (drawable?.hashCode() ?: 0)) * 31 + mode.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((cacheKey + mode.name + (drawable?.hashCode() ?: 0)).toByteArray())
    }
}
