/*
 * Registers the reader component providers with the Router, each under a path ending in Impl
 * while the class names themselves lack that suffix.
 */
package routing;

import com.torbedor.component.reader.impl.BookItemProvider;
import com.torbedor.component.reader.impl.BookMarkProvider;
import com.torbedor.component.reader.impl.ChapListEpubProvider;
import com.torbedor.component.reader.impl.DRMServiceProvider;
import com.torbedor.component.reader.impl.DefaultCorePatchProvider;
import com.torbedor.component.reader.impl.DownServiceAPIProvider;
import com.torbedor.component.reader.impl.FeeProtocolProvider;
import com.torbedor.component.reader.impl.FeeServiceAPIProvider;
import com.torbedor.component.reader.impl.ProgressDialogProvider;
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

        Router.getInstance().addProvider("/reader/ChapterListHandlerEPUBImpl", ChapListEpubProvider.class);
        Router.getInstance().addPath("/reader/ChapterListHandlerEPUBImpl", ChapListEpubProvider.class.getName());

        Router.getInstance().addProvider("/reader/DrmServiceProviderImpl", DRMServiceProvider.class);
        Router.getInstance().addPath("/reader/DrmServiceProviderImpl", DRMServiceProvider.class.getName());

        Router.getInstance().addProvider("/reader/ICorePatchProviderImpl", DefaultCorePatchProvider.class);
        Router.getInstance().addPath("/reader/ICorePatchProviderImpl", DefaultCorePatchProvider.class.getName());

        Router.getInstance().addProvider("/reader/ProgressDialogProviderImpl", ProgressDialogProvider.class);
        Router.getInstance().addPath("/reader/ProgressDialogProviderImpl", ProgressDialogProvider.class.getName());

        Router.getInstance().addProvider("/func/DownServiceAPIProviderImpl", DownServiceAPIProvider.class);
        Router.getInstance().addPath("/func/DownServiceAPIProviderImpl", DownServiceAPIProvider.class.getName());

        Router.getInstance().addProvider("/func/FeeServiceAPIProviderImpl", FeeServiceAPIProvider.class);
        Router.getInstance().addPath("/func/FeeServiceAPIProviderImpl", FeeServiceAPIProvider.class.getName());

        Router.getInstance().addProvider("/func/FeeProtocolProviderImpl", FeeProtocolProvider.class);
        Router.getInstance().addPath("/func/FeeProtocolProviderImpl", FeeProtocolProvider.class.getName());
    }
}
