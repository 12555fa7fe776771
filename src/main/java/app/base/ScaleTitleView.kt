/*
 * A colour tab title that also shrinks to minScale while deselected and grows back to full size
 * when selected.
 */
package app.base

import android.content.Context
import android.util.TypedValue
import com.torbedor.ui.widget.magicindicator.ColorTitleView

open class ScaleTitleView(context: Context) : ColorTitleView(context) {

    private var minScale = 0.75f
    private var selectTextSize = 0
    private var unSelectTextSize = 0

    /** Text size in dp while selected; 0 leaves the size alone. */
    fun setSelectTextSize(size: Int) {
        selectTextSize = size
        if (isSelected && size > 0) setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }

    fun setUnSelectTextSize(size: Int) {
        unSelectTextSize = size
        if (!isSelected && size > 0) setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }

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
        if (selectTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectTextSize.toFloat())
        applyScale(1f)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        if (unSelectTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelectTextSize.toFloat())
        applyScale(minScale)
    }
}
