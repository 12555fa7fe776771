/*
 * Loads text for a key by trying a disk cache first and then an HTTP fetch, where the network
 * loader treats the key as a URL, and stores each hit in an in-memory LRU. All three sources share
 * the TextCache interface. Both caches name entries by the MD5 hex digest from md5, so the disk
 * cache holds a reference back to this manager. The memory cache is filled by load but read only
 * through loadInMem, so memory hits appear only after an earlier load of the same key.
 */
package com.torbedor.eva.read.recommend.textloader

import android.content.Context
import androidx.collection.LruCache
import app.net.api.ResponseBinder.bindResponse
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.httpFetcher
import com.bumptech.glide.disklrucache.DiskLruCache as DiskFileCache
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

class TextCacheManager(context: Context) {

    private val memoryCache: TextCache = object : TextCache {
        // There is no sizeOf override, so this limit counts entries rather than characters or
        // bytes.
        private val lruCache = LruCache<String, String>(1024 * 1024) // 1M size
        // The key is hashed here, so callers pass the raw key.
        override suspend fun get(key: String): String? = lruCache[md5(key)]
        override fun getInMainThread(key: String): String? = lruCache[md5(key)]
        override fun put(key: String, value: String) {
            lruCache.put(md5(key), value)
        }
        override fun clear() = lruCache.evictAll()
    }

    /**
     * Passes this manager so that disk entries are named by its md5 digest.
     */
    private val diskCache: DiskTextCache = DiskTextCache(context, this)

    class DiskTextCache(context: Context, private val manager: TextCacheManager) : TextCache {
        fun openCache(context: Context): DiskFileCache {
            return DiskFileCache.open(
                File(
                    context.cacheDir,
                    "my_cache"
                ), 1, 1, (1024 * 1024 * 10).toLong()
            )
        }

        private val diskLruCache: DiskFileCache


        init {
            diskLruCache = openCache(context)
        }

        override suspend fun get(key: String): String? {
            return try {
                // Any failure, such as a missing entry, a missing file or a read error, yields
                // null, so load falls through to the network.
                val snapshot = diskLruCache[manager.md5(key)] ?: return null
                val file = snapshot.getFile(0)
                if (file == null || !file.exists()) return null
                // Both this read and the write in put use Kotlin's UTF-8 default, so text survives
                // the round trip.
                FileInputStream(file).use { it.bufferedReader().use(BufferedReader::readText) }
            } catch (e: Exception) {
                null
            }
        }

        override fun getInMainThread(key: String): String? {
            return super.getInMainThread(key)
        }

        override fun put(key: String, value: String) {
            // When there is no editor, the value is not written.
            val editor = diskLruCache.edit(manager.md5(key)) ?: return
            try {
                val file = editor.getFile(0)
                FileOutputStream(file).use {
                    it.write(value.toByteArray())
                }
                // Commit happens only after the write completes; on IOException, abort is called
                // instead of commit.
                editor.commit()
            } catch (e: IOException) {
                editor.abort()
                e.printStackTrace()
            }
        }

        @Throws(IOException::class)
        override fun clear() = diskLruCache.delete()
    }

    private val networkLoader: NetworkLoader = NetworkLoader()


    //loader
    class NetworkLoader : TextCache {
        // The key is used as the URL. A status of 400 or above and a null body are thrown as
        // exceptions and caught below, so every failure returns null.
        override suspend fun get(key: String): String? {
            return try {
                val response = httpFetcher().fetch {
                    url = key
                    ignoreP(true)
                }
                if (response.code >= 400) {
                    throw bindResponse(
                        HttpResponseException(
                            response.code,
                            "http code == ${response.code}"
                        ),
                        response
                    )
                }
                response.body.string ?: throw bindResponse(
                    HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull"),
                    response
                )
            } catch (e: Exception) {
                null
            }
        }

        // Nothing is stored here; this loader only fetches.
        override fun put(key: String, value: String) {

        }

        override fun clear() {

        }

    }

    /**
     * A disk hit is copied to memory. A network hit is written to both memory and disk. For
     * example, the first load of a URL fetches it, and a later load reads it from disk.
     */
    suspend fun load(key: String): String? {// 先从磁盘缓存中加载
        val diskCacheValue = diskCache.get(key)
        if (diskCacheValue != null) {
            memoryCache.put(key, diskCacheValue)
            return diskCacheValue
        }

        // 从网络加载
        val networkCacheValue = networkLoader.get(key)
        if (networkCacheValue != null) {
            memoryCache.put(key, networkCacheValue)
            diskCache.put(key, networkCacheValue)
            return networkCacheValue
        }

        return null
    }

    /**
     * Reads only from memory, so this returns null until load has stored the key.
     */
    fun loadInMem(url: String): String? = memoryCache.getInMainThread(url)

    /**
     * Hex-encodes the 16-byte digest as two lowercase digits per byte, giving a 32-character key.
     */
    fun md5(input: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        val result = md5.digest(input.toByteArray())
        var md5Str = ""
        for (byte in result) {
            md5Str += String.format("%02x", byte)
        }
        return md5Str
    }


}
