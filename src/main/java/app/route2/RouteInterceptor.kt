/*
 * One handler of links in RouteDispatcher: isMatch tells whether it takes the route, dispatch
 * opens it and tells whether that worked.
 */
package app.route2

interface RouteInterceptor {
    fun isMatch(route: Route): Boolean

    fun dispatch(route: Route): Boolean
}
