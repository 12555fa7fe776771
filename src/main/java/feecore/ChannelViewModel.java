package feecore;

import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;

/**
 * 计费协议：根据计费数据决定成功、失败或展示订阅.
 */
public interface ChannelViewModel<D, I extends AbsFeeIntent> {
    void doProcess(D data, I intent, ProtocolCallback callback);

    interface ProtocolCallback {
        void onFeeSuccess(AbsFeeResult result, AbsFeeIntent intent);

        void onFeeFail(AbsFeeResult result, AbsFeeIntent intent);

        void onShowOrder(AbsFeeResult result, AbsFeeIntent intent);
    }
}
