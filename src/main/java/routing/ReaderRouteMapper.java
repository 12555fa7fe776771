/*
 * Registers reader screens and providers with the Router singleton: activities through add, other
 * classes through addProvider, each followed by addPath with the same literal and the class's
 * fully qualified name. Keys use both the /main/reader/ and /reader/ prefixes, and one uses /main/
 * alone, so callers must match each literal exactly.
 */
package routing;

import app.recommend.tip.RecommendFooterProvider;
import com.torbedor.eva.readUI.braneto.BraneToBrowserActivity;
import com.torbedor.readnovel.reader.ui.BookBrowserActivity;
import com.torbedor.readnovel.reader.ui.ReaderDelegate;
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;
import drm.host.CoreDrawProvider;
import drm.host.DrmKeyStore;
import drm.host.NoteManager;

public class ReaderRouteMapper implements RouteMapper {

    @Override
    public void map() {
        // The literal keeps the leading underscore and capital S in "_Short_book_browser"; this
        // activity comes from a different package than BookBrowserActivity below.
        Router.getInstance().add("/main/reader/_Short_book_browser", BraneToBrowserActivity.class);
        Router.getInstance().addPath("/main/reader/_Short_book_browser", BraneToBrowserActivity.class.getName());

        Router.getInstance().addProvider("/main/reader/reader/", ReaderDelegate.class);
        Router.getInstance().addPath("/main/reader/reader/", ReaderDelegate.class.getName());

        Router.getInstance().add("/main/reader/book_detail", BookDetailActivity.class);
        Router.getInstance().addPath("/main/reader/book_detail", BookDetailActivity.class.getName());

        Router.getInstance().add("/main/reader/book_browser", BookBrowserActivity.class);
        Router.getInstance().addPath("/main/reader/book_browser", BookBrowserActivity.class.getName());

        Router.getInstance().addProvider("/reader/CoreDrawProviderImpl", CoreDrawProvider.class);
        Router.getInstance().addPath("/reader/CoreDrawProviderImpl", CoreDrawProvider.class.getName());

        Router.getInstance().addProvider("/reader/FooterPatchProviderImpl", RecommendFooterProvider.class);
        Router.getInstance().addPath("/reader/FooterPatchProviderImpl", RecommendFooterProvider.class.getName());

        // The key names a core context provider, but the class registered is DrmKeyStore from
        // drm.host; only this line ties the two together.
        Router.getInstance().addProvider("/main/ICoreContextProviderImpl", DrmKeyStore.class);
        Router.getInstance().addPath("/main/ICoreContextProviderImpl", DrmKeyStore.class.getName());

        Router.getInstance().addProvider("/reader/NoteManagerProviderImpl", NoteManager.class);
        Router.getInstance().addPath("/reader/NoteManagerProviderImpl", NoteManager.class.getName());
    }
}
