/*
 * Runs every route mapper's map() in a fixed sequence, so that all of their path registrations are
 * in the Router singleton once init returns.
 */
package routing;

public final class RouterInitializer {
    /**
     * Static and stateless: each mapper is created, used once and dropped, and a second call to
     * init repeats every registration against the same Router instance.
     */
    public static final void init(){
        new ImageRouteMapper().map();
        new NetRouteMapper().map();
        new BookStoreRouteMapper().map();
        new BookShelfRouteMapper().map();
        new ReaderProviderRouteMapper().map();
        new ReaderRouteMapper().map();
        new MainRouteMapper().map();
        new MiscRouteMapper().map();
        new AccountRouteMapper().map();
        new WebRouteMapper().map();
        new WalletRouteMapper().map();
        new BillingRouteMapper().map();
        new SearchRouteMapper().map();
        new PushRouteMapper().map();
        new PermissionRouteMapper().map();
        new DialogRouteMapper().map();
        new SearchRouteMapper().map();
        new DebugRouteMapper().map();
        new HttpRouteMapper().map();
        new OpenSettingsRouteMapper().map();
        new CustomTabRouteMapper().map();
        new WelfareRouteMapper().map();
    }
}
