/*
 * Matches http and https routes and opens their full link as an H5 page through the web provider.
 */
package app.route.interceptor

import com.torbedor.eva.web.api.IWebProvider
import app.route2.Route
import app.route2.RouteInterceptor

/**
 * web
 */
internal object WebRouteInterceptor : RouteInterceptor {

    override fun isMatch(route: Route): Boolean {
        return route.scheme == "http" || route.scheme == "https"
    }

    override fun dispatch(route: Route): Boolean {
        // Reports the route as handled even when no web provider is available.
        IWebProvider.insOrNull()?.startToH5(route.link)
        return true
    }
}
