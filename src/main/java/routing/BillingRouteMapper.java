/*
 * Registers two billing providers, LocalCurrencyProvider and BillingManager, with the Router
 * singleton, each by addProvider followed by addPath with the same path literal and getName() of
 * that class.
 */
package routing;

import app.billing.BillingManager;
import com.torbedor.googlebilling.local.LocalCurrencyProvider;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class BillingRouteMapper implements RouteMapper {

    @Override
    public void map() {

        Router.getInstance().addProvider("/main/billing/local_currency", LocalCurrencyProvider.class);
        Router.getInstance().addPath("/main/billing/local_currency", LocalCurrencyProvider.class.getName());

        Router.getInstance().addProvider("/main/billing/provider_billing", BillingManager.class);
        Router.getInstance().addPath("/main/billing/provider_billing", BillingManager.class.getName());
    }
}
