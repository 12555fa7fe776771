/*
 * Implements the shared HTTP helper as a single object: it merges the common query parameters held
 * by ParamsHolder into request URLs, picks the base host for each host kind from the build info,
 * turns JSON text into typed objects, and signs strings with a key chosen by build flavor and
 * debug mode. Creating the object refreshes the common parameters once, so URLs built afterwards
 * already carry them. All parsing goes through one Gson instance that has a custom adapter
 * registered for ChannelRegionData.
 */
package app.bridge

import app.config3.AppBuildInfo
import app.net.impl.appendParams
import app.net.impl.convertMapToParams
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.IHttp
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.security.JNISecurity
import params.ParamsHolder
import java.lang.reflect.Type
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal object HttpHelperImpl : IHttp {

    /**
     * Runs on first access to the object, before any method here can be called.
     */
    init {
        notifyUrlParams()
    }

    /**
     * With a params map, the common parameters are copied into the caller's map, and common values
     * win on duplicate keys; that whole map is then serialized. Without one, the cached
     * common-parameter string is used. A null url always gives null.
     */
    override fun appendUrlParams(url: String?, params: MutableMap<String, String?>?): String? {
        var str = ParamsHolder.getParamsStr()
        if (params != null) {
            params.putAll(ParamsHolder.getParamsMap())
            str = convertMapToParams(params)
        }
        // The check below lowercases with Locale.ROOT, so the match ignores case and does not
        // depend on the device language.
        if (url != null) {
            // 静态资源地址不追加公共参数
            return if (url.lowercase(Locale.ROOT).contains("staticfiles.example")) url else url.appendParams(str)
        }
        return null
    }

    override fun convertParamsToUrl(
        params: Map<String, String?>?,
        sort: Boolean,
        encode: Boolean
    ): String? {
        return convertMapToParams(params, sort, encode)
    }

    /**
     * H5 chooses urlH5 or urlH5Sandbox from debug(), every other host url or urlSandbox. The
     * chosen base is then checked, and one ending in "/" throws instead of being returned.
     */
    override fun getHostPath(host: IHttp.Host): String = when (host) {
        IHttp.Host.H5 -> {
            AppBuildInfo.run {
                if (!debug()) urlH5 else urlH5Sandbox
            }
        }
        else -> {
            AppBuildInfo.run {
                if (!debug()) url else urlSandbox
            }
        }
    }.also {
        if (it.endsWith("/")) {
            throw Exception("$host 域名异常，不能以 \"/\" 结尾")
        }
    }

    /**
     * Reads the live parameter map, so the value reflects the last notifyUrlParams call.
     */
    override fun getUrlParam(key: String): String? {
        return ParamsHolder.getParamsMap()[key]
    }

    override fun notifyUrlParams() {
        ParamsHolder.notifyUrlPublicParams()
    }

    /**
     * JSONObject, JSONArray and String are matched by identity on the Type, so only those exact
     * classes skip Gson, and every other type, including parameterized ones, goes to gson. A null
     * json yields null. Any exception while building the object is rethrown as HttpParseException
     * with code -1.
     */
    override fun <T> parseObject(json: String?, type: Type): T? {
        try {
            val obj: Any? = when {
                json == null -> null
                type === JSONObject::class.java -> JSONObject(json)
                type === JSONArray::class.java -> JSONArray(json)
                type === String::class.java -> json
                else -> gson.fromJson(json, type)
            }
            return obj as T
        } catch (e: Exception) {
            throw HttpParseException(-1, "Gson 解析数据异常", e)
        }
    }

    /**
     * Only "RSA-SHA256" produces a signature. Other algorithm names, and any exception from the
     * native call, both return an empty string.
     */
    override fun sign(alg: String, origin: String): String {
        return runCatching {
            when (alg) {
                "RSA-SHA256" -> {
                    rsaSign(origin)
                }
                else -> {
                    ""
                }
            }
        }.getOrNull().orEmpty()
    }

    /**
     * The ChannelRegionData adapter is given its own plain Gson() rather than this configured
     * instance.
     */
    private val gson = GsonBuilder().registerTypeAdapter(
        ChannelRegionData::class.java,
        ChannelRegionData.GsonTypeAdapter(Gson())
    ).create()

    /**
     * The edition depends on debug mode and flavor, and an unknown flavor falls back to the
     * fatednovel edition. The input is encoded as UTF-8 (Kotlin's default), and the result is
     * Base64 with NO_WRAP, so it stays on a single line.
     */
    private fun rsaSign(originStr: String): String {
        val data = originStr.toByteArray()
        val edition = if (AppBuildInfo.debug()) {
            when (AppBuildInfo.flavor) {
                "tastenovel" -> {
                    JNISecurity.EDITION.OVERSEA_TASTENOVEL_SANDBOX
                }
                "moonstories" -> {
                    JNISecurity.EDITION.OVERSEA_MOONSTORIES_SANDBOX
                }
                "novelpack" -> {
                    JNISecurity.EDITION.OVERSEA_NOVELPACK_SANDBOX
                }
                else -> {
                    JNISecurity.EDITION.OVERSEA_FATEDNOVEL_SANDBOX
                }
            }
        } else {
            when (AppBuildInfo.flavor) {
                "tastenovel" -> {
                    JNISecurity.EDITION.OVERSEA_TASTENOVEL_RELEASE
                }
                "moonstories" -> {
                    JNISecurity.EDITION.OVERSEA_MOONSTORIES_RELEASE
                }
                "novelpack" -> {
                    JNISecurity.EDITION.OVERSEA_NOVELPACK_RELEASE
                }
                else -> {
                    JNISecurity.EDITION.OVERSEA_FATEDNOVEL_RELEASE
                }
            }
        }
        val signature = JNISecurity.hash(edition, data)
        return android.util.Base64.encodeToString(signature, android.util.Base64.NO_WRAP)
    }
}
