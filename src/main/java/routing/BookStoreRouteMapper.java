/*
 * Registers the book store's providers, navigation activities and fragments with the shared
 * Router. Each registration is two calls on the same literal: add, addFragment or addProvider with
 * the class, then addPath with its fully qualified name. Rank category navigation is registered
 * twice, once as a fragment and once as an activity, under separate keys.
 */
package routing;

import app.res.ids.GlobalSettingDelegate;
import com.torbedor.readnovel.book.store.impl.BookStoreImpl;
import com.torbedor.readnovel.book.store.impl.fragment.author.BookAuthorActivity;
import com.torbedor.readnovel.book.store.impl.fragment.category.nav.BookCategoryNavActivity;
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment;
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavActivity;
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavFragment;
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookSectionActivity;
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookTagActivity;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class BookStoreRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/book_store/provider_book_store", BookStoreImpl.class);
        Router.getInstance().addPath("/main/book_store/provider_book_store", BookStoreImpl.class.getName());

        // GlobalSettingDelegate comes from app.res.ids yet is keyed under the book store prefix;
        // the path literal is the only key given to the Router.
        Router.getInstance().addProvider("/main/book_store/global_setting", GlobalSettingDelegate.class);
        Router.getInstance().addPath("/main/book_store/global_setting", GlobalSettingDelegate.class.getName());

        Router.getInstance().add("/main/book_store/category_list", BookCategoryNavActivity.class);
        Router.getInstance().addPath("/main/book_store/category_list", BookCategoryNavActivity.class.getName());

        // This key uses the /main/reader/ prefix although BookAuthorActivity lives in the book
        // store package, so any code building this path needs the reader prefix.
        Router.getInstance().add("/main/reader/book_author", BookAuthorActivity.class);
        Router.getInstance().addPath("/main/reader/book_author", BookAuthorActivity.class.getName());

        Router.getInstance().addFragment("/main/book_store/channel_nav", BookChannelNavFragment.class);
        Router.getInstance().addPath("/main/book_store/channel_nav", BookChannelNavFragment.class.getName());

        Router.getInstance().addFragment("/main/book_store/rank_category_nav", BookRankCategoryNavFragment.class);
        Router.getInstance().addPath("/main/book_store/rank_category_nav", BookRankCategoryNavFragment.class.getName());

        // The _act suffix is all that separates this activity key from
        // "/main/book_store/rank_category_nav" above, where the fragment form is registered.
        Router.getInstance().add("/main/book_store/rank_category_nav_act", BookRankCategoryNavActivity.class);
        Router.getInstance().addPath("/main/book_store/rank_category_nav_act", BookRankCategoryNavActivity.class.getName());

        Router.getInstance().add("/main/book_store/book_tag", BookTagActivity.class);
        Router.getInstance().addPath("/main/book_store/book_tag", BookTagActivity.class.getName());

        Router.getInstance().add("/main/book_store/book_section", BookSectionActivity.class);
        Router.getInstance().addPath("/main/book_store/book_section", BookSectionActivity.class.getName());
    }
}
