/*
 * Builds query strings and URLs, copies response bodies into files with download resume, and
 * supplies small file and log-text helpers. resumeDownload reads the start offset and total from
 * parseContentRange and hands the body to copyToFile, which writes at that offset and reports
 * progress back.
 */
package app.net.impl

import app.net.api.HttpResponse
import okhttp3.Request
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.URLEncoder

/**
 * Adds '?' when the URL has none and '&' unless it already ends with a separator, so "a" plus
 * "y=2" gives "a?y=2" and "a?x=1" gives "a?x=1&y=2".
 */
fun String.appendParams(parameter: String?): String {
    var url: String = this
    if (parameter.isNullOrBlank()) {
        return url
    }
    if (url.indexOf('?') < 0) {
        url += '?'
    }
    if (!url.endsWith("&") && !url.endsWith("?")) {
        url += "&"
    }
    return url + parameter
}

fun Closeable.closeQuietly() {
    try {
        close()
    } catch (_: IOException) {
        // 忽略异常
    }
}

@Throws(IOException::class)
fun InputStream.copyToFile(file: File, startPos: Long, progressBlock: (Long) -> Boolean): Long {
    val randomAccessFile = RandomAccessFile(file, "rw")
    var downloadSize = 0L
    try {
        if (startPos > 0) { //断点续传
            randomAccessFile.seek(startPos)
        }
        // 8K的数据缓冲
        val bs = ByteArray(8192)
        var len = -1
        // The count passed to progressBlock excludes startPos, and returning false stops the copy,
        // leaving the returned count at the bytes written so far.
        while (this.read(bs).also { len = it } != -1) {
            randomAccessFile.write(bs, 0, len)
            downloadSize += len
            if (!progressBlock(downloadSize)) {
                break
            }
        }
    } finally {
        this.closeQuietly()
        randomAccessFile.closeQuietly()
    }
    return downloadSize
}

fun File.deleteFile(): Boolean {
    // Directories and missing paths return false without being touched.
    return isFile && exists() && delete()
}

fun File.rename(newFile:File): Boolean {
    if (this == newFile) {
        return true
    }
    if (!exists()) {
        return false
    }
    // An existing target file is removed before renaming, but a directory at that path stays
    // because deleteFile only removes files.
    newFile.deleteFile()
    // 设置新文件和旧文件的 可读、可写权限
    setReadable(true)
    setWritable(true)
    newFile.setReadable(true)
    newFile.setWritable(true)
    //目标文件的 父目录不存在，则创建父目录
    val parentFile = newFile.parentFile
    if (parentFile != null && !parentFile.exists()) {
        parentFile.mkdirs()
    }
    return renameTo(newFile)
}

/**
 * 解析 Content-Range 请求响应头
 * Content-Range: bytes start-end/total
 */
fun parseContentRange(header: String): Triple<Long, Long, Long>? {
    val match = Regex("bytes (\\d+)-(\\d+)/(\\d+)").find(header)
    if (match != null) {
        val (start, end, total) = match.destructured
        return Triple(start.toLong(), end.toLong(), total.toLong())
    }
    return null
}

/**
 * 获取User-Agent
 */
fun readUserAgent(): String =
    runCatching { System.getProperty("http.agent") }.getOrNull() ?: ""

/**
 * Null or blank values are skipped, so {b=2, a=1} with sorting gives "a=1&b=2". Returns "" when
 * nothing is kept and null only for a null map.
 */
fun convertMapToParams(map: Map<String, String?>?, sort: Boolean = true, encode: Boolean = true): String? {
    if (null != map) {
        // 如果key排序
        val keys = if (sort) map.keys.toList().sorted() else map.keys.toList()
        val builder = StringBuilder()
        for (key in keys) {
            var value = map[key]
            if (null != value && value.isNotBlank()) {
                // 如果需要 encode
                if(encode){
                    value = URLEncoder.encode(value)
                }
                if (value.isNullOrBlank()) {
                    continue
                }
                builder.append("&")
                builder.append(key)
                builder.append("=")
                builder.append(value)
            }
        }
        return if (builder.isEmpty()) "" else builder.substring(1)
    }
    return null
}


fun HttpResponse.resumeDownload(file: File, callback: (soFarBytes: Long, totalBytes: Long) -> Boolean): Long {
    val contentRange = this.headers["Content-Range"]?.let { parseContentRange(it) }
    if (NetConfig.enableLog) {
        NetConfig.log(6, NetConfig.TAG, "解析后的 contentRange（null表示不支持断点续传）:$contentRange")
    }
    // For "bytes 100-199/200" the start is 100 and the total is 200, so the callback gets
    // 100+sofar of 200. Without the header, the start is 0 and the total is Content-Length, or 0.
    val startPos = contentRange?.first ?: 0L
    val endPos = if (null != contentRange) {
        contentRange.third
    } else {
        this.headers["Content-Length"]?.toLong() ?: 0L
    }
    // 数据流
    val inputStream = this.body.stream ?: throw Exception("body stream is null")
    val length = inputStream.copyToFile(file, contentRange?.first ?: 0) { sofar ->
        callback(startPos + sofar, endPos)
    }
    return length
}

/**
 * Zero gives "", and null gives "null" through toString.
 */
fun Int?.param(): String = if (null != this && 0 == this) "" else this.toString()

/**
 * Removes every space, and null gives "".
 */
fun String?.param(): String = this?.replace(" ", "") ?: ""

/**
 * Only POST requests with a PostRequestBody also show their body as text.
 */
fun Request.str(): String = if ("POST" == this.method() && this.body() is PostRequestBody) {
    "$this；\nheaders:${this.headers()}；\npostBody:${String((this.body() as PostRequestBody).postBody)}"
} else {
    this.toString() + "；\nheaders:${this.headers()}"
}
