/*
 * The reader engine's own key-value store ("reader_engine_config"), e.g. first-run flags and DRM
 * keys.
 */
package com.torbedor.component.reader.util

import android.content.SharedPreferences
import com.torbedor.mmkvstore.MmkvStore

object ReaderEngineConfig : MmkvStore() {
    private const val NAME = "reader_engine_config"

    private val sp: SharedPreferences get() = obtainSP(NAME)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)
    fun getFloat(key: String, defValue: Float): Float = sp.getFloat(key, defValue)
    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)
    fun getLong(key: String, defValue: Long): Long = sp.getLong(key, defValue)
    fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)

    fun setBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun setFloat(key: String, value: Float) = sp.edit().putFloat(key, value).apply()
    fun setInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun setLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    fun setString(key: String, value: String?) = sp.edit().putString(key, value).apply()
}
