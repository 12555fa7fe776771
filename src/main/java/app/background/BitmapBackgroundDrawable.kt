/*
 * Paints a solid color, then draws a bitmap scaled into the top of the bounds. Subclasses choose
 * the resource and target height, and may override getBitmap. onBoundsChange rebuilds the matrix
 * that draw uses, so the bitmap only appears at its intended size once bounds are set.
 */
package app.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.res.ColorIds
import util.dpToPx
import appcontext.AppContextHolder

abstract class BitmapBackgroundDrawable(context: Context?, @ColorRes colorId: Int = ColorIds.pageBackground) :
    ColorDrawable() {
    private val matrix = Matrix()
    /**
     * Decoded once during construction by calling the subclass's bgResId. It stays null when there
     * is no context or resources.
     */
    private val bitmap: Bitmap? = context?.resources?.let {
        BitmapFactory.decodeResource(it, bgResId())
    }

    // Scales the bitmap to the full bounds width and the target height.
    private fun updateMatrix() {
        getBitmap()?.let {
            val bounds = bounds
            matrix.reset()
            // The x scale stretches the bitmap to the bounds width. For example, 1080px bounds
            // over a 540px bitmap gives 2. The height always scales to getTargetHeight, whatever
            // the bounds height.
            matrix.setScale(
                bounds.width().toFloat() / it.width,
                getTargetHeight() / it.height
            )
        }
    }

    init {
        color = AppContextHolder.context.getColor(colorId)
    }

    protected open fun getTargetHeight(): Float = dpToPx(160).toFloat()

    @DrawableRes
    abstract fun bgResId(): Int

    protected open fun getBitmap(): Bitmap? = bitmap

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        getBitmap()?.let {
            if (!it.isRecycled) {
                canvas.drawBitmap(it, matrix, null)
            }
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateMatrix()
    }
}
