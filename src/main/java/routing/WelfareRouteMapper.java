/*
 * Registers the welfare reward activity, fragment and provider with the Router singleton; each
 * path goes first to add, addFragment or addProvider and then to addPath with the class's fully
 * qualified name.
 */
package routing;

import com.torbedor.readnovel.welfare.impl.act.RewardActivity;
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;
import app.welfare.WelfareProviderDelegate;

public class WelfareRouteMapper implements RouteMapper {

    @Override
    public void map() {
        // All three welfare keys end with a slash, which is part of each literal that both calls
        // receive.
        Router.getInstance().add("/main/welfare/reward/activity/", RewardActivity.class);
        Router.getInstance().addPath("/main/welfare/reward/activity/", RewardActivity.class.getName());

        Router.getInstance().addFragment("/main/welfare/fragment/", RewardFragment.class);
        Router.getInstance().addPath("/main/welfare/fragment/", RewardFragment.class.getName());

        Router.getInstance().addProvider("/main/welfare/welfare/", WelfareProviderDelegate.class);
        Router.getInstance().addPath("/main/welfare/welfare/", WelfareProviderDelegate.class.getName());
    }
}
