/*
 * Rounds each corner of an image with its own radius. transform fills a rounded path on a pooled
 * bitmap of the source's size, using a paint built from the source, so pixels outside the curves
 * are left as the pool gave them. A temporary copy is returned to the pool. Instances with the
 * same radii are equal and share one cache key.
 */
package app.glide.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

class CornerRadiiTransformation(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) : ContextBitmapTransformation(), BitmapTransformHelper {

    private val cacheKey: String = CornerRadiiTransformation::class.java.name

    // Each corner uses the same x and y radius, in Path.addRoundRect order
    private val radii: FloatArray = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)

    override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, getAlphaSafeConfig(toTransform))
        bitmap.setHasAlpha(true)

        val paintBitmap = getAlphaSafeBitmap(pool, toTransform)

        val canvas = Canvas(bitmap)
        val paint = getShaderPaint(paintBitmap)

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val path = Path()
        // For example, topLeft 16 with the other corners at 0 gives radii 16,16,0,0,0,0,0,0, which
        // rounds only the top-left corner.
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)

        if (paintBitmap != toTransform) {
            pool.put(paintBitmap)
        }

        return bitmap
    }

    override fun equals(other: Any?) = other is CornerRadiiTransformation && radii.contentEquals(other.radii)

    override fun hashCode() = 31 * cacheKey.hashCode() + radii.contentHashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((cacheKey + radii.contentToString()).toByteArray())
    }
}
