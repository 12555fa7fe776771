/*
 * While canDisallowIntercept is true, the layout asks its parent not to intercept touches from
 * ACTION_DOWN until ACTION_UP, so a scrolling parent keeps out of the gesture. When it is false,
 * the layout never intercepts anything itself.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class CustomConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var canDisallowIntercept = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (canDisallowIntercept) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            return super.onInterceptTouchEvent(ev)
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

}
