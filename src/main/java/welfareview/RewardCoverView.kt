/*
 * Backdrop of the welfare page: a themed band drawn beneath the transparent web page. It takes no
 * touches, so the page and the pull-to-refresh layout keep them.
 */
package welfareview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class RewardCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    init {
        isClickable = false
        isFocusable = false
        translationZ = -1f
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ContextCompat.getColor(context, R.color.welfare_cover_top), 0)
        )
    }
}
