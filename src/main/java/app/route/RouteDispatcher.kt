/*
 * Turns a link string into a Route and offers it to the registered interceptors in the order they
 * were registered. The first interceptor that both matches the route and handles it ends the
 * dispatch.
 */
package app.route

import android.net.Uri
import log.Logger
import app.route2.Route
import app.route2.RouteInterceptor

object RouteDispatcher {
    private const val TAG = "RouteDispatcher"
    private val interceptors = ArrayList<RouteInterceptor>()

    fun dispatch(link: String) {
        Logger.d(TAG, "dispatch Link: $link")
        try {
            buildRoute(link)?.let {
                for (interceptor in interceptors) {
                    // A match that returns false from dispatch still lets later interceptors try.
                    if (interceptor.isMatch(it) && interceptor.dispatch(it)) {
                        return
                    }
                }
            }
            // Also reached when buildRoute returns null.
            Logger.d(TAG, "没人处理的Link: $link")
        } catch (e: Exception) {
            Logger.e(TAG, "dispatch link err: $link", e)
        }
    }

    fun register(interceptor: RouteInterceptor) {
        // Duplicates are found by equals, so the same interceptor is never called twice.
        if (!interceptors.contains(interceptor))
            interceptors.add(interceptor)
    }

    fun buildRoute(link: String): Route? {
        if (link.isEmpty()) {
            Logger.d(TAG, "link is empty")
            return null
        }

        val uri = Uri.parse(link)
        val schema = uri.scheme
        if (schema.isNullOrEmpty()) {
            Logger.d(TAG, "$link , schema is empty")
            return null
        }

        val host = uri.host
        if (host.isNullOrEmpty()) {
            Logger.d(TAG, "$link , host is empty")
            return null
        }
        return Route(uri, schema, host, link)
    }
}
