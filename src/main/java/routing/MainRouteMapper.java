/*
 * Registers the main module's providers and MainActivity with the Router singleton; each path is
 * passed first to addProvider or add and then to addPath with the class name.
 */
package routing;

import com.torbedor.readnovel.main.impl.MainActivity;
import com.torbedor.readnovel.main.impl.MainApiDelegate;
import com.torbedor.readnovel.main.impl.PrivacyDialogDelegate;
import com.torbedor.readnovel.main.impl.ReviewDialogProvider;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class MainRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/main/review/", ReviewDialogProvider.class);
        Router.getInstance().addPath("/main/main/review/", ReviewDialogProvider.class.getName());

        Router.getInstance().addProvider("/main/main/main/", MainApiDelegate.class);
        Router.getInstance().addPath("/main/main/main/", MainApiDelegate.class.getName());

        // The only activity here uses add and a page_main/act path, unlike the /main/main/ prefix
        // shared by the three providers.
        Router.getInstance().add("/main/page_main/act", MainActivity.class);
        Router.getInstance().addPath("/main/page_main/act", MainActivity.class.getName());

        Router.getInstance().addProvider("/main/main/privacy/", PrivacyDialogDelegate.class);
        Router.getInstance().addPath("/main/main/privacy/", PrivacyDialogDelegate.class.getName());
    }
}
