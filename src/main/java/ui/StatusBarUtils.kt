/*
 * Status bar height of a screen.
 */
package ui

import android.content.Context
import common.ScreenUtils

object StatusBarUtils {
    fun getStatusBarHeight(context: Context): Int = ScreenUtils.getStatusBarHeight(context)
}
