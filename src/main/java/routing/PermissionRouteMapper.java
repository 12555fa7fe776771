/*
 * Registers PermissionManagerImpl as the provider at "/main/permission/permission_manager",
 * passing the same literal and permission.request.PermissionManagerImpl to addPath.
 */
package routing;

import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;
import permission.request.PermissionManagerImpl;

public class PermissionRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/permission/permission_manager", PermissionManagerImpl.class);
        Router.getInstance().addPath("/main/permission/permission_manager", PermissionManagerImpl.class.getName());
    }
}
