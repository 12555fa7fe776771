/*
 * Registers SearchActivity through add under "/main/search/page_search" and records the same
 * literal with the activity's fully qualified name via addPath.
 */
package routing;

import com.torbedor.readnovel.search.impl.activity.SearchActivity;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class SearchRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().add("/main/search/page_search", SearchActivity.class);
        Router.getInstance().addPath("/main/search/page_search", SearchActivity.class.getName());
    }
}
