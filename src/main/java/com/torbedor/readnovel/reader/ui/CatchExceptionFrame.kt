/*
 * Runs the frame's child drawing inside a try/catch, so an exception thrown while any child draws
 * is reported as an event rather than escaping the draw pass.
 */
package com.torbedor.readnovel.reader.ui

import analytics.TraceEvent.Companion.report
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import app.tech.book.BookExceptionTechEvent

/**
 * FrameLayout that reports exceptions thrown while drawing its children instead of crashing.
 */
class CatchExceptionFrame @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
            // Errors still propagate; children after the failing one stay undrawn for this pass.
            BookExceptionTechEvent(e.message).report()
        }
    }
}
