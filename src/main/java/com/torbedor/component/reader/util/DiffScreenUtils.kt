/*
 * Whether the screen has a cutout (notch); mIsDiffScreen keeps the result found at start-up. The
 * cutout's safe insets give the paddings the reader keeps clear of it.
 */
package com.torbedor.component.reader.util

import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.DisplayCutout
import appcontext.AppContextHolder

object DiffScreenUtils {
    @JvmField
    var mIsDiffScreen = false

    private fun cutout(): DisplayCutout? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        val dm = AppContextHolder.getContext()?.getSystemService(DisplayManager::class.java)
        return dm?.getDisplay(Display.DEFAULT_DISPLAY)?.cutout
    }

    fun isDiffScreen(): Boolean = cutout() != null

    /** Safe insets of the cutout: left, top, right, bottom. */
    fun getPaddingArray(): IntArray = cutout()?.let {
        intArrayOf(it.safeInsetLeft, it.safeInsetTop, it.safeInsetRight, it.safeInsetBottom)
    } ?: IntArray(4)

    val minPaddingTop: Int get() = getPaddingArray()[1]

    /** The padding that keeps text clear of the cutout or the status bar, whichever is taller. */
    val defaultPadding: Int
        get() {
            val res = AppContextHolder.getContext()?.resources ?: return minPaddingTop
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return maxOf(minPaddingTop, if (id > 0) res.getDimensionPixelSize(id) else 0)
        }
}
