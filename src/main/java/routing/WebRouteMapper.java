/*
 * Registers the web module's route: the fragment factory that web pages (BaseWebActivity,
 * BaseWebFragment) look up by path, with addProvider followed by addPath on the same literal.
 */
package routing;

import app.bridge.PluginFragmentFactory;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class WebRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/factory/fragment", PluginFragmentFactory.class);
        Router.getInstance().addPath("/main/factory/fragment", PluginFragmentFactory.class.getName());
    }
}
