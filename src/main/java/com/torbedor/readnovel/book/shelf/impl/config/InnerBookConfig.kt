/*
 * Reads the bundled inner_books_config.json asset, parses it with Gson into an
 * InnerBooksConfiguration and keeps the result in memory. getConfig is the entry point and loads
 * only while nothing is cached. A failed load returns null without being cached, so a later call
 * tries the read again.
 */
package com.torbedor.readnovel.book.shelf.impl.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import log.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 内置书籍配置读取器
 */
object InnerBookConfig {
    
    /**
     * Holds the last successful parse and stays null after a missing or malformed file.
     */
    private var cachedConfig: InnerBooksConfiguration? = null
    
    /**
     * 从assets加载配置
     */
    private fun loadConfigFromAssets(context: Context): InnerBooksConfiguration? {
        return try {
            val inputStream = context.assets.open("inner_books_config.json")
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            // use closes the reader, and with it the asset stream, even if reading throws.
            val jsonString = reader.use { it.readText() }
            
            val gson = Gson()
            val type = object : TypeToken<InnerBooksConfiguration>() {}.type
            val config: InnerBooksConfiguration? = gson.fromJson(jsonString, type)
            Logger.i("InnerBookConfig", "成功从assets加载内置书籍配置")
            config
        } catch (e: IOException) {
            Logger.w("InnerBookConfig", "无法从assets加载配置文件，使用默认配置: ${e.message}")
            null
        } catch (e: Exception) {
            Logger.e("InnerBookConfig", "解析配置文件失败，使用默认配置: ${e.message}")
            null
        }
    }
    
    /**
     * 获取内置书籍配置
     * @param context Context
     * @return InnerBooksConfiguration
     */
    fun getConfig(context: Context): InnerBooksConfiguration? {
        if (cachedConfig == null) {
            cachedConfig = loadConfigFromAssets(context)
        }
        return cachedConfig
    }
}
