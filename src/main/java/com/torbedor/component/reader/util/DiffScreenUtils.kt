/*
 * Whether the screen has a cutout (notch); mIsDiffScreen keeps the result found at start-up.
 */
package com.torbedor.component.reader.util

import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import appcontext.AppContextHolder

object DiffScreenUtils {
    @JvmField
    var mIsDiffScreen = false

    fun isDiffScreen(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val dm = AppContextHolder.getContext()?.getSystemService(DisplayManager::class.java)
        return dm?.getDisplay(Display.DEFAULT_DISPLAY)?.cutout != null
    }
}
