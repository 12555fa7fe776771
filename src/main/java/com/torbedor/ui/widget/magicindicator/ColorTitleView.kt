/*
 * A text tab title that shows normalColor while deselected and selectedColor while selected.
 */
package com.torbedor.ui.widget.magicindicator

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import util.dpToPx

open class ColorTitleView(context: Context) : AppCompatTextView(context), PagerTitleView {

    @JvmField var normalColor: Int = currentTextColor
    @JvmField var selectedColor: Int = currentTextColor

    init {
        gravity = Gravity.CENTER
        setSingleLine()
        setPadding(dpToPx(10), 0, dpToPx(10), 0)
    }

    fun setNormalColor(color: Int) {
        normalColor = color
        if (!isSelected) setTextColor(color)
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
        if (isSelected) setTextColor(color)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        isSelected = true
        setTextColor(selectedColor)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        isSelected = false
        setTextColor(normalColor)
    }
}
