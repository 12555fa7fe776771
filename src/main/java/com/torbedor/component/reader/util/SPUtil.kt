/*
 * Forwards typed key/value reads and writes straight to ReaderEngineConfig. Each getter passes its
 * default along unchanged, and each setter forwards its value unchanged.
 */
package com.torbedor.component.reader.util

class SPUtil {
    companion object {
        fun getBoolean(key: String, defValue: Boolean): Boolean =
            ReaderEngineConfig.getBoolean(key,defValue)

        fun getFloat(key: String, defValue: Float): Float = ReaderEngineConfig.getFloat(key,defValue)

        fun getInt(key: String, defValue: Int): Int = ReaderEngineConfig.getInt(key,defValue)

        fun getLong(key: String, defValue: Long): Long = ReaderEngineConfig.getLong(key,defValue)

        /**
         * Only the string getter accepts and may return null, while setString takes a non-null
         * value.
         */
        fun getString(key: String, defValue: String?): String? = ReaderEngineConfig.getString(key,defValue)

        fun setBoolean(key: String, value: Boolean) = ReaderEngineConfig.setBoolean(key,value)

        fun setFloat(key: String, value: Float) = ReaderEngineConfig.setFloat(key,value)

        fun setInt(key: String, value: Int) = ReaderEngineConfig.setInt(key,value)

        fun setLong(key: String, value: Long) = ReaderEngineConfig.setLong(key,value)

        fun setString(key: String, value: String) = ReaderEngineConfig.setString(key,value)

    }
}
