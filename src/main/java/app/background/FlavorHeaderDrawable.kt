/*
 * Header background whose bitmap height depends on the build flavor. The same header drawable is
 * also drawn on top over a fixed 127dp band starting at the top of the bounds.
 */
package app.background

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import app.config3.AppBuildInfo
import app.res.ColorIds
import app.res.DrawableIds
import util.dpToPx
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase

class FlavorHeaderDrawable(val context: Context?) :
    BitmapBackgroundDrawable(context, ColorIds.headerBackground) {
    override fun getTargetHeight(): Float {
        // One flavor gets 220dp. Another gets the status bar height plus 44dp, which needs an
        // ActivityBase context. All other flavors get 160dp.
        return when (AppBuildInfo.flavor) {
            "moonstories" -> dpToPx(220)
            "tastenovel" -> ImmersionBar.getStatusBarHeight(context as ActivityBase) + dpToPx(44)
            else -> dpToPx(160)
        }.toFloat()
    }

    @DrawableRes
    override fun bgResId() = DrawableIds.headerBackground

    private val drawable: Drawable? = kotlin.run {
        context?.resources?.let {
            return@let it.getDrawable(DrawableIds.headerBackground)
        }
    }


    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The bounds are reassigned on every draw, so the overlay follows the current bounds.
        drawable?.bounds = Rect(bounds.left, bounds.top, bounds.right, bounds.top + dpToPx(127))
        drawable?.draw(canvas)
    }
}
