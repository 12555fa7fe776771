/*
 * Registers DnsProvider as a provider under "/main/http/dns", repeating the same path literal in
 * addPath with the class's fully qualified name.
 */
package routing;

import com.torbedor.readnovel.http.impl.DnsProvider;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class HttpRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/http/dns", DnsProvider.class);
        Router.getInstance().addPath("/main/http/dns", DnsProvider.class.getName());
    }
}
