/*
 * Registers eight provider implementations from the app.bridge package with the shared Router,
 * each under its own path string. Every entry is a pair of calls: addProvider with the class
 * object, then addPath with the same literal and the class's fully qualified name, for example
 * app.bridge.LogProviderImpl for "/main/log/log/". The paths span several prefixes, so this mapper
 * is not tied to one area.
 */
package routing;

import app.bridge.AccountProvider;
import app.bridge.AppInfoRouterProvider;
import app.bridge.DeviceInfoProvider;
import app.bridge.HttpProviderImpl;
import app.bridge.LogProviderImpl;
import app.bridge.PayPalMetaDataImpl;
import app.bridge.PluginFragmentFactory;
import app.bridge.WebProviderImpl;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class MiscRouteMapper implements RouteMapper {

    @Override
    public void map() {
        // This key shares the /main/androidx_custom_tab/ prefix with the one CustomTabRouteMapper
        // registers, but its last segment differs, so the two are distinct strings.
        Router.getInstance().addProvider("/main/androidx_custom_tab/magnesprovider", PayPalMetaDataImpl.class);
        Router.getInstance().addPath("/main/androidx_custom_tab/magnesprovider", PayPalMetaDataImpl.class.getName());

        // Distinct from "/main/account/account/ac" in AccountRouteMapper; the trailing slash
        // belongs to the literal.
        Router.getInstance().addProvider("/main/account/account/", AccountProvider.class);
        Router.getInstance().addPath("/main/account/account/", AccountProvider.class.getName());

        Router.getInstance().addProvider("/base/fragment/factory", PluginFragmentFactory.class);
        Router.getInstance().addPath("/base/fragment/factory", PluginFragmentFactory.class.getName());

        Router.getInstance().addProvider("/main/device/device/", DeviceInfoProvider.class);
        Router.getInstance().addPath("/main/device/device/", DeviceInfoProvider.class.getName());

        Router.getInstance().addProvider("/main/web/provider/", WebProviderImpl.class);
        Router.getInstance().addPath("/main/web/provider/", WebProviderImpl.class.getName());

        Router.getInstance().addProvider("/main/host/host/", AppInfoRouterProvider.class);
        Router.getInstance().addPath("/main/host/host/", AppInfoRouterProvider.class.getName());

        Router.getInstance().addProvider("/main/net/http", HttpProviderImpl.class);
        Router.getInstance().addPath("/main/net/http", HttpProviderImpl.class.getName());

        Router.getInstance().addProvider("/main/log/log/", LogProviderImpl.class);
        Router.getInstance().addPath("/main/log/log/", LogProviderImpl.class.getName());
    }
}
