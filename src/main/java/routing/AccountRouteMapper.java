/*
 * Registers the account area's activities, one fragment and several providers with the Router
 * singleton. Three kinds of registration appear: addProvider for the provider and proxy classes,
 * add for the activity classes and addFragment for MineFragment. Each of these is followed by
 * addPath with the identical path literal and getName() of the same class, so every path is passed
 * to two calls with matching targets.
 */
package routing;

import app.account.AccountNavigatorImpl;
import app.account.AccountServiceProvider;
import app.account.LanguageManagerProxy;
import com.torbedor.readnovel.account.impl.activity.AboutActivity;
import com.torbedor.readnovel.account.impl.activity.AccountLogoffActivity;
import com.torbedor.readnovel.account.impl.activity.AccountSettingsActivity;
import com.torbedor.readnovel.account.impl.activity.AutoUnlockChapterActivity;
import com.torbedor.readnovel.account.impl.activity.BindEmailStateActivity;
import com.torbedor.readnovel.account.impl.activity.BookViewedHistoryActivity;
import com.torbedor.readnovel.account.impl.activity.EmailActivity;
import com.torbedor.readnovel.account.impl.activity.LoginActivity;
import com.torbedor.readnovel.account.impl.activity.ProfileActivity;
import com.torbedor.readnovel.account.impl.activity.SettingsActivity;
import com.torbedor.readnovel.account.impl.activity.VerificationCodeActivity;
import com.torbedor.readnovel.account.impl.UserStatus;
import com.torbedor.readnovel.account.impl.fragment.MineFragment;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class AccountRouteMapper implements RouteMapper {

    @Override
    public void map() {


        // The key sits under /main/mine/ while the class comes from app.account; the literal is
        // the key as written, trailing slash included.
        Router.getInstance().addProvider("/main/mine/mine/", LanguageManagerProxy.class);
        Router.getInstance().addPath("/main/mine/mine/", LanguageManagerProxy.class.getName());

        // The /ac suffix keeps this key separate from "/main/account/account/", which
        // MiscRouteMapper gives to AccountProvider.
        Router.getInstance().addProvider("/main/account/account/ac", AccountServiceProvider.class);
        Router.getInstance().addPath("/main/account/account/ac", AccountServiceProvider.class.getName());

        // The activities from here to page_settings all go through add rather than addProvider;
        // their paths mix page_-prefixed and plain names, and each literal must match between its
        // add and addPath lines.
        Router.getInstance().add("/main/account/email", EmailActivity.class);
        Router.getInstance().addPath("/main/account/email", EmailActivity.class.getName());

        Router.getInstance().add("/main/account/verification_code", VerificationCodeActivity.class);
        Router.getInstance().addPath("/main/account/verification_code", VerificationCodeActivity.class.getName());

        Router.getInstance().add("/main/account/page_book_viewed_history", BookViewedHistoryActivity.class);
        Router.getInstance().addPath("/main/account/page_book_viewed_history", BookViewedHistoryActivity.class.getName());

        Router.getInstance().add("/main/account/page_account_logoff", AccountLogoffActivity.class);
        Router.getInstance().addPath("/main/account/page_account_logoff", AccountLogoffActivity.class.getName());

        Router.getInstance().add("/main/account/bind_email_state", BindEmailStateActivity.class);
        Router.getInstance().addPath("/main/account/bind_email_state", BindEmailStateActivity.class.getName());

        Router.getInstance().add("/main/account/page_settings_about", AboutActivity.class);
        Router.getInstance().addPath("/main/account/page_settings_about", AboutActivity.class.getName());

        Router.getInstance().add("/main/account/page_login", LoginActivity.class);
        Router.getInstance().addPath("/main/account/page_login", LoginActivity.class.getName());

        Router.getInstance().add("/main/account/page_profile", ProfileActivity.class);
        Router.getInstance().addPath("/main/account/page_profile", ProfileActivity.class.getName());

        Router.getInstance().add("/main/account/page_account_settings", AccountSettingsActivity.class);
        Router.getInstance().addPath("/main/account/page_account_settings", AccountSettingsActivity.class.getName());

        Router.getInstance().add("/main/account/page_auto_unlock_chapter", AutoUnlockChapterActivity.class);
        Router.getInstance().addPath("/main/account/page_auto_unlock_chapter", AutoUnlockChapterActivity.class.getName());

        Router.getInstance().add("/main/account/page_settings", SettingsActivity.class);
        Router.getInstance().addPath("/main/account/page_settings", SettingsActivity.class.getName());

        // MineFragment uses addFragment under the /main/mine/ prefix, beside the provider at
        // "/main/mine/mine/"; the two literals differ only in their last segment.
        Router.getInstance().addFragment("/main/mine/fragment/", MineFragment.class);
        Router.getInstance().addPath("/main/mine/fragment/", MineFragment.class.getName());

        // The literal uses the shortened usr_status_path, so callers must use the literal exactly
        // as written.
        Router.getInstance().addProvider("/main/account/usr_status_path", UserStatus.class);
        Router.getInstance().addPath("/main/account/usr_status_path", UserStatus.class.getName());

        // The path names a login guide but the registered class is AccountNavigatorImpl; this
        // pairing is fixed here, not derived from either name.
        Router.getInstance().addProvider("/main/account/facebook_login_guide", AccountNavigatorImpl.class);
        Router.getInstance().addPath("/main/account/facebook_login_guide", AccountNavigatorImpl.class.getName());
    }
}
