/*
 * Exposure checks for a list: after each scroll or layout of the list, every ExposeViewHolder on
 * it (and on lists nested in it that have their own helper) is asked to report itself. Expose is a
 * view's on-screen rectangles, measured again when marked dirty.
 */
package com.torbedor.base

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class ExposeHelper(view: View) {

    private val viewRef = WeakReference(view)

    class Expose(view: View) {
        private val viewRef = WeakReference(view)
        /** The view's whole box on screen. */
        val locationRect = Rect()
        /** The part of the view shown on screen. */
        val visibleRect = Rect()
        var exposeRectIsDirty = true

        fun updateExposeRectIfDirty() {
            val view = viewRef.get() ?: return
            if (!exposeRectIsDirty) return
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            locationRect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
            if (!view.isShown || !view.getGlobalVisibleRect(visibleRect)) {
                visibleRect.setEmpty()
            }
            exposeRectIsDirty = false
        }
    }

    init {
        helpers[view] = this
        if (view is RecyclerView) {
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dx != 0 || dy != 0) checkExpose(ExposedSource.Trigger.SCROLL)
                }
            })
        } else {
            view.viewTreeObserver.addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
                checkExpose(ExposedSource.Trigger.SCROLL)
            })
        }
    }

    fun checkExpose(source: ExposedSource) {
        exposes.values.forEach { it.exposeRectIsDirty = true }
        val view = viewRef.get() ?: return
        checkChildren(view, source)
        helpers.entries.filter { it.value !== this && it.key.isDescendantOf(view) }
            .forEach { checkChildren(it.key, source) }
    }

    private fun checkChildren(view: View, source: ExposedSource) {
        val list = view as? RecyclerView ?: return
        for (i in 0 until list.childCount) {
            (list.getChildViewHolder(list.getChildAt(i)) as? ExposeViewHolder)?.maybeExposeCallback?.invoke(source)
        }
    }

    private fun View.isDescendantOf(ancestor: View): Boolean {
        var parent = parent
        while (parent is View) {
            if (parent === ancestor) return true
            parent = parent.parent
        }
        return false
    }

    companion object {
        private val helpers = WeakHashMap<View, ExposeHelper>()
        private val exposes = WeakHashMap<View, Expose>()

        @JvmStatic
        fun getExposeHelper(view: View?): ExposeHelper? = view?.let { helpers[it] }

        @JvmStatic
        fun getExpose(view: View): Expose = exposes.getOrPut(view) { Expose(view) }
    }
}
