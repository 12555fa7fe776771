/*
 * Shows a centred horizontal row holding a title and an icon. updateMore sets both and hides the
 * row when there is no title.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import app.view.binding.SectionMoreBinding
import app.res.DrawableIds
import util.dpToPx

/**
 * 区域「更多」视图.
 */
class SectionMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The content is inflated with this row as parent before init applies the orientation, padding
     * and gravity.
     */
    private val binding: SectionMoreBinding =
        SectionMoreBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        setPadding(dpToPx(8), dpToPx(4), dpToPx(2), dpToPx(4))
        gravity = Gravity.CENTER
    }

    /**
     * 刷新文案和图标
     */
    fun updateMore(title: String?, resId: Int = DrawableIds.moreIcon) {
        // A null or empty title makes the root invisible but keeps its space. The text and icon
        // are still set, so a later call with a title shows fresh content.
        binding.root.isInvisible = title.isNullOrEmpty()
        binding.tvMoreTitle.text = title
        binding.ivMoreIcon.setImageResource(resId)
    }
}
