/*
 * Registers DebugSettingsImpl as the provider at "/main/debug/settings"; addPath receives its
 * getName() value, app.debug.DebugSettingsImpl.
 */
package routing;

import app.debug.DebugSettingsImpl;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class DebugRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/debug/settings", DebugSettingsImpl.class);
        Router.getInstance().addPath("/main/debug/settings", DebugSettingsImpl.class.getName());
    }
}
