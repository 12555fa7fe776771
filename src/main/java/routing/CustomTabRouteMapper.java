/*
 * Registers CustomTabOpenerProxy as a provider at "/main/androidx_custom_tab/provider" and records
 * the same literal with the class's fully qualified name through addPath.
 */
package routing;

import app.customtab.CustomTabOpenerProxy;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class CustomTabRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/androidx_custom_tab/provider", CustomTabOpenerProxy.class);
        Router.getInstance().addPath("/main/androidx_custom_tab/provider", CustomTabOpenerProxy.class.getName());
    }
}
