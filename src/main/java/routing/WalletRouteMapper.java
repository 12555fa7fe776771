/*
 * Registers the wallet, recharge and VIP screens plus several payment-related providers with the
 * Router singleton. Activities go through add, VipFragment through addFragment and the rest
 * through addProvider; every call is paired with addPath on the identical literal and getName() of
 * the same class. Providers from app.resources and app.dialog2 sit beside classes from the wallet
 * implementation packages, so the path prefix, not the package, groups them.
 */
package routing;

import app.dialog2.SubscribeDialogHelper;
import app.resources.PayDetainmentBridge;
import app.resources.SubscribeRewardBridge;
import app.resources.VipBridge;
import app.resources.WalletProvider;
import com.torbedor.readnovel.wallet.impl.activity.ConsumptionHistoryActivity;
import com.torbedor.readnovel.wallet.impl.activity.RechargeActivity;
import com.torbedor.readnovel.wallet.impl.activity.RechargeHistoryActivity;
import com.torbedor.readnovel.wallet.impl.activity.WalletActivity;
import com.torbedor.readnovel.wallet.impl.view.RechargeViewProvider;
import com.torbedor.readnovel.wallet.impl.vip.VipActivity;
import com.torbedor.readnovel.wallet.impl.vip.VipFragment;
import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;

public class WalletRouteMapper implements RouteMapper {

    @Override
    public void map() {

        // VIP uses its own /main/vip/ prefix; the activity, the fragment and, further down, the
        // VipBridge provider each need a distinct last segment under it.
        Router.getInstance().add("/main/vip/vip", VipActivity.class);
        Router.getInstance().addPath("/main/vip/vip", VipActivity.class.getName());
        Router.getInstance().addFragment("/main/vip/vip_fragment", VipFragment.class);
        Router.getInstance().addPath("/main/vip/vip_fragment", VipFragment.class.getName());

        // The /ac suffix is part of the balance key, and this key uses /main/wallet_assets/ while
        // the other wallet keys use /main/wallet/.
        Router.getInstance().addProvider("/main/wallet_assets/balance/ac", WalletProvider.class);
        Router.getInstance().addPath("/main/wallet_assets/balance/ac", WalletProvider.class.getName());

        Router.getInstance().add("/main/wallet/page_consumption_history", ConsumptionHistoryActivity.class);
        Router.getInstance().addPath("/main/wallet/page_consumption_history", ConsumptionHistoryActivity.class.getName());

        Router.getInstance().add("/main/wallet/page_recharge_history", RechargeHistoryActivity.class);
        Router.getInstance().addPath("/main/wallet/page_recharge_history", RechargeHistoryActivity.class.getName());

        Router.getInstance().add("/main/wallet/page_wallet", WalletActivity.class);
        Router.getInstance().addPath("/main/wallet/page_wallet", WalletActivity.class.getName());

        Router.getInstance().add("/main/wallet/page_recharge", RechargeActivity.class);
        Router.getInstance().addPath("/main/wallet/page_recharge", RechargeActivity.class.getName());

        Router.getInstance().addProvider("/main/vip/vip_provider", VipBridge.class);
        Router.getInstance().addPath("/main/vip/vip_provider", VipBridge.class.getName());

        // The subscribesign_dialog_task key maps to SubscribeDialogHelper, while
        // "/main/wallet/subscribe_dialog" below maps to SubscribeRewardBridge; the two literals
        // differ only in their last segment.
        Router.getInstance().addProvider("/main/wallet/subscribesign_dialog_task", SubscribeDialogHelper.class);
        Router.getInstance().addPath("/main/wallet/subscribesign_dialog_task", SubscribeDialogHelper.class.getName());

        Router.getInstance().addProvider("/main/wallet/provider_recharge_view", RechargeViewProvider.class);
        Router.getInstance().addPath("/main/wallet/provider_recharge_view", RechargeViewProvider.class.getName());

       Router.getInstance().addProvider("/main/wallet/subscribe_dialog", SubscribeRewardBridge.class);
       Router.getInstance().addPath("/main/wallet/subscribe_dialog", SubscribeRewardBridge.class.getName());

        Router.getInstance().addProvider("/main/wallet/pay_provider", PayDetainmentBridge.class);
        Router.getInstance().addPath("/main/wallet/pay_provider", PayDetainmentBridge.class.getName());


    }
}
