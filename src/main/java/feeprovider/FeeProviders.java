package feeprovider;

import com.torbedor.readFunc.fee.manager.AbsFeeResult;
import com.torbedor.router.api.Router;

import feecore.BadgeHandler;
import feecore.ChannelViewModel;

/**
 * 计费服务与计费协议的实现由路由注入.
 */
public final class FeeProviders {
    private FeeProviders() {
    }

    public static BadgeHandler getFeeServiceApiProvider() {
        return (BadgeHandler) Router.getInstance().getProvider("/func/FeeServiceAPIProviderImpl");
    }

    public static ChannelViewModel getFeeProtocolProvider() {
        return (ChannelViewModel) Router.getInstance().getProvider("/func/FeeProtocolProviderImpl");
    }

    /** A result made here carries no download info: it reports a task that ended before any fee data. */
    public static AbsFeeResult createFeeResult(AbsFeeResult.FeeStatus status) {
        return new AbsFeeResult(status) {
            @Override
            public com.torbedor.component.reader.impl.fee.bean.OrderDownloadBean getDownloadInfo() {
                return null;
            }
        };
    }
}
