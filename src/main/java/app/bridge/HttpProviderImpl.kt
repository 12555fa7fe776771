/*
 * Router-registered provider that exposes the HTTP contract by forwarding every call to the
 * HttpHelperImpl singleton. Every instance therefore shares the same common parameters, Gson
 * configuration and signing behaviour.
 */
package app.bridge

import com.torbedor.app.net.api.IHttp
import com.torbedor.router.api.IProvider
import java.lang.reflect.Type

class HttpProviderImpl : IProvider, IHttp {
    /**
     * Holds a reference to the object itself, not a copy, so no state is kept per provider.
     */
    private val impl = HttpHelperImpl

    override fun appendUrlParams(url: String?, params: MutableMap<String, String?>?): String? {
        return impl.appendUrlParams(url, params)
    }

    override fun convertParamsToSortedUrl(params: Map<String, String?>?): String? {
        return impl.convertParamsToSortedUrl(params)
    }

    override fun convertParamsToUrl(params: Map<String, String?>?, sort: Boolean, encode: Boolean): String? {
        return impl.convertParamsToUrl(params, sort, encode)
    }

    override fun getHostPath(host: IHttp.Host): String {
        return impl.getHostPath(host)
    }

    override fun getUrlParam(key: String): String? {
        return impl.getUrlParam(key)
    }

    override fun <T> parseObject(json: String?, type: Type): T? {
        return impl.parseObject(json, type)
    }

    override fun sign(alg: String, origin: String): String {
        return impl.sign(alg, origin)
    }

    override fun notifyUrlParams() {
        impl.notifyUrlParams()
    }

    override fun updateUrlParams() {
        impl.updateUrlParams()
    }
}
