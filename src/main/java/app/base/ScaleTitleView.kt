/*
 * A colour tab title that also shrinks to minScale while deselected and grows back to full size
 * when selected.
 */
package app.base

import android.content.Context
import com.torbedor.ui.widget.magicindicator.ColorTitleView

open class ScaleTitleView(context: Context) : ColorTitleView(context) {

    private var minScale = 0.75f

    fun setMinScale(scale: Float) {
        minScale = scale
        if (!isSelected) applyScale(scale)
    }

    private fun applyScale(scale: Float) {
        scaleX = scale
        scaleY = scale
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        applyScale(1f)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        applyScale(minScale)
    }
}
