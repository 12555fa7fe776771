/*
 * Registers three reader component providers with the Router, each under a path ending in Impl
 * while the class names themselves lack that suffix.
 */
package routing;

import com.torbedor.component.reader.impl.BookItemProvider;
import com.torbedor.component.reader.impl.BookMarkProvider;
import com.torbedor.component.reader.impl.TypeFaceManagerProvider;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class ReaderProviderRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/reader/BookItemProviderImpl", BookItemProvider.class);
        Router.getInstance().addPath("/reader/BookItemProviderImpl", BookItemProvider.class.getName());

        Router.getInstance().addProvider("/main/ITypeFaceManagerProviderImpl", TypeFaceManagerProvider.class);
        Router.getInstance().addPath("/main/ITypeFaceManagerProviderImpl", TypeFaceManagerProvider.class.getName());

        Router.getInstance().addProvider("/reader/BookMarkProviderImpl", BookMarkProvider.class);
        Router.getInstance().addPath("/reader/BookMarkProviderImpl", BookMarkProvider.class.getName());
    }
}
