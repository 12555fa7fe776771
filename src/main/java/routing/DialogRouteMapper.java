/*
 * Registers DialogTaskManagerDelegate as the provider at
 * "/main/dialog_manager/provider_dialog_manager", then passes that literal and the class's fully
 * qualified name to addPath.
 */
package routing;

import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;
import dialog.DialogTaskManagerDelegate;

public class DialogRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/dialog_manager/provider_dialog_manager", DialogTaskManagerDelegate.class);
        Router.getInstance().addPath("/main/dialog_manager/provider_dialog_manager", DialogTaskManagerDelegate.class.getName());
    }
}
