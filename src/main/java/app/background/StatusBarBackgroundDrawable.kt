/*
 * Draws the header bitmap stretched over the status bar height. The context must be an
 * ActivityBase, because getTargetHeight casts it.
 */
package app.background

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.torbedor.base.ActivityBase
import com.gyf.immersionbar.ImmersionBar
import app.res.DrawableIds

class StatusBarBackgroundDrawable(val context: Context?, @ColorRes colorId: Int) :
    BitmapBackgroundDrawable(context, colorId) {

    override fun getTargetHeight(): Float =
        ImmersionBar.getStatusBarHeight(context as ActivityBase).toFloat()


    @DrawableRes
    override fun bgResId() = DrawableIds.headerBackground
}
