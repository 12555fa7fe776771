/*
 * Supplies the download environment: the app context and root directory, chapter and EPUB download
 * URLs, native file appending through core, and HTTP headers. Request signing takes two steps.
 * First, sign splits a URL into its path and a query map and flattens the post data with
 * convertMapToParams. Then getSignHeaders joins these with a timestamp, signs the result through
 * http() and returns the headers to attach. The timestamp is read at signing time, so headers must
 * be built for each request.
 */
package com.torbedor.component.reader.impl

import app.AppInfo

import config.ApiUrls

import api.DownEnv

import android.content.Context
import android.net.Uri

import com.torbedor.app.net.api.http
import com.torbedor.iReader.JNI.core
import com.torbedor.utils.LOG

import java.net.URLEncoder

class DownEnvProvider : DownEnv {
    override fun getApplicationContext(): Context? = AppInfo.getInstance().applicationContext
    override fun getRootDirName(): String? = AppInfo.getInstance().rootDirName
    override fun appendChapFile(bookPathName: String?, chapPathName: String?, bookId: Int): Boolean =
        core.appendChapFile(bookPathName, chapPathName, bookId, null)
    override fun getChapListUrl(): String? = ApiUrls.CHAP_LIST_URL
    override fun appendEpubFile(bookPathName: String?, chapPathName: String?): Boolean = core.appendEpubFile(bookPathName, chapPathName)
    override fun getSerialEpubPubResVersion(pubResPathName: String?): Int = core.getSerialEpubPubResVersion(pubResPathName)
    override fun getEpubHeadDownloadUrl(): String? = ApiUrls.EPUB_HEAD_DOWNLOAD_URL
    override fun getEpubZipDownloadUrl(): String? = ApiUrls.EPUB_ZIP_DOWNLOAD_URL
    override fun getEpubResDownloadUrl(): String? = ApiUrls.EPUB_RES_DOWNLOAD_URL
    /**
     * Only the app id is sent by default; the signature headers come from sign instead.
     */
    override fun getDefHttpHeaders(): HashMap<String, String> = HashMap<String, String>(1).apply {
        put("X-AppId", AppInfo.getInstance().appID)
    }

    override fun getDefHttpMethod(): String {
        return "get"
    }

    // Signs "body&sortedQuery&path&timestamp" and returns the signature headers.
    private fun getSignHeaders(path: String, queryParams: Map<String, String?>?, postBody: String?, isEva: Boolean): HashMap<String, String> {
        val ts = System.currentTimeMillis().toString()
        var str = postBody ?: ""
        // With no post body the string starts with an empty field: no body, query x=1, path /p and
        // timestamp 123 give "&x=1&/p&123". Query values are signed unencoded.
        str += "&${convertMapToParams(queryParams, encode = false) ?: ""}&${path}&${ts}"

        val alg = "RSA-SHA256"
        val sign: String
        if (isEva) {
            sign = http().sign("$alg/EVA", str)
        } else {
            sign = http().sign(alg, str)
        }
        LOG.I("eva_net_sign", "原始字符：${str} 签名：${sign}")
        return hashMapOf("X-AppId" to AppInfo.getInstance().appID, "X-SIG-Timestamp" to ts, "X-SIG-Alg" to alg, "X-SIG-Sign" to sign)
    }

    /**
     * Builds key=value pairs joined by '&', sorted by key unless sort is false. Returns null only
     * for null params, and an empty string when every value is blank.
     */
    fun convertMapToParams(params: Map<String,String?>?, sort: Boolean = true, encode: Boolean = true): String? {
        if (params!=null) {
            val builder = StringBuilder()
            val keys = if (sort) params.keys.sorted() else params.keys.toList()
            for (key in keys) {
                var value = params[key]
                if(encode){
                    value = URLEncoder.encode(value)
                }

                // Blank values are dropped, so {b=2, a=1, c=} yields "a=1&b=2".
                if (!value.isNullOrBlank()) {
                    builder.append("&")
                    builder.append(key)
                    builder.append("=")
                    builder.append(value)
                }
            }
            return if (builder.isEmpty()) {
                ""
            } else {
                // Drops the '&' that was added before the first pair.
                builder.substring(1)
            }
        }
        return null
    }

    override fun appendURLParam(url: String?): String? {
        return http().appendUrlParams(url)
    }

    override fun sign(url: String?, postData: HashMap<String, String>?): HashMap<String, String> {
        val uri = Uri.parse(url)
        val path = uri.path ?: ""
        val map = mutableMapOf<String, String?>()
        // A repeated query name keeps a single entry holding its first value, since
        // getQueryParameter returns the first one.
        uri.queryParameterNames?.forEach {
            map[it] = uri.getQueryParameter(it)
        }
        return getSignHeaders(path, map, convertMapToParams(postData), false)
    }

}
