/*
 * Registers the web, open-book and activity interceptors with RouteDispatcher during module
 * initialisation, in that order.
 */
package app.route.interceptor

import android.app.Application
import app.init.ModuleInitializer
import app.route.RouteDispatcher

class RouteInterceptorInitializer : ModuleInitializer() {

    override fun initInner(app: Application) {
        RouteDispatcher.register(WebRouteInterceptor)
        RouteDispatcher.register(OpenBookRouteInterceptor)
        RouteDispatcher.register(ActivityRouteInterceptor)
    }

}
