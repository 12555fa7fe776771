package feecore;

import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;

/**
 * 计费服务API：向服务端获取章节计费数据.
 */
public interface BadgeHandler<I extends AbsFeeIntent> {
    void getFee(I intent, ServiceCallback callback);

    void cancelFee(I intent);

    interface ServiceCallback {
        void onSuccess(Object result, AbsFeeIntent intent);

        void onFail(AbsFeeResult result, AbsFeeIntent intent);
    }
}
