/*
 * Registers two network providers, HttpClientRequest under "/main/net/builder" and DownloadClient
 * under "/main/net/fetcher"; each path is then passed to addPath with the class's fully qualified
 * name.
 */
package routing;

import app.net.impl.DownloadClient;
import app.net.impl.HttpClientRequest;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class NetRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/net/builder", HttpClientRequest.class);
        Router.getInstance().addPath("/main/net/builder", HttpClientRequest.class.getName());

        Router.getInstance().addProvider("/main/net/fetcher", DownloadClient.class);
        Router.getInstance().addPath("/main/net/fetcher", DownloadClient.class.getName());
    }
}
