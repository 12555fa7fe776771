/*
 * Builds a centred horizontal row around its inflated content, with 12dp side padding, 9dp top and
 * bottom padding and a drawable background. It has no behaviour beyond construction.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.view.binding.StoreBottomRefreshBinding
import app.res.DrawableIds
import util.dpToPx

/**
 * 底部刷新视图
 */
class StoreBottomRefreshView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The content is inflated with this row as parent before init applies the orientation,
     * padding, gravity and background.
     */
    private val binding: StoreBottomRefreshBinding =
        StoreBottomRefreshBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        setPadding(dpToPx(12), dpToPx(9), dpToPx(12), dpToPx(9))
        gravity = Gravity.CENTER
        setBackgroundResource(DrawableIds.bottomRefreshBackground)
    }
}
