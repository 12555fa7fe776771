/*
 * Registers OpenSettingsDelegate as a provider under "/main/normal/settings", then records the
 * same path with the class's fully qualified name through addPath.
 */
package routing;

import com.torbedor.readnovel.opensettings.impl.OpenSettingsDelegate;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class OpenSettingsRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/normal/settings", OpenSettingsDelegate.class);
        Router.getInstance().addPath("/main/normal/settings", OpenSettingsDelegate.class.getName());
    }
}
