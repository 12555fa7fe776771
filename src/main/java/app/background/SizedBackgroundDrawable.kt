/*
 * Renders a drawable resource into a bitmap of exactly the given width and height. The base class
 * draws it over the page color.
 */
package app.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.res.ColorIds
import app.res.DrawableIds

class SizedBackgroundDrawable(
    private val context: Context?,
    private val width: Int,
    private val height: Int
) : BitmapBackgroundDrawable(context, ColorIds.pageBackground) {
    /**
     * Equal to the bitmap height, so the base matrix's vertical scale is always 1.
     */
    override fun getTargetHeight() = height.toFloat()

    /**
     * Returns null without a context. Otherwise it builds a new bitmap on every call.
     */
    override fun getBitmap(): Bitmap? {
        return context?.let {
            val drawable = ContextCompat.getDrawable(it, bgResId())
            val bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable?.setBounds(0, 0, canvas.width, canvas.height)
            drawable?.draw(canvas)
            return@let bitmap
        }
    }

    @DrawableRes
    override fun bgResId(): Int = DrawableIds.sizedBackground
}
