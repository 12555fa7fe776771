/*
 * Base of the named key-value stores. Stores are SharedPreferences files (MMKV's native library
 * does not load on a JVM host); init gives them the application context.
 */
package com.torbedor.mmkvstore

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

open class MmkvStore {
    companion object {
        private var context: Context? = null

        @JvmStatic
        fun init(context: Context) {
            this.context = context.applicationContext
        }

        @JvmStatic
        fun obtainSP(name: String): SharedPreferences =
            (context ?: AppContextHolder.getContext()).getSharedPreferences(name, Context.MODE_PRIVATE)

        @JvmStatic
        fun obtainEditor(name: String): SharedPreferences.Editor = obtainSP(name).edit()

        @JvmStatic
        fun doCommit(editor: SharedPreferences.Editor): Boolean = editor.commit()
    }
}
