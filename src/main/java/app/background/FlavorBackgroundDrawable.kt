/*
 * Page background whose source depends on the build flavor. One flavor decodes a bitmap resource
 * directly. Every other flavor renders a drawable into a bitmap of the given width and the target
 * height. The base class then scales the result to the bounds.
 */
package app.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.config3.AppBuildInfo
import app.res.ColorIds

import app.res.DrawableIds

class FlavorBackgroundDrawable(private val context: Context?, private val width: Int) :
    BitmapBackgroundDrawable(context, ColorIds.pageBackground) {

    /**
     * The base class's draw and updateMatrix call this, so each call decodes or renders a new
     * bitmap instead of returning the one decoded at construction.
     */
    override fun getBitmap(): Bitmap? {
        return if (AppBuildInfo.flavor == "fatednovel") {
            context?.resources?.let {
                return@let BitmapFactory.decodeResource(
                    it, bgResId()
                )
            }
        } else {
            context?.let {
                val drawable = ContextCompat.getDrawable(it, bgResId())
                // The height is the base class's 160dp default, so the base matrix scales
                // vertically by exactly 1.
                val bitmap = Bitmap.createBitmap(
                    width,
                    getTargetHeight().toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable?.setBounds(0, 0, canvas.width, canvas.height)
                drawable?.draw(canvas)
                return@let bitmap
            }
        }
    }

    @DrawableRes
    override fun bgResId(): Int =
        if (AppBuildInfo.flavor == "fatednovel") DrawableIds.bitmapBackground
        else if (AppBuildInfo.flavor == "tastenovel") DrawableIds.alternateBackground
        else DrawableIds.defaultBackground
}
