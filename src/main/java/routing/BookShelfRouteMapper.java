/*
 * Registers the bookshelf provider and fragment with the Router singleton, pairing each
 * addProvider or addFragment call with addPath on the same path literal and the class's getName().
 */
package routing;

import app.bookshelf.BookShelfFacade;
import com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class BookShelfRouteMapper implements RouteMapper {

    @Override
    public void map() {

        Router.getInstance().addProvider("/main/book_shelf/provider/", BookShelfFacade.class);
        Router.getInstance().addPath("/main/book_shelf/provider/", BookShelfFacade.class.getName());

        Router.getInstance().addFragment("/main/book_shelf/fragment/", ShelfFragment.class);
        Router.getInstance().addPath("/main/book_shelf/fragment/", ShelfFragment.class.getName());
    }
}
