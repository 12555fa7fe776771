/*
 * Declares the URL helpers of the networking layer: turning parameter maps into query strings,
 * appending global parameters, resolving host base paths, signing content and parsing JSON into a
 * given type.
 */
package com.torbedor.app.net.api

import java.lang.reflect.Type

/**
 * Functions for transforming parameters to URL
 */
interface IHttp {

    /**
     * return a valid full url by params in map type
     *
     * @param params params to include in url
     * @param sorted sort url parameters
     */
    fun convertParamsToUrl(
        params: Map<String, String?>?,
        sort: Boolean = true,
        encode: Boolean = true
    ): String?
    
    /**
     * @see [IHttp.convertParamsToUrl]
     */
    fun convertParamsToSortedUrl(params: Map<String, String?>?): String? {
        // Sorting and encoding are both forced on.
        return convertParamsToUrl(params, true, true)
    }


    /**
     * 在URL后面追加拓展参数，需要注意的是如果 a url而params也同时携带一个参数，那么params将会被忽略
     *
     * @param params params to include in url
     * @param url target url
     */
    fun appendUrlParams(url: String? = null, params: MutableMap<String, String?>? = null): String?


    /**
     * get global URL parameters
     *
     * @param name parameter name
     */
    fun getUrlParam(name: String): String?

    /**
     * 更新URL中带的额外参数，该参数会被显示在网络层的全局请求头中发送到PHP端
     */
    fun notifyUrlParams()
    
    /**
     * Only delegates, so implementations only need to supply notifyUrlParams.
     */
    fun updateUrlParams() {
        notifyUrlParams()
    }
    
    enum class Host {
        PHP, UC, H5, WELFARE, READ, EVA
    }
    
    /**
     * Defaults to PHP. ReadAdRepo relies on this default when it builds the ad-check URL.
     */
    fun getHostPath(host: Host = Host.PHP): String

    /**
     * sign app parameters   返回64编码的签名
     */
    fun sign(content: String, secretKey: String): String


    /**
     * Declared to throw HttpParseException, which callers must handle. The Type argument lets
     * callers pass a generic type built with TypeToken.
     */
    @Throws(HttpParseException::class)
    fun <T> parseObject(json: String?, type: Type): T?
}
