/*
 * Registers three push-related providers with the Router singleton, each by addProvider on a path
 * literal followed by addPath with that literal and the class's getName().
 */
package routing;

import com.torbedor.readnovel.push.impl.BadgeProvider;
import com.torbedor.readnovel.push.impl.PushProvider;
import com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialogTask;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class PushRouteMapper implements RouteMapper {

    @Override
    public void map() {
        // NotificationPermissionDialogTask goes through addProvider even though it sits in a
        // dialog package; the registration kind is chosen here, per call.
        Router.getInstance().addProvider("/main/push/notification_permission_dialog_task", NotificationPermissionDialogTask.class);
        Router.getInstance().addPath("/main/push/notification_permission_dialog_task",NotificationPermissionDialogTask.class.getName());

        Router.getInstance().addProvider("/main/push/push_provider", PushProvider.class);
        Router.getInstance().addPath("/main/push/push_provider",PushProvider.class.getName());

        Router.getInstance().addProvider("/main/push/badge_provider", BadgeProvider.class);
        Router.getInstance().addPath("/main/push/badge_provider",BadgeProvider.class.getName());
    }
}
