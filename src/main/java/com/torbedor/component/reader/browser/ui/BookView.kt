package com.torbedor.component.reader.browser.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the engine's page view and tells listeners when its size changes, so the engine can lay
 * pages out for the new size.
 */
class BookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Set once the engine reports the book opened. */
    var callOnJNIEventBookOpenSuccess = false

    private val sizeCallbacks = mutableListOf<(Int, Int) -> Unit>()

    fun addViewSizeChangedCallback(callback: (Int, Int) -> Unit) {
        sizeCallbacks.add(callback)
        if (width > 0 && height > 0) callback(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeCallbacks.toList().forEach { it(w, h) }
    }
}
