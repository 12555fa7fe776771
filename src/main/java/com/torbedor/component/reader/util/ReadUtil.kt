/*
 * Holds process-wide multi-window flags and two helpers: one turns a string array into ints, the
 * other checks where an activity's window sits on screen. The position check depends on the shared
 * isInMultiWindowMode flag, so that flag must be set before the check means anything.
 */
package com.torbedor.component.reader.util

import android.app.Activity

import com.torbedor.utils.LOG
import com.torbedor.utils.Util

class ReadUtil {
    companion object {

        /**
         * Shared mutable state: while it is false, isInMultiWindowBottom(activity) returns false
         * without measuring anything.
         */
        var isInMultiWindowMode = false

        var isInMultiWindowBottom = false


        /**
         * is null or its size is 0 return null,else return int[].
         */
        fun convertToArrayInt(arrayStr: Array<String>?): IntArray? {
            return arrayStr?.let {
                if (it.isNotEmpty()) {
                    IntArray(it.size).apply {
                        for (i in it.indices) {
                            try {
                                // Each entry is trimmed before parsing, so " 7 " gives 7, and an
                                // entry that fails to parse, such as "x", becomes -1 instead of
                                // failing the whole array.
                                this[i] = it[i].trim().toInt()
                            } catch (e: NumberFormatException) {
                                this[i] = -1
                            }
                        }
                    }
                } else null
            }
        }


        //返回该Activity是否在多窗口的底部
        fun isInMultiWindowBottom(activity: Activity): Boolean {
            var isBottom = false
            if (isInMultiWindowMode) {
                val position = IntArray(2)
                activity.window.decorView.getLocationOnScreen(position)
                LOG.I(
                    "isInMultiWindowBottom",
                    "isInMultiWindowBottom location[1]:" + position[1] + " getStatusBarHeight:" + Util.getStatusBarHeight(
                        activity
                    )
                )
                // The window's top edge is compared with the status bar height: with an 80px bar,
                // a window starting at y 60 counts as top and one at y 1200 counts as bottom.
                if (position[1] > Util.getStatusBarHeight(activity)) {
                    isBottom = true
                }
            }
            return isBottom
        }
    }

}
