/*
 * Common contract for the text sources, with a non-suspending read that returns null by default.
 */
package com.torbedor.eva.read.recommend.textloader

import java.io.IOException

interface TextCache {
    suspend fun get(key: String): String?

    fun getInMainThread(key: String): String? = null

    fun put(key: String, value: String)

    @Throws(IOException::class)
    fun clear()

}
